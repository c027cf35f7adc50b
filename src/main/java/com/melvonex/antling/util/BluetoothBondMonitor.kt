/*
 * Tracks whether one Bluetooth device finishes bonding and reports progress, success, failure or
 * timeout through BondCallback. start reads the current bond state first. It returns early when
 * the device is already bonded or the permission is missing. Otherwise it registers a bond-state
 * receiver and posts a timeout on a main-thread handler. Broadcasts for the target address go to
 * handleStateChange, which cancels the timeout and unregisters on success or on a drop from
 * bonding to none; if neither arrives, the timeout re-reads the state, reports it and unregisters.
 */
package com.melvonex.antling.util

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.melvonex.antling.bailing.Bailingual

/**
 * 蓝牙配对状态监听器
 * 监听特定设备的绑定状态变化，超时后按当前绑定状态回调
 */
class BluetoothBondMonitor(
    private val context: Context,
    private val targetDevice: BluetoothDevice,
    private val timeoutMillis: Long = 15000L, // 默认 15 秒
    private val callback: BondCallback
) {

    interface BondCallback {
        fun onBonding()
        fun onBonded()
        fun onBondFailed(reason: String)
        fun onTimeout()
    }

    /**
     * Uses the main looper so the timeout runs on the same thread that receives broadcasts
     * registered without a handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var isRegistered = false

    private val bondReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent == null || BluetoothDevice.ACTION_BOND_STATE_CHANGED != intent.action) return

            // 只处理目标设备的广播
            val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            // Devices are matched by address. A missing device extra gives a null address and is
            // dropped.
            if (device?.address != targetDevice.address) return

            // ERROR is used when the extra is absent. It matches no branch in handleStateChange,
            // so it is ignored.
            val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
            val prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR)

            handleStateChange(bondState, prevState)
        }
    }

    /**
     * This runs only if no success or failure broadcast cancelled it first. It reads the live
     * state rather than the last broadcast.
     */
    private val timeoutRunnable = Runnable {
        // 查询绑定状态时可能抛出安全异常（缺少蓝牙权限）
        try {
            val currentState = targetDevice.bondState
            if (currentState == BluetoothDevice.BOND_BONDING) {
                // 配对时间超过阈值，仍在配对中
                callback.onTimeout()
            } else if (currentState == BluetoothDevice.BOND_BONDED) {
                // 刚好在临界点变成了已配对
                callback.onBonded()
            } else {
                // 其他状态（未配对）
                callback.onBondFailed(Bailingual.getText("pairing_timeout_not_bound", "配对超时且未绑定"))
            }
        } catch (e: SecurityException) {
            callback.onBondFailed(Bailingual.getText("not_ble_permission", "缺少蓝牙权限"))
        }
        // Runs after every branch, including the permission failure, so the receiver is not left
        // registered after the timeout.
        unregister()
    }

    fun start() {
        // A repeated start while listening does nothing, so the receiver and the timeout are not
        // added twice.
        if (isRegistered) return

        // 1. 查询当前 targetDevice 的 bondState
        try {
            val currentState = targetDevice.bondState
            // BOND_NONE gets no callback here and goes on to registration. A later broadcast or
            // the timeout reports it.
            when (currentState) {
                BluetoothDevice.BOND_BONDING -> {
                    // 2. 如果设备已经在配对中，触发 callback.onBonding()，之后继续注册监听并启动超时检测
                    callback.onBonding()
                }
                BluetoothDevice.BOND_BONDED -> {
                    callback.onBonded()
                    // 已绑定成功，无需注册监听和启动超时器
                    return
                }
            }
        } catch (e: SecurityException) {
            callback.onBondFailed(Bailingual.getText("not_ble_permission", "缺少蓝牙权限"))
            return
        }

        // 3. 注册绑定状态广播并启动超时检测
        val filter = IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // The system bond broadcasts still arrive, but other apps cannot send to this receiver.
        ContextCompat.registerReceiver(context, bondReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        isRegistered = true

        // timeoutMillis 默认值为 15000 毫秒（15秒），可由外界调整
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    private fun handleStateChange(bondState: Int, previousState: Int) {
        when (bondState) {
            BluetoothDevice.BOND_BONDING -> {
                // 绑定中回调
                callback.onBonding()
            }
            BluetoothDevice.BOND_BONDED -> {
                // 绑定成功：清理超时回调，回调成功并销毁当前监听
                cancelTimeout()
                callback.onBonded()
                unregister()
            }
            BluetoothDevice.BOND_NONE -> {
                // A drop to none from any other previous state is ignored, which leaves the
                // timeout to decide.
                if (previousState == BluetoothDevice.BOND_BONDING) {
                    // 配对被取消或失败：清理超时回调，回调失败并销毁当前监听
                    cancelTimeout()
                    callback.onBondFailed(Bailingual.getText("pairing_failed_cancel", "配对失败或已取消"))
                    unregister()
                }
            }
        }
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * Can be called again: the flag and the swallowed exception make a second call only remove the
     * already-removed timeout.
     */
    fun unregister() {
        cancelTimeout()
        if (isRegistered) {
            try {
                context.unregisterReceiver(bondReceiver)
            } catch (e: Exception) {
                // 忽略重复执行或已注销的情况
            }
            isRegistered = false
        }
    }
}
