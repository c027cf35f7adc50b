/*
 * Runs the action at most once per interval and drops calls that come sooner; reset lets the next
 * call run.
 */
package com.melvonex.antling.util

/**
 * 防抖动工具类
 * @param interval 防抖时间间隔（毫秒），默认500ms
 * @param action 要执行的操作
 */
class DebounceAction(
    private val interval: Long = 500L,
    private val action: () -> Unit
) {
    @Volatile
    private var lastExecuteTime = 0L

    /**
     * 执行操作（带防抖）
     */
    fun execute() {
        val currentTime = System.currentTimeMillis()
        // With 500 ms, calls at t and t+400 run once, and a call at t+500 runs again.
        if (currentTime - lastExecuteTime >= interval) {
            lastExecuteTime = currentTime
            action()
        }
    }

    /**
     * 重置防抖时间，立即允许下一次执行
     */
    fun reset() {
        lastExecuteTime = 0L
    }
}
