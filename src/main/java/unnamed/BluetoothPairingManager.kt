/*
 * Turns system Bluetooth broadcasts into calls on two optional listener interfaces: adapter on/off
 * and link events go to StateCallback, bond changes go to PairingCallback. startListening
 * registers one receiver for five actions, and onReceive switches on the action, reads the device
 * and state extras, and returns early when the device extra is missing. A change to bonding starts
 * a 60-second main-thread timer keyed by device address, and every bond-change intent cancels that
 * address's timer first. stopListening removes pending timers and unregisters the receiver.
 */
package unnamed

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.brinomex.baseble.util.BleLog
import com.valrevia.smable3.component.BleConnector

/**
 * BluetoothPairingManager
 *
 * 功能：通过监听 BroadcastReceiver 管理蓝牙配对状态。
 *
 * 使用方法：
 *   1) 创建实例：`BluetoothPairingManager(context)`
 *   2) 调用 `startListening()` 开始监听
 *   3) 调用 `stopListening()` 停止监听并清理超时任务
 */
class BluetoothPairingManager(private val context: Context) {
    private val TAG = "GLASS_BluetoothPairingManager_"

    // 蓝牙配对状态
    interface PairingCallback {
        /**
         * All methods have empty default bodies, so an implementer overrides only the events it
         * needs. onPairingFailed receives PAIRING_FAILED or PAIRING_TIMEOUT as errorCode.
         */
        fun onPairingStarted(device: BluetoothDevice) {}
        fun onDeviceBonded(device: BluetoothDevice) {}
        fun onDeviceUnbonded(device: BluetoothDevice) {}
        fun onPairingFailed(device: BluetoothDevice, errorCode: Int) {}
    }

    // 蓝牙状态
    interface StateCallback {
        /**
         * isEnabled is true only for STATE_ON and false only for STATE_OFF. The turning-on and
         * turning-off states produce no call.
         */
        fun onBluetoothStateChanged(isEnabled: Boolean) {}
        fun onDeviceConnected(device: BluetoothDevice) {}
        fun onDeviceDisconnected(device: BluetoothDevice) {}
        /**
         * state is the raw BluetoothProfile connection constant, which defaults to
         * STATE_DISCONNECTED when the extra is absent.
         */
        fun onConnectionStateChanged(device: BluetoothDevice, state: Int) {}
    }

    /**
     * Only one listener of each kind is held, and a setter replaces the previous one. Until a
     * setter is called, events of that kind are dropped.
     */
    private var pairingCallback: PairingCallback? = null
    private var stateCallback: StateCallback? = null

    // Handler 用于处理配对超时
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Maps a device address to its pending timeout Runnable. Both the receiver and the Runnable
     * itself read and write this map.
     */
    private val pairingTimeoutTasks = mutableMapOf<String, Runnable>()

    companion object {
        // PAIRING_TIMEOUT comes from the 60-second timer. PAIRING_FAILED comes from a transition
        // from bonding to none.
        const val PAIRING_TIMEOUT = -2
        const val PAIRING_FAILED = -1
        const val PAIRING_SUCCESS = 0
    }

    fun setPairingCallback(callback: PairingCallback) {
        this.pairingCallback = callback
    }

    fun setStateCallback(callback: StateCallback) {
        this.stateCallback = callback
    }

