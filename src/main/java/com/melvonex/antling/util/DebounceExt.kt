package com.melvonex.antling.util

import java.util.concurrent.ConcurrentHashMap

/**
 * Shared by every function in this file, so a key passed to debounceActionByKey can collide with a
 * lambda used elsewhere. Entries are removed only by resetDebounce.
 */
private val debounceTimestamps = ConcurrentHashMap<Any, Long>()

fun resetDebounce(target: Any) {
    debounceTimestamps.remove(target)
    if (target is Function<*>) debounceTimestamps.remove(target.javaClass)
}

/**
 * 以 action 的调用点（lambda 类）为键防抖，默认间隔 500ms
 */
fun debounceAction(interval: Long = 500, action: () -> Unit) {
    val now = System.currentTimeMillis()
    // The key is the lambda's class, so calls from the same call site share one entry even when
    // the lambda captures variables.
    val key = action.javaClass
    val last = debounceTimestamps[key]
    // The first call always runs. With interval 500 and last 1000, a call at 1400 is skipped and
    // one at 1500 runs.
    if (last == null || now - last >= interval) {
        debounceTimestamps[key] = now
        action()
    }
}

/**
 * 按指定 key 防抖，默认间隔 500ms
 */
fun debounceActionByKey(key: Any, interval: Long = 500, action: () -> Unit) {
    val now = System.currentTimeMillis()
    val last = debounceTimestamps[key]
    if (last == null || now - last >= interval) {
        debounceTimestamps[key] = now
        action()
    }
}

fun <R> debounceForResult(interval: Long = 500, action: () -> R): R? {
    val now = System.currentTimeMillis()
    val key = action.javaClass
    val last = debounceTimestamps[key]
    return if (last == null || now - last >= interval) {
        debounceTimestamps[key] = now
        action()
    } else {
        // Null also results when action itself returns null.
        null
    }
}

/**
 * 防抖函数，默认间隔 500ms
 */
fun debounce(interval: Long = 500, action: () -> Unit): DebounceAction {
    return DebounceAction(interval, action)
}
