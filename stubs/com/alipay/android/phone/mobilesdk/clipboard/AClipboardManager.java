// Stand-in for the mPaaS clipboard manager (outside SDK, not served): the system clipboard.
package com.alipay.android.phone.mobilesdk.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class AClipboardManager {
    private final ClipboardManager clipboard;

    AClipboardManager(Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /** Every business may write here. */
    public boolean allowWrite() {
        return true;
    }

    public void setText(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