    /**
     * 开始主动监听蓝牙广播
     */
    fun startListening() {
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)                // 0. 蓝牙开关状态
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)            // 1. 配对 / 绑定状态
            addAction(BluetoothDevice.ACTION_ACL_CONNECTED)                 // 2. 基础连接建立
            addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)              // 3. 基础连接断开
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)    // 4. Profile 连接状态
        }
        // No Handler is passed, so onReceive runs on the main thread, the same thread the timeout
        // Handler posts to. This keeps all access to the timeout map on one thread.
        context.registerReceiver(bluetoothBroadcastReceiver, intentFilter)
    }

    /**
     * 停止监听广播，并清理所有 Handler 任务
     */
    fun stopListening() {
        // 移除待执行的配对超时任务，避免泄漏
        pairingTimeoutTasks.values.forEach { handler.removeCallbacks(it) }
        pairingTimeoutTasks.clear()
        try {
            context.unregisterReceiver(bluetoothBroadcastReceiver)
        } catch (_: IllegalArgumentException) {
            // 重复注销时会抛异常，这里安全地忽略
        }
    }

    private val bluetoothBroadcastReceiver = object : BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // 0. 蓝牙开关状态变化
                    val stateChanged = when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        // 蓝牙关闭
                        BluetoothAdapter.STATE_OFF -> {
                            false
                        }
                        // 蓝牙开启
                        BluetoothAdapter.STATE_ON -> {
                            true
                        }
                        else -> return
                    }
                    // This is reached only for STATE_OFF or STATE_ON. Any other value, including
                    // the ERROR default, returns from onReceive before this call.
                    stateCallback?.onBluetoothStateChanged(stateChanged)
                }

                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // 1. 配对 / 绑定状态变化
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    // The default of -1 matches no bond constant, so a missing extra makes the
                    // when below do nothing.
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                    val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)

                    // This runs before the when, so a bond result arriving within 60 seconds
                    // suppresses the timeout report. A new BONDING event starts a fresh timer
                    // right after.
                    cancelPairingTimeout(device.address)

                    when (bondState) {
                        BluetoothDevice.BOND_NONE -> {
                            // Example: BONDING to NONE is reported as a failed pairing with
                            // PAIRING_FAILED. BONDED to NONE is reported as an ordinary unbonding.
                            if (previousBondState == BluetoothDevice.BOND_BONDING) {
                                pairingCallback?.onPairingFailed(device, PAIRING_FAILED)
                            } else {
                                pairingCallback?.onDeviceUnbonded(device)
                            }
                        }
                        BluetoothDevice.BOND_BONDING -> {
                            pairingCallback?.onPairingStarted(device)
                            startPairingTimeout(device)
                        }
                        BluetoothDevice.BOND_BONDED -> {
                            BleLog.d("$TAG BluetoothReceiver onReceive ACTION_BOND_STATE_CHANGED -> device = $device, bondState = $bondState")
                            pairingCallback?.onDeviceBonded(device)
                        }
                    }
                }

                BluetoothDevice.ACTION_ACL_CONNECTED -> {
                    // 2. 基础连接建立（ACL）
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    stateCallback?.onDeviceConnected(device)
                }

                BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                    // 3. 基础连接断开（ACL）
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    stateCallback?.onDeviceDisconnected(device)
                }

                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    // 4. Profile 连接状态变更
                    val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothProfile.STATE_DISCONNECTED)
                    stateCallback?.onConnectionStateChanged(device, state)
                }
            }
        }
    }

    private fun startPairingTimeout(device: BluetoothDevice) {
        val timeoutRunnable = Runnable {
            // The Runnable removes its own map entry after reporting, so a later cancel for this
            // address finds nothing.
            pairingCallback?.onPairingFailed(device, PAIRING_TIMEOUT)
            pairingTimeoutTasks.remove(device.address)
        }
        pairingTimeoutTasks[device.address] = timeoutRunnable
        // If no further bond change for the address arrives within 60000 ms, the failure is
        // reported with PAIRING_TIMEOUT.
        handler.postDelayed(timeoutRunnable, 60000)
    }

    private fun cancelPairingTimeout(deviceAddress: String) {
        // Does nothing when no timer is pending for the address, as on a device's first BONDING
        // event.
        pairingTimeoutTasks[deviceAddress]?.let {
            handler.removeCallbacks(it)
            pairingTimeoutTasks.remove(deviceAddress)
        }
    }

    //    根据 deviceAddress 的 MAC 地址主动发起经典蓝牙连接
    @SuppressLint("MissingPermission")
    fun pairDeviceByAddress(deviceAddress: String) {
        // Forwards the address unchanged to BleConnector.connectClassic. This class keeps no state
        // for the request.
        BleConnector.connectClassic(deviceAddress)
    }
}
