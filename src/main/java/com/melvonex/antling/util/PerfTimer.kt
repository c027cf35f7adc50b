/*
 * Measures four elapsed intervals (WebSocket connect, first AI token, Bluetooth connect, Bluetooth
 * session) in one shared object. Each start mark records wall-clock milliseconds; the matching end
 * mark stores the difference and logs it.
 */
package com.melvonex.antling.util

import com.mpaas.mas.adapter.api.MPLogger

object PerfTimer {
    private const val TAG = "GLASS_PerfTimer_"

    var wsConnectTime = 0L
        private set
    /**
     * Stays 0 until markWsConnectStart runs, and markWsConnectEnd checks for 0 to tell that no
     * start was seen.
     */
    private var wsConnectStartTime = 0L

    var aiFirstTokenTime = 0L
        private set
    private var aiFirstTokenStartTime = 0L

    var btConnectTime = 0L
        private set
    /**
     * Readable from outside, unlike the WebSocket and first-token start times.
     */
    var btConnectStartTime = 0L
        private set

    var btSessionTime = 0L
        private set
    var btSessionStartTime = 0L
        private set

    fun markWsConnectStart() {
        wsConnectStartTime = System.currentTimeMillis()
        MPLogger.info(TAG, "WS建连开始: $wsConnectStartTime")
    }

    fun markWsConnectEnd() {
        if (wsConnectStartTime > 0) {
            // The start time is never cleared, so each further end call measures again from the
            // same start: start 1000, end 1250 gives 250.
            wsConnectTime = System.currentTimeMillis() - wsConnectStartTime
            MPLogger.info(TAG, "WS建连完成，耗时: ${wsConnectTime}ms")
        }
    }

    fun markAiFirstTokenStart() {
        aiFirstTokenStartTime = System.currentTimeMillis()
        MPLogger.info(TAG, "AI首Token计算开始: $aiFirstTokenStartTime")
    }

    fun markAiFirstTokenEnd() {
        if (aiFirstTokenStartTime > 0) {
            aiFirstTokenTime = System.currentTimeMillis() - aiFirstTokenStartTime
            MPLogger.info(TAG, "AI首Token耗时: ${aiFirstTokenTime}ms")
        }
    }

    fun markBtConnectStart() {
        btConnectStartTime = System.currentTimeMillis()
        MPLogger.info(TAG, "蓝牙建连开始: $btConnectStartTime")
    }

    fun markBtConnectEnd() {
        if (btConnectStartTime > 0) {
            btConnectTime = System.currentTimeMillis() - btConnectStartTime
            MPLogger.info(TAG, "蓝牙建连完成，耗时: ${btConnectTime}ms")
        }
    }

    fun markBtSessionStart() {
        btSessionStartTime = System.currentTimeMillis()
        MPLogger.info(TAG, "蓝牙Session开始: $btSessionStartTime")
    }

    fun markBtSessionEnd() {
        // With no prior start, btSessionTime keeps its last value.
        if (btSessionStartTime > 0) {
            btSessionTime = System.currentTimeMillis() - btSessionStartTime
            MPLogger.info(TAG, "蓝牙Session完成，耗时: ${btSessionTime}ms")
        }
    }
}
