// Stand-in for GeeTest's one-click login listener (a sign-in service, not rebuilt).
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);

    public void onPrivacyClick(String privacyName, String privacyUrl) {
    }
}
