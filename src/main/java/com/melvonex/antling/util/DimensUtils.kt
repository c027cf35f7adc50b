package com.melvonex.antling.util

import android.content.Context

object DimensUtils {

    /** Density-independent pixels to pixels, rounded. */
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
