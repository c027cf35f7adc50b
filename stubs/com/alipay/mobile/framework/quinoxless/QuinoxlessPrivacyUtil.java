// Stand-in for the mPaaS Quinoxless privacy gate: mPaaS starts its services once the user has
// agreed; here the agreement is broadcast inside the app and remembered.
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;
import android.content.Intent;

public final class QuinoxlessPrivacyUtil {
    public static final String ACTION_PRIVACY_AGREED = "com.alipay.mobile.quinoxless.PRIVACY_AGREED";
    private static volatile boolean agreed;

    private QuinoxlessPrivacyUtil() {}

    public static void sendPrivacyAgreedBroadcast(Context context) {
        agreed = true;
        context.sendBroadcast(new Intent(ACTION_PRIVACY_AGREED).setPackage(context.getPackageName()));
    }

    public static boolean isPrivacyAgreed() {
        return agreed;
    }
}
