/*
 * Idle timer for continuous dialog: each tick only logs the whole seconds left, and on expiry it
 * records a dialog_timeout analytics event and calls the fragment's stopAnswer.
 */
package com.melvonex.antling.fragment

import android.os.CountDownTimer

import com.melvonex.antling.analytics.AnalyticsManager
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 对话倒计时 Timer
 */
class DialogCountDownTimer(
    private val fragment: AiChatFragment,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(l: Long) {
        // Integer division truncates, so 2999 ms logs as 2 seconds.
        val secondsUntilFinished = l / 1000
        MPLogger.debug(
            fragment.TAG,
            "[countDown] 倒计时：" + secondsUntilFinished + " 秒"
        )
    }

    override fun onFinish() {
        MPLogger.info("Timer", "[countDown] [Timer] ⏱ 空闲定时器触发，停止连续对话")
        AnalyticsManager.getInstance().trackEvent("AIChat", "dialog_timeout", null)

        MPLogger.info(
            fragment.TAG,
            "关闭语音流"
        )
        fragment.stopAnswer()
    }
}
