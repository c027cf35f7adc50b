// Stand-in for GeeTest's phone-number check (a sign-in service, not rebuilt): the number passes
// when it is the SIM's own line number (TelephonyManager.getLine1Number); else the token fails
// with code "mismatch". The access code is a fresh random id.
package com.geetest.onepassv2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.geetest.onepassv2.listener.OnePassListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OnePassHelper {
    private static final OnePassHelper INSTANCE = new OnePassHelper();

    public static OnePassHelper with() {
        return INSTANCE;
    }

    public void getToken(Context context, String phone, OnePassListener listener) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line = tm == null ? null : tm.getLine1Number();
        JSONObject result = new JSONObject();
        try {
            result.put("process_id", UUID.randomUUID().toString().replace("-", ""));
            if (!TextUtils.isEmpty(phone) && phone.equals(line)) {
                result.put("accesscode", UUID.randomUUID().toString());
                listener.onTokenSuccess(result);
            } else {
                result.put("code", "mismatch");
                result.put("metadata", "the number is not this SIM's line");
                listener.onTokenFail(result);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void cancel() {
    }
}
