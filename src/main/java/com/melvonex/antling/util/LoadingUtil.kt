package com.melvonex.antling.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melvonex.antling.dialog.CommonLoadingDialog

/**
 * One loading dialog at a time, with a text; with a timeout (ms) it closes by itself when
 * nothing dismissed it before.
 */
object LoadingUtil {

    private var dialog: CommonLoadingDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { dismissLoading() }

    fun showLoading(context: Context, text: String, timeoutMs: Long = 0) {
        dismissLoading()
        dialog = CommonLoadingDialog(context, message = text).also { it.show() }
        if (timeoutMs > 0) {
            handler.postDelayed(timeout, timeoutMs)
        }
    }

    fun dismissLoading() {
        handler.removeCallbacks(timeout)
        dialog?.let { if (it.isShowing) it.dismissDialog() }
        dialog = null
    }
}
