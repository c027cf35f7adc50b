// Stand-in for GeeTest's one-click login SDK (a sign-in service, not rebuilt). A pre-token is had
// only with a ready SIM of a known carrier (TelephonyManager's SIM operator) on a cellular data
// network; this machine has no carrier, so it fails unless a test sets one. requestToken opens
// the stand-in's auth page; its user acts through userLogsIn / userLeaves / userPicksOtherLogin.
// Results are JSON as the listener expects: status 200 with process_id, token, authcode; else
// errorCode and metadata: -20301 the user left the page, -20303 the user picked another way in,
// "no_carrier" / "no_pretoken" the stand-in's own failures.
package com.geetest.onelogin;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private String processId;
    private AbstractOneLoginListener authPage;

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public synchronized void preGetToken(Context context, AbstractOneLoginListener listener) {
        processId = UUID.randomUUID().toString().replace("-", "");
        String carrier = carrier(context);
        if (carrier == null) {
            String id = processId;
            processId = null;
            listener.onResult(result(500, id, "no_carrier", "no SIM of a known carrier on a cellular network"));
        } else {
            JSONObject ok = result(200, processId, null, null);
            put(ok, "operator", carrier);
            listener.onResult(ok);
        }
    }

    private static String carrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (tm == null || cm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY
                || TextUtils.isEmpty(tm.getSimOperator())) {
            return null;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? tm.getSimOperator() : null;
    }

    public synchronized boolean isPreGetTokenResultValidate() {
        return processId != null;
    }

    public synchronized void deletePreResultCache() {
        processId = null;
    }

    public synchronized void requestToken(Activity activity, OneLoginThemeConfig config, AbstractOneLoginListener listener) {
        if (processId == null) {
            listener.onResult(result(500, "", "no_pretoken", "no valid pre-token"));
            return;
        }
        authPage = listener;
    }

    public void userLogsIn() {
        JSONObject ok = result(200, processId, null, null);
        put(ok, "token", UUID.randomUUID().toString());
        put(ok, "authcode", "");
        answer(ok);
    }

    public void userLeaves() {
        answer(result(500, processId, "-20301", "the user left the auth page"));
    }

    public void userPicksOtherLogin() {
        answer(result(500, processId, "-20303", "the user picked another way to sign in"));
    }

    private void answer(JSONObject result) {
        AbstractOneLoginListener page;
        synchronized (this) {
            page = authPage;
            authPage = null;
        }
        if (page != null) page.onResult(result);
    }

    public synchronized void dismissAuthActivity() {
        authPage = null;
    }

    public synchronized void cancel() {
        authPage = null;
        processId = null;
    }

    private static JSONObject result(int status, String processId, String errorCode, String metadata) {
        JSONObject json = new JSONObject();
        put(json, "status", status);
        put(json, "process_id", processId);
        if (errorCode != null) {
            put(json, "errorCode", errorCode);
            put(json, "metadata", metadata);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
