package com.melvonex.antling.util

/**
 * 点击防抖工具类
 * 用于防止用户重复快速点击
 */
object ClickUtil {

    /**
     * 判断是否重复点击
     * @param lastClickTime 上次点击时间
     * @param interval 点击间隔阈值（毫秒），默认1000ms
     * @return true表示重复点击，false表示正常点击
     */
    fun isRepeatClick(lastClickTime: Long, interval: Long = 1000L): Boolean {
        val currentTime = System.currentTimeMillis()
        // A lastClickTime of 0 lets the first click through. If the clock moves backwards, the
        // difference is negative and clicks count as repeats.
        return (currentTime - lastClickTime) < interval
    }

    /**
     * 更新最后点击时间
     * @return 新的点击时间戳
     */
    fun updateClickTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 带状态检测的重复点击判断（推荐使用）
     * 如果判断到是重复点击，不更新时间；如果是正常点击，更新时间
     *
     * 用法：数组第0位存储上一次点击的时间
     *     val lastClickTime = LongArray(1) { 0L }
     *     setOnItemClickListener { first, second, position ->
     *         if (ClickUtil.checkAndUpdateClickTime(lastClickTime)) return@setOnItemClickListener
     *     }
     *
     * @param lastClickTimeRef 存储上次点击时间的数组（引用传递）
     * @param interval 点击间隔阈值（毫秒），默认1000ms
     * @return 本次点击是否被判定为重复点击 true表示重复点击，false表示正常点击
     */
    fun checkAndUpdateClickTime(lastClickTimeRef: LongArray, interval: Long = 1000L): Boolean {
        val currentTime = System.currentTimeMillis()
        // The time is measured from the last accepted click. Example: accepted at 1000, tapped at
        // 1800 and rejected, so the next click is accepted from 2000.
        val isRepeat = (currentTime - lastClickTimeRef[0]) < interval
        // 只有正常点击时才更新
        if (!isRepeat) {
            lastClickTimeRef[0] = currentTime
        }
        return isRepeat
    }
}
