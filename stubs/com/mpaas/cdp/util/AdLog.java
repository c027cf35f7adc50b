// Stand-in for the mPaaS CDP logger (not served): android.util.Log.
package com.mpaas.cdp.util;

import android.util.Log;

public class AdLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
