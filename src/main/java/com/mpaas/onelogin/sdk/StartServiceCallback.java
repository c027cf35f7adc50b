package com.mpaas.onelogin.sdk;

import android.app.Activity;

import com.geetest.onepassv2.OnePassHelper;
import com.mpaas.onelogin.sdk.interfaces.ICallback;

import org.json.JSONObject;

import java.util.Map;

import core.OneLoginPreloader;
import tracking.LogCollector;

/**
 * Continues startService once the preload is done: without a token the run ends with 6001;
 * with one, "ONE_LOGIN" opens the one-click login page, any other service type checks the
 * config's "phone" against this SIM.
 */
final class StartServiceCallback implements OneLoginPreloader.Callback {
    final OneLoginService service;
    final Activity activity;
    final Map<String, Object> config;
    final String certifyId;
    final ICallback callback;

    StartServiceCallback(OneLoginService service, Activity activity, Map<String, Object> config, String certifyId, ICallback callback) {
        this.service = service;
        this.activity = activity;
        this.config = config;
        this.certifyId = certifyId;
        this.callback = callback;
    }

    @Override
    public void onPreloaded(boolean success, JSONObject result) {
        if (!success) {
            LogCollector.instance.report("preloadFail", "message", result.optString("metadata"));
            LogCollector.flush();
            callback.onError("6001", result.optString("metadata"));
            return;
        }
        if ("ONE_LOGIN".equals(String.valueOf(config.get("serviceType")))) {
            service.requestOneLogin(activity, config, certifyId, callback);
        } else {
            OnePassHelper.with().getToken(activity, String.valueOf(config.get("phone")),
                    new OnePassCallback(service, certifyId, callback, activity));
        }
    }
}
