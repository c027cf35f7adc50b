/*
 * Runnable that calls the fragment's startCountDown when run.
 */
package com.melvonex.antling.fragment

class StartCountDownRunnable internal constructor(private val fragment: AiChatFragment) : Runnable {
    override fun run() {
        fragment.startCountDown()
    }
}
