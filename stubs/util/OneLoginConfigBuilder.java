// Stand-in for the one-click login SDK's auth page settings builder (not served): the page title
// comes from the config's "title", else the app's label.
package util;

import android.app.Activity;

import com.geetest.onelogin.OneLoginThemeConfig;

import java.util.Map;

public final class OneLoginConfigBuilder {
    private OneLoginConfigBuilder() {}

    public static OneLoginThemeConfig build(Activity activity, Map<String, Object> config) {
        Object title = config.get("title");
        return new OneLoginThemeConfig(title != null ? String.valueOf(title)
                : String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager())));
    }
}
