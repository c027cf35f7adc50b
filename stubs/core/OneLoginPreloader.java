// Stand-in for the one-click login SDK's preloader (a sign-in service, not rebuilt): it asks
// GeeTest's stand-in for a pre-token and reports whether one was had.
package core;

import android.content.Context;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

import java.util.Map;

public final class OneLoginPreloader {
    public interface Callback {
        void onPreloaded(boolean success, JSONObject result);
    }

    private OneLoginPreloader() {}

    public static void init(Context context, Map<String, Object> config) {
        OneLoginHelper.with().deletePreResultCache();
    }

    public static void preload(Context context, String certifyId, Callback callback) {
        OneLoginHelper.with().preGetToken(context, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject result) {
                callback.onPreloaded(result.optInt("status") == 200, result);
            }
        });
    }
}
