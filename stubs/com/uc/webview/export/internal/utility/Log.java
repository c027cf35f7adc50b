// Stand-in for the UC web view log (outside code no registry serves): writes to android.util.Log.
package com.uc.webview.export.internal.utility;

public final class Log {
    private Log() {}

    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
}
