// Stand-in for the mPaaS permission helper (not served): Android's own permission checks and
// requests.
package com.alipay.mobile.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtils {
    /** True when the context holds every one of the permissions (none given: true). */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        if (context == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for the permissions; the answer reaches the fragment's onRequestPermissionsResult. */
    @SuppressWarnings("deprecation")
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
