// Stand-in for the Alipay SDK's authorisation task (a sign-in service; not rebuilt). There is no
// Alipay app or server here: the account signed in to "Alipay" is the system property
// "alipay.user.id" (default 2088000000000001), and it always approves. The auth code it returns
// names that account and the request, as "AC_<user id>_<hash of the auth info>".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        String userId = System.getProperty("alipay.user.id", "2088000000000001");
        String authCode = "AC_" + userId + "_" + Integer.toHexString(String.valueOf(authInfo).hashCode());
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=" + authCode + "&user_id=" + userId);
        return result;
    }
}
