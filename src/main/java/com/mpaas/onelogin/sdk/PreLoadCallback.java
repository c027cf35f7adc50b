/*
 * Receives the outcome of the login preload and only logs it and reports its status through
 * LogCollector; neither outcome triggers anything further.
 */
package com.mpaas.onelogin.sdk;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import core.OneLoginPreloader;
import tracking.LogCollector;

/**
 * Outcome of initLoginPreLoad: nothing waits on it, so it is only recorded.
 */
final class PreLoadCallback implements OneLoginPreloader.Callback {
    final OneLoginService service;
    final Activity activity;

    PreLoadCallback(OneLoginService service, Activity activity) {
        this.service = service;
        this.activity = activity;
    }

    @Override
    public void onPreloaded(boolean success, JSONObject result) {
        // On failure the log line carries the result's "metadata" string; on success the result is
        // not read.
        Log.d("ServiceImpl", "preload " + (success ? "ok" : "failed: " + result.optString("metadata")));
        // The status is reported as the text "true" or "false".
        LogCollector.instance.report("preload", "status", String.valueOf(success));
    }
}
