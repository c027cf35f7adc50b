// Stand-in for the mPaaS clipboard service (outside SDK, not served): hands the system clipboard
// to the callback at once.
package com.alipay.android.phone.mobilesdk.clipboard;

import android.content.Context;

public class ClipboardService {
    public interface OnGetClipboardCallback {
        void onGetClipboard(AClipboardManager manager);
    }

    public void getClipboardManagerAsync(Context context, String bizId, OnGetClipboardCallback callback) {
        callback.onGetClipboard(new AClipboardManager(context));
    }
}
