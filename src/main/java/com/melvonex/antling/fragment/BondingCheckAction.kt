/*
 * After a 500 ms delay on the main looper, reads the shared Constant.isBtBonding flag once. If it
 * is false, it logs and tracks a connect-success event, then asks the fragment to check the bound
 * state. If it is true, it resets the flag and starts Bluetooth state monitoring instead.
 */
package com.melvonex.antling.fragment

import android.os.Handler
import android.os.Looper
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.tools.Constant
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 延迟检查是否处于配对中，决定是开启 BT 状态监听还是执行配对绑定检查
 */
internal class BondingCheckAction(private val fragment: HomeConnectedFragment) : () -> Unit {
    override fun invoke() {
        Handler(Looper.getMainLooper()).postDelayed({
            if (!Constant.isBtBonding) {
                val connectMsg = "设备自动连接成功：" + System.currentTimeMillis()
                MPLogger.info(fragment.TAG + "time_test_connect", connectMsg)
                AnalyticsManager.instance
                    .trackEvent("DeviceConnect", "ble_connect_success", mapOf("connect_msg" to connectMsg))
                fragment.checkBoundState()
                MPLogger.info(fragment.TAG + "startMonitorBTState_",
                    "启动 App，ble自动重连后，检查一下是否已配对 3.0")
            } else {
                // Resetting the flag here makes the next run take the bound-state branch unless
                // something sets the flag again.
                Constant.isBtBonding = false
                fragment.startMonitorBTState()
                MPLogger.info(fragment.TAG + "startMonitorBTState_",
                    "添加设备，ble 成功后开始的配对，这里开始监听")
            }
        }, 500L)
    }
}
