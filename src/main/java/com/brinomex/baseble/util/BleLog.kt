/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.brinomex.baseble.util

import android.util.Log

object BleLog {
    private const val TAG = "BaseBle"

    fun d(msg: String) {
        Log.d(TAG, msg)
    }
}
