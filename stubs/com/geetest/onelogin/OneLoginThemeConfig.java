// Stand-in for GeeTest's auth page settings (a sign-in service, not rebuilt): its title.
package com.geetest.onelogin;

public class OneLoginThemeConfig {
    public final String title;

    public OneLoginThemeConfig(String title) {
        this.title = title;
    }
}
