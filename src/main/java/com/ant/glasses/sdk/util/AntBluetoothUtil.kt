/*
 * Drives classic Bluetooth bonding with one remote device, then sends system broadcasts and
 * requests profile proxies so the device shows as connected with a battery level. A pairing
 * session begins in startPairing, which runs synchronous checks and then hands off to
 * startPairingInternal. That method stores the callback and device in fields, registers a receiver
 * for bond and pairing-request intents, schedules a five-step polling runnable and calls
 * createBond. The receiver path and the polling path both try to report a result, and whichever
 * reaches cleanup first clears the shared fields so the other stops. After success, delayed
 * main-handler posts request proxies and send broadcasts, and updateBatteryLevel feeds a
 * separately stored level into the same broadcast helpers; none of the fields is synchronized.
 */
package com.ant.glasses.sdk.util

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.app.ActivityCompat

import com.mpaas.mas.adapter.api.MPLogger

import java.lang.reflect.Method

/**
 * 蓝牙配对管理工具类
 *
 * 该类封装了蓝牙设备配对的核心逻辑，支持：
 * - 设备配对和解配
 * - 配对状态监听和回调
 * - 蓝牙权限检查
 * - 设备配对状态查询
 *
 * 使用示例：
 * ```
 * val bluetoothUtil = AntBluetoothUtil(context)
 * bluetoothUtil.startPairing(activity, "00:11:22:33:44:55", callback = object : BluetoothPairingCallback {
 *     override fun onPairingResult(success: Boolean, device: BluetoothDevice?, message: String?) {
 *         // 处理配对结果
 *     }
 * })
 * ```
 */
class AntBluetoothUtil(private val context: Context) {

    private val TAG = "AntBluetoothUtil"

    /**
     * REQUEST_BLUETOOTH_PERMISSION is the request code the host Activity receives in
     * onRequestPermissionsResult after checkBluetoothPermissions asks for access.
     * REMOVE_BOND_DELAY_MS is used by startPairing, and PROFILE_CONNECT_DELAY_MS by
     * connectBluetoothProfileWithDelay.
     */
    companion object {
        // 蓝牙权限请求码
        private const val REQUEST_BLUETOOTH_PERMISSION = 1001

        // 电量变化广播 Action
        private const val ACTION_BATTERY_LEVEL_CHANGED = "android.bluetooth.device.action.BATTERY_LEVEL_CHANGED"
        
        // 延迟操作时间常量（毫秒）
        private const val PROFILE_CONNECT_DELAY_MS = 5000L  // 配对后延迟连接配置文件的时间
        private const val CHECK_PAIRED_DEVICE_DELAY_MS = 500L  // 延迟检查已配对设备列表的时间
        private const val REMOVE_BOND_DELAY_MS = 500L  // 移除旧配对后延迟重新配对的时间
    }

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 蓝牙适配器
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    
    // 配对结果回调
    private var pairingCallback: BluetoothPairingCallback? = null

    // 当前正在配对的设备
    private var currentPairingDevice: BluetoothDevice? = null
    private var currentPairingDeviceName: String? = null
    /**
     * Holds the active polling runnable. The runnable compares itself with this field after every
     * check, so the old chain ends when cleanup clears the field or a new startPairingInternal
     * call replaces it.
     */
    private var pairingTimeoutRunnable: Runnable? = null
    
    // 轮询状态
    private var currentPollIndex = 0
    
    // 蓝牙配置文件连接
    private var hfpProfileProxy: BluetoothHeadset? = null
    /**
     * Guards connectBluetoothProfileWithDelay against scheduling the profile sequence twice. It
     * turns true only when the delayed connect step actually runs, 5.5 s after scheduling.
     * startPairingInternal resets it for each session, and cleanup leaves it alone.
     */
    private var isProfileConnected = false
    
    // 广播接收器是否已注册
    private var isPairingBroadcastRegistered = false

    /**
     * 配对状态变化广播接收器
     * 接收系统发出的配对状态变化通知
     */
    private val pairingBroadcastReceiver = object : BroadcastReceiver() {
        // Registered without a Handler, so this runs on the main thread and cannot interleave with
        // the polling runnable or the posted callbacks.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // From API 33 the typed overload is used, and older releases fall back to the
            // deprecated untyped one. Either may yield null, and both handlers accept a null
            // device.
            val device = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
            }

            // Only bond-state and pairing-request intents are acted on. Any other action,
            // including the connection-state action the filter also admits, falls through without
            // effect.
            when (action) {
                BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                    // -1 is the default when an extra is missing. It equals none of the bond
                    // constants, so such an intent matches no branch and is ignored.
                    val bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)
                    val previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1)
                    handleBondStateChanged(device, bondState, previousBondState)
                }

                BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                    handlePairingRequest(device, intent)
                }
            }
        }
    }

    /**
     * 启动设备配对流程
     *
     * @param activity 当前 Activity（用于权限请求）
     * @param deviceAddress 目标设备的蓝牙地址（MAC 地址）
     * @param deviceName 目标设备的静态名称（用于验证设备身份）
     * @param callback 配对结果回调
     */
    fun startPairing(
        activity: Activity,
        deviceAddress: String,
        deviceName: String? = null,
        callback: BluetoothPairingCallback
    ) {
        // 1. 检查设备是否支持蓝牙
        if (bluetoothAdapter == null) {
            // Checks run in the order adapter, enabled state, permissions. Each failure reports
            // through onPairingResult synchronously on the caller's thread and returns before any
            // field is set, so these paths need no cleanup.
            callback.onPairingResult(false, null, "设备不支持蓝牙")
            return
        }

        // 2. 检查蓝牙是否开启
        if (!bluetoothAdapter.isEnabled) {
            callback.onPairingResult(false, null, "蓝牙未开启")
            return
        }

        // 3. 检查蓝牙权限
        if (!checkBluetoothPermissions(activity)) {
            // checkBluetoothPermissions has already issued a permission request when it returns
            // false. The caller therefore sees this failure at once and must call startPairing
            // again once the grant arrives.
            callback.onPairingResult(false, null, "缺少蓝牙权限")
            return
        }

        // 4. 获取远程设备
        val device = bluetoothAdapter.getRemoteDevice(deviceAddress)

        // 5. 检查设备是否已经配对（优化：部分设备已配对时无需重复操作）
        if (isDeviceAlreadyPaired(device, deviceName)) {
            // Shortcut path: no session, receiver or polling is set up, and the callbacks run
            // synchronously. isProfileConnected is not reset here, so if an earlier sequence
            // already ran, the profile step below is skipped. A malformed address has already made
            // getRemoteDevice throw before this point, and that exception reaches the caller.
            MPLogger.debug(TAG, "设备已配对，无需重复配对:$deviceAddress, ${deviceName ?: ""}")
            callback.onPairingStateChanged(BluetoothPairingCallback.STATE_CONNECTED, device)
            callback.onPairingResult(true, device, "设备已配对，无需重复操作")
            connectBluetoothProfileWithDelay(device)
            return
        }

        // 6. 检查配对状态
        //  - 设备已经处于 BOND_BONDED 状态，表示已经配对成功
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            // Reached only when the device is bonded and a deviceName was given that did not
            // match, because a bonded device with a null deviceName takes the shortcut above.
            MPLogger.debug(TAG, "设备已配对但需要重新配对:$deviceAddress")
            // 设备已配对，但需要重新配对
            try {
                // removeBond is reached by reflection and its Boolean result is not checked. If
                // the lookup or call throws, the warning is logged and the code falls through to
                // pair at once, without the delay.
                val removeBondMethod = device.javaClass.getMethod("removeBond")
                removeBondMethod.invoke(device)
                // 等待配对状态更新后继续配对
                mainHandler.postDelayed({
                    // Runs 500 ms later on the main thread. The BONDED-to-NONE change caused by
                    // removeBond is not treated as a failure by handleBondStateChanged, because
                    // its previous state is not BOND_BONDING.
                    startPairingInternal(activity, device, deviceName, callback)
                }, REMOVE_BOND_DELAY_MS)
                return
            } catch (e: Exception) {
                MPLogger.warn(TAG, "移除旧配对失败:${e.message}")
            }
        }

        // 7. 开始配对
        startPairingInternal(activity, device, deviceName, callback)
    }

    /**
     * 检查设备是否已经配对
     * 通过设备地址和名称双重验证
     *
     * @param device 待检查的蓝牙设备
     * @param deviceName 期望的设备名称（可选），用于验证设备身份
     * @return 如果设备已配对且身份匹配返回 true，否则返回 false
     */
    private fun isDeviceAlreadyPaired(device: BluetoothDevice, deviceName: String?): Boolean {
        // 首先检查配对状态
        if (device.bondState != BluetoothDevice.BOND_BONDED) {
            // Bond state is checked first, so an unbonded device never reaches the name
            // comparison. With deviceName null, being bonded alone counts as a match.
            return false
        }
        
        // 如果提供了设备名称，需要验证设备名称是否匹配
        if (deviceName != null) {
            val pairedDeviceName = device.name
            
            MPLogger.debug(TAG, "已配对设备名称:$pairedDeviceName, 期望名称:$deviceName")
            
            // 两个名称互相包含（忽略大小写）即视为匹配
            val isNameMatch = (pairedDeviceName?.contains(deviceName, ignoreCase = true) == true) ||
                             (deviceName.contains(pairedDeviceName ?: "", ignoreCase = true) == true)
            
            // Expected "Glasses" against paired "Ant Glasses X1" matches through the first test.
            // Expected "Ant Glasses X1 Pro" against paired "Ant Glasses X1" matches through the
            // second. "Glasses A" against "Glasses B" matches neither, which sends startPairing
            // into the remove-and-repair branch.
            if (!isNameMatch) {
                MPLogger.warn(TAG, "设备已配对但名称不匹配:$pairedDeviceName != $deviceName")
                return false
            }
        }
        
        // 通过地址和名称双重验证，确认是同一个设备
        MPLogger.debug(TAG, "设备已通过地址和名称确认配对:${device.address}")
        return true
    }

    /**
     * 内部方法：执行配对操作（在确认需要配对后调用）
     *
     * @param activity 当前 Activity
     * @param device 目标蓝牙设备
     * @param deviceName 目标设备的静态名称（用于验证）
     * @param callback 配对结果回调
     */
    private fun startPairingInternal(
        activity: Activity,
        device: BluetoothDevice,
        deviceName: String?,
        callback: BluetoothPairingCallback
    ) {
        // 保存回调和设备信息
        this.pairingCallback = callback
        // The fields are overwritten without calling cleanup. A session already in progress
        // therefore loses its callback and device here, and its runnable stops after its next
        // check once pairingTimeoutRunnable is replaced below.
        this.currentPairingDevice = device
        this.currentPairingDeviceName = deviceName
        this.isProfileConnected = false  // 重置配置文件连接状态

        // 通知开始配对
        callback.onPairingStateChanged(
            BluetoothPairingCallback.STATE_PAIRING,
            device
        )

        // 注册配对状态广播接收器
        registerPairingBroadcastReceiver()
        
        // 启动轮询任务，按下列时间点检查配对状态
        this.currentPollIndex = 0
        // These are cumulative times from the start, not gaps. Checks happen at 1 s, 3 s, 5 s, 8 s
        // and 12 s, and each wait is the difference between neighbouring entries: 3000 - 1000 =
        // 2000 ms, then 2000, 3000 and 4000 ms.
        val pollingIntervals = listOf(1000L, 3000L, 5000L, 8000L, 12000L)  // 轮询时间点
        
        this.pairingTimeoutRunnable = object : Runnable {
            override fun run() {
                if (currentPollIndex < pollingIntervals.size) {
                    // 每次轮询都检查配对状态
                    MPLogger.debug(TAG, "开始第 ${currentPollIndex + 1} 次轮询检查")
                    // This call may report success or failure itself and call cleanup, which nulls
                    // pairingTimeoutRunnable. The identity check that follows sees that and ends
                    // the chain without scheduling another check.
                    checkPairingStatusByPolling(device, callback)
                    // 轮询已结束本次配对会话时不再继续
                    if (pairingTimeoutRunnable !== this) return
                    
                    // 准备下次轮询
                    currentPollIndex++
                    if (currentPollIndex < pollingIntervals.size) {
                        // For example, after the check at index 2 (5 s) the index becomes 3, so
                        // the next delay is 8000 - 5000 = 3000 ms.
                        val nextDelay = pollingIntervals[currentPollIndex] - pollingIntervals[currentPollIndex - 1]
                        MPLogger.debug(TAG, "设备仍在配对中，${nextDelay / 1000}秒后进行下一次轮询")
                        mainHandler.postDelayed(this, nextDelay)
                    } else {
                        // 轮询结束，未检测到配对结果
                        MPLogger.warn(TAG, "轮询结束，仍未检测到配对结果")
                        // Reached when the fifth check still found the device bonding, or when a
                        // check threw, since that also keeps the chain running. The result is
                        // posted, so it arrives after cleanup has cleared the fields. That is why
                        // the captured callback parameter is used instead of the field.
                        mainHandler.post {
                            callback.onPairingStateChanged(
                                BluetoothPairingCallback.STATE_FAILED,
                                device
                            )
                            callback.onPairingResult(
                                false,
                                device,
                                "配对超时，设备可能已在其他设备上配对。请确保:\n1. 设备处于配对模式\n2. 设备未与其他手机配对\n3. 设备电量充足"
                            )
                        }
                        cleanup()
                    }
                }
            }
        }
        
        MPLogger.debug(TAG, "已设置轮询任务，1 秒后开始第一次检查")
        mainHandler.postDelayed(pairingTimeoutRunnable!!, 1000L)  // 1秒后开始第一次检查

        // The receiver and polling are set up before this block so that bond broadcasts caused by
        // createBond cannot be missed. setPairingConfirmation logs its own failures, so they never
        // reach this catch.
        try {
            // 启用配对确认
            setPairingConfirmation(device)

            // 调用设备的 createBond 方法开始配对
            val result = device.createBond()
            
            MPLogger.debug(TAG, "createBond 结果:$result, device: ${device.address}")

            // 立即检查配对状态
            if (device.bondState == BluetoothDevice.BOND_BONDED) {
                // createBond can leave the device BONDED at once. This branch reports success and
                // cleans up, but it does not schedule the delayed profile sequence the receiver's
                // success path does.
                MPLogger.debug(TAG, "设备已立即配对成功：${device.address}")
                mainHandler.post {
                    callback.onPairingStateChanged(
                        BluetoothPairingCallback.STATE_CONNECTED,
                        device
                    )
                    callback.onPairingResult(true, device, "配对成功 (立即检测)")
                }
                // cleanup runs before the posted callbacks execute, so the receiver is already
                // gone and later bond broadcasts for this device are not reported a second time.
                cleanup()
                return
            }

            // A false result is reported directly rather than posted. The callback therefore runs
            // inside startPairing, or inside the delayed lambda from the remove-bond branch, and
            // no STATE_FAILED change precedes it.
            if (!result) {
                // createBond 返回 false，配对失败
                callback.onPairingResult(
                    false,
                    device,
                    "配对请求被拒绝，设备可能已在其他设备上配对"
                )
                cleanup()
            }

        } catch (e: Exception) {
            // Any exception from setting up or calling createBond, or from reading the bond state,
            // ends the session the same way as a false result.
            MPLogger.error(TAG, "配对异常:${e.message}", e)
            callback.onPairingResult(false, device, "配对异常:${e.message}")
            cleanup()
        }
    }

    /**
     * 延迟连接蓝牙配置文件
     *
     * @param device 已配对的蓝牙设备
     */
    private fun connectBluetoothProfileWithDelay(device: BluetoothDevice) {
        // 检查是否已经连接过配置文件
        if (isProfileConnected) {
            MPLogger.debug(TAG, "配置文件已连接，跳过")
            return
        }

        MPLogger.debug(TAG, "配对成功，准备延迟连接配置文件...")

        // 配对成功后延迟指定时间再连接配置文件
        mainHandler.postDelayed({
            // Timeline from the scheduling call: at 5000 ms the connection-state broadcast is
            // sent, and at 5500 ms the profile proxies are requested and the flag is set. At 7000
            // ms the ACL broadcast goes out and the bonded list is logged. cleanup and release do
            // not remove these posts.
            MPLogger.debug(TAG, "开始连接配置文件 (延迟${PROFILE_CONNECT_DELAY_MS}毫秒)")
            
            // 先发送连接状态变化广播
            disconnectAllProfiles(device)
            
            // 等待 500ms 后连接
            mainHandler.postDelayed({
                // 连接蓝牙配置文件
                connectBluetoothProfile(device)
                // Because the flag is set only here, a second call within the first 5.5 s passes
                // the guard and schedules another full sequence.
                isProfileConnected = true
                
                // 再延迟一下，发送设备连接广播
                mainHandler.postDelayed({
                    broadcastDeviceConnected(device)
                    MPLogger.debug(TAG, "配置文件连接完成，等待系统刷新电池图标")
                }, 1500)
            }, 500)
            
        }, PROFILE_CONNECT_DELAY_MS)
    }

    /**
     * 发送连接状态变化广播，用于在重新连接配置文件前通知系统
     *
     * @param device 目标蓝牙设备
     */
    private fun disconnectAllProfiles(device: BluetoothDevice) {
        // The body disconnects nothing. The reflective lookup only tests that
        // getProfileConnectionState exists and never invokes it. If the lookup fails, the
        // broadcast is skipped and a warning is logged. The broadcast carries the device extra but
        // no state extra.
        try {
            MPLogger.debug(TAG, "断开所有配置文件连接")
            
            // 查找 getProfileConnectionState 方法，方法不存在时抛出异常
            device.javaClass.getMethod("getProfileConnectionState", Int::class.javaPrimitiveType)
            
            // 通过系统广播通知连接状态变化
            val intent = Intent("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            context.sendBroadcast(intent)
            
        } catch (e: Exception) {
            MPLogger.warn(TAG, "断开配置文件连接失败:${e.message}")
        }
    }

    /**
     * 发送蓝牙设备连接广播
     * 通知系统设备已连接，随后刷新已配对设备列表
     *
     * @param device 已连接的蓝牙设备
     */
    private fun broadcastDeviceConnected(device: BluetoothDevice) {
        // refreshPairedDevicesList catches its own exceptions, so this catch only sees failures
        // from building or sending the intent. The catch still runs the refresh, so both outcomes
        // end with the same logging.
        try {
            // 发送设备连接广播
            val connectIntent = Intent("android.bluetooth.device.action.ACL_CONNECTED")
            connectIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            context.sendBroadcast(connectIntent)
            
            MPLogger.debug(TAG, "已发送设备连接广播")
            
            // 刷新已配对设备列表
            refreshPairedDevicesList(device)
            
        } catch (e: Exception) {
            MPLogger.warn(TAG, "发送广播失败:${e.message}")
            // 广播发送失败时仍刷新已配对设备列表
            refreshPairedDevicesList(device)
        }
    }

    /**
     * 刷新已配对设备列表
     * 读取 BluetoothAdapter.getBondedDevices() 并记录目标设备的信息
     *
     * @param device 需要刷新的设备
     */
    private fun refreshPairedDevicesList(device: BluetoothDevice) {
        // Only reads and logs: first the bonded set, then the entry whose address equals the
        // device's. Nothing is stored or changed.
        try {
            MPLogger.debug(TAG, "刷新已配对设备列表")
            
            // 读取已配对设备
            val pairedDevices = bluetoothAdapter?.bondedDevices
            MPLogger.debug(TAG, "已配对设备数量：${pairedDevices?.size ?: 0}")
            
            // 检查该设备是否在列表中，并获取最新状态
            val targetDevice = pairedDevices?.find { it.address == device.address }
            // When no bonded entry has the address, for example after the bond was removed,
            // nothing more is logged.
            if (targetDevice != null) {
                val name = targetDevice.name
                MPLogger.debug(TAG, "设备已刷新 - 名称:$name, 地址:${targetDevice.address}")
                val bluetoothClass = targetDevice.bluetoothClass
                MPLogger.debug(TAG, "设备类型:${bluetoothClass?.majorDeviceClass}, ${bluetoothClass?.deviceClass}")
            }
            
        } catch (e: Exception) {
            MPLogger.warn(TAG, "刷新设备列表失败:${e.message}")
        }
    }

    /**
     * 更新经典蓝牙设备的电量信息
     * 当获取到设备的电池电量后，调用此方法来通知系统更新电量显示
     *
     * 实现步骤：
     * 1. 保存电量并连接 BluetoothHeadset (HFP) 配置文件
     * 2. 发送电量变化广播
     * 3. 触发系统刷新设备电池状态
     *
     * @param device 经典蓝牙设备
     * @param batteryLevel 电池电量百分比 (0-100)
     */
    fun updateBatteryLevel(device: BluetoothDevice, batteryLevel: Int) {
        // The level is stored first so the asynchronous HFP proxy listener can read it. The proxy
        // is then requested, and the broadcast and refresh run at once. When the proxy connects,
        // syncBatteryLevelToSystem repeats both, so one call normally yields two rounds. A
        // negative level is still broadcast here, but the later sync skips it.
        try {
            MPLogger.debug(TAG, "更新经典蓝牙电量：$batteryLevel%, device: ${device.address}")
            
            // 保存最新的电量，等待配置文件连接后自动设置
            latestBatteryLevel = batteryLevel
            
            // 尝试连接 HFP 配置文件
            connectHfpProfile(device)
            
            // 发送电量变化广播
            broadcastBatteryLevelChange(device, batteryLevel)
            
            // 刷新设备电池状态
            refreshDeviceBatteryStatus(device)
            
        } catch (e: Exception) {
            MPLogger.error(TAG, "同步电量失败：${e.message}", e)
        }
    }

    /**
     * 连接 HFP 配置文件
     * HFP (Hands-Free Profile) 用于免提通话，同时支持电池信息报告
     *
     * @param device 目标蓝牙设备
     */
    private fun connectHfpProfile(device: BluetoothDevice) {
        // Each call requests a fresh HEADSET proxy. getProfileProxy returns before the listener
        // fires, so the proxy is stored later, when the listener runs.
        try {
            val context = context
            bluetoothAdapter?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    if (profile == BluetoothProfile.HEADSET) {
                        MPLogger.debug(TAG, "HFP 配置文件已连接，准备同步电量")
                        // Only one HEADSET proxy is held at a time: a different stored proxy is
                        // closed before the new one replaces it.
                        hfpProfileProxy?.let { if (it !== proxy) bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, it) }
                        // as? yields null when the proxy is not a BluetoothHeadset, which leaves
                        // the field empty.
                        hfpProfileProxy = proxy as? BluetoothHeadset
                        
                        // 立即使用最新保存的电量
                        if (latestBatteryLevel >= 0) {
                            // The level is read when the proxy connects, not when it was
                            // requested. A level updated in between is therefore the one that gets
                            // synced.
                            syncBatteryLevelToSystem(device, latestBatteryLevel)
                        }
                    }
                }

                override fun onServiceDisconnected(profile: Int) {
                    if (profile == BluetoothProfile.HEADSET) {
                        // Clearing the field here means the next connection stores its proxy
                        // without closing a stale one.
                        hfpProfileProxy = null
                        MPLogger.debug(TAG, "HFP 配置文件已断开")
                    }
                }
            }, BluetoothProfile.HEADSET)
        } catch (e: Exception) {
            MPLogger.error(TAG, "连接 HFP 配置文件失败：${e.message}")
        }
    }

    /**
     * -1 means that no level has been received yet, and the listeners sync only values of 0 or
     * above. The field is shared across devices and never reset, so a stored level is reused
     * whenever any later HEADSET proxy connects.
     */
    private var latestBatteryLevel = -1

    /**
     * 将电量信息同步到 Android 系统
     *
     * 发送电量变化广播，并触发系统刷新设备电池状态
     *
     * @param device 经典蓝牙设备
     * @param batteryLevel 电池电量百分比 (0-100)
     */
    private fun syncBatteryLevelToSystem(device: BluetoothDevice, batteryLevel: Int) {
        // Negative levels, including the -1 default, return before anything is sent.
        if (batteryLevel < 0) return
        
        try {
            MPLogger.debug(TAG, "同步电量到系统：$batteryLevel%, device: ${device.address}")
            
            // HFP 代理就绪时仅记录日志，电量由设备主动上报
            if (hfpProfileProxy != null) {
                // This branch only logs and hands nothing to the proxy. The method's only effects
                // are the broadcast and refresh below.
                try {
                    MPLogger.debug(TAG, "HFP 代理已就绪，设备应主动上报电量")
                    
                } catch (e: Exception) {
                    MPLogger.warn(TAG, "通过 HFP 设置电量失败：${e.message}")
                }
            }
            
            // 发送电量变化广播
            broadcastBatteryLevelChange(device, batteryLevel)
            
            // 触发系统刷新设备电池状态
            refreshDeviceBatteryStatus(device)
            
        } catch (e: Exception) {
            MPLogger.error(TAG, "同步电量失败：${e.message}, e")
        }
    }

    /**
     * 发送电量变化广播
     *
     * @param device 经典蓝牙设备
     * @param batteryLevel 电池电量百分比 (0-100)
     */
    private fun broadcastBatteryLevelChange(device: BluetoothDevice, batteryLevel: Int) {
        // The level travels under the extra key below, next to the device extra. Any exception
        // from sending is logged and swallowed, so callers cannot tell whether the broadcast went
        // out.
        try {
            val intent = Intent(ACTION_BATTERY_LEVEL_CHANGED)
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            intent.putExtra("android.bluetooth.device.extra.BATTERY_LEVEL", batteryLevel)
            context.sendBroadcast(intent)
            
            MPLogger.debug(TAG, "已发送电量变化广播：$batteryLevel%")
        } catch (e: Exception) {
            MPLogger.warn(TAG, "发送电量广播失败：${e.message}")
        }
    }

    /**
     * 触发系统刷新设备电池状态
     * 刷新已配对设备列表并发送连接状态广播
     *
     * @param device 经典蓝牙设备
     */
    private fun refreshDeviceBatteryStatus(device: BluetoothDevice) {
        // Logs the bonded list, then sends a connection-state broadcast with the device and a
        // state extra of 2. Unlike disconnectAllProfiles, this broadcast includes the state extra.
        try {
            MPLogger.debug(TAG, "触发系统刷新设备电池状态")
            
            // 刷新已配对设备列表
            refreshPairedDevicesList(device)
            
            // 发送连接状态广播（已连接）
            val connectionIntent = Intent("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
            connectionIntent.putExtra(BluetoothDevice.EXTRA_DEVICE, device)
            connectionIntent.putExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", 2 /* BluetoothAdapter.STATE_CONNECTED */)
            context.sendBroadcast(connectionIntent)
            
        } catch (e: Exception) {
            MPLogger.warn(TAG, "刷新电池状态失败：${e.message}")
        }
    }

    /**
     * 取消当前配对操作
     */
    fun cancelPairing() {
        // Acts only while a session holds a device. cancelBondProcess swallows its own failures
        // and its Boolean result is ignored, so STATE_IDLE is reported synchronously whether or
        // not cancelling worked. cleanup runs in every case.
        currentPairingDevice?.let { device ->
            try {
                // 调用反射方法取消配对
                cancelBondProcess(device)
                pairingCallback?.onPairingStateChanged(
                    BluetoothPairingCallback.STATE_IDLE,
                    device
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        cleanup()
    }

    /**
     * 检查蓝牙权限
     *
     * @param activity 当前 Activity
     * @return 如果权限已授予返回 true，否则返回 false
     */
    private fun checkBluetoothPermissions(activity: Activity): Boolean {
        // Collects the missing permissions for the running API level: BLUETOOTH_CONNECT and
        // BLUETOOTH_SCAN on API 31 and above, and ACCESS_FINE_LOCATION below it.
        val permissionsToRequest = mutableListOf<String>()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 及以上版本
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT)
            }

            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.BLUETOOTH_SCAN
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(Manifest.permission.BLUETOOTH_SCAN)
            }
        } else {
            // Android 11 及以下版本
            if (ActivityCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }

        // The result reflects the state before any request. The user's answer arrives later
        // through the Activity, under request code 1001, and this method never waits for it.
        return if (permissionsToRequest.isNotEmpty()) {
            // 请求权限
            ActivityCompat.requestPermissions(
                activity,
                permissionsToRequest.toTypedArray(),
                REQUEST_BLUETOOTH_PERMISSION
            )
            false
        } else {
            true
        }
    }

    /**
     * 调用设备的 setPairingConfirmation 方法进行配对确认
     * 该方法是非公开方法，需要通过反射调用
     *
     * @param device 要配对的蓝牙设备
     */
    private fun setPairingConfirmation(device: BluetoothDevice) {
        // Looks the method up with a primitive boolean parameter and passes true. Reflection wraps
        // exceptions thrown inside the method, and these land in the general catch as warnings.
        // Nothing is rethrown, so startPairingInternal and handlePairingRequest continue
        // unaffected.
        try {
            // 通过反射调用 setPairingConfirmation 方法
            val method = device.javaClass.getMethod(
                "setPairingConfirmation",
                Boolean::class.javaPrimitiveType
            )
            method.invoke(device, true)
            MPLogger.debug(TAG, "调用 setPairingConfirmation 成功")
        } catch (e: NoSuchMethodException) {
            // 方法不存在时仅记录日志
            MPLogger.debug(TAG, "设备不支持 setPairingConfirmation 方法，这是正常的")
        } catch (e: Exception) {
            MPLogger.warn(TAG, "调用 setPairingConfirmation 失败:${e.message}")
        }
    }

    /**
     * 取消配对流程
     * 通过反射调用系统方法
     *
     * @param device 要取消配对的蓝牙设备
     * @return 是否成功取消
     */
    private fun cancelBondProcess(device: BluetoothDevice): Boolean {
        // Returns the reflected call's Boolean. It returns false when the lookup, the call or the
        // cast fails, and that failure is printed rather than sent to MPLogger.
        return try {
            val cancelBond: Method = BluetoothDevice::class.java.getMethod("cancelBondProcess")
            cancelBond.invoke(device) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 移除设备配对
     *
     * @param deviceAddress 要移除配对的设备地址
     * @return 是否成功移除
     */
    fun removeBond(deviceAddress: String): Boolean {
        // Unlike startPairing, the address parse sits inside the try, so a malformed address
        // returns false instead of throwing. Session fields and callbacks are not touched.
        if (bluetoothAdapter == null) {
            return false
        }

        return try {
            val device = bluetoothAdapter.getRemoteDevice(deviceAddress)
            val removeBond = device.javaClass.getMethod("removeBond")
            removeBond.invoke(device) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 连接蓝牙配置文件
     * 依次请求配置文件 1 到 5 的代理（名称对应关系见 connectProfile）
     *
     * @param device 已配对的蓝牙设备
     */
    private fun connectBluetoothProfile(device: BluetoothDevice) {
        // Requests proxies for the raw profile numbers 1 to 5. connectProfile catches its own
        // exceptions, so one failure does not stop the others. Only profile 1,
        // BluetoothProfile.HEADSET, keeps its proxy.
        try {
            MPLogger.debug(TAG, "开始连接蓝牙配置文件:${device.address}")
            
            connectProfile(device, 1)
            connectProfile(device, 2)
            connectProfile(device, 3)
            connectProfile(device, 4)
            connectProfile(device, 5)
            
        } catch (e: Exception) {
            MPLogger.error(TAG, "连接蓝牙配置文件失败:${e.message}")
        }
    }

    /**
     * 连接特定的蓝牙配置文件
     *
     * @param device 蓝牙设备
     * @param profileType 配置文件类型
     */
    private fun connectProfile(device: BluetoothDevice, profileType: Int) {
        try {
            val context = context
            // The map only labels log lines, and a number missing from it prints "Unknown".
            val profileNames = mapOf(
                1 to "HFP",
                2 to "HID",
                3 to "A2DP",
                4 to "AVRCP",
                5 to "PBAP"
            )
            
            // The Boolean returned by getProfileProxy is not checked. A refused request therefore
            // leaves only the "requested" log line below.
            bluetoothAdapter?.getProfileProxy(context, object : BluetoothProfile.ServiceListener {
                override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
                    MPLogger.debug(TAG, "配置文件连接成功:profile=$profile (${profileNames[profile] ?: "Unknown"})")
                    
                    // HFP 连接成功后，同步已保存的电量
                    if (profile == BluetoothProfile.HEADSET) {
                        // For HEADSET the steps match connectHfpProfile: close any different
                        // stored proxy, keep this one, and sync the saved level. Both listeners
                        // write the one shared field. Every other profile's proxy is closed as
                        // soon as it connects, so those requests only produce a log line.
                        try {
                            MPLogger.debug(TAG, "HFP 配置文件已连接，系统应该能识别设备电量")
                            
                            hfpProfileProxy?.let { if (it !== proxy) bluetoothAdapter?.closeProfileProxy(BluetoothProfile.HEADSET, it) }
                            hfpProfileProxy = proxy as? BluetoothHeadset
                            
                            // 立即使用之前获取的电量进行同步
                            if (latestBatteryLevel >= 0) {
                                syncBatteryLevelToSystem(device, latestBatteryLevel)
                            }
                        } catch (e: Exception) {
                            MPLogger.warn(TAG, "获取电量信息失败:${e.message}")
                        }
                    } else {
                        // 其他配置文件仅记录连接结果，随后关闭代理
                        bluetoothAdapter?.closeProfileProxy(profile, proxy)
                    }
                }

                // Only HEADSET clears shared state on disconnect, since the other proxies were
                // already closed.
                override fun onServiceDisconnected(profile: Int) {
                    MPLogger.debug(TAG, "配置文件连接断开:profile=$profile (${profileNames[profile] ?: "Unknown"})")
                    if (profile == BluetoothProfile.HEADSET) {
                        hfpProfileProxy = null
                    }
                }
            }, profileType)
            
            MPLogger.debug(TAG, "已请求连接配置文件:$profileType (${profileNames[profileType] ?: "Unknown"})")
            
        } catch (e: Exception) {
            MPLogger.error(TAG, "连接配置文件 $profileType 失败:${e.message}")
        }
    }

    /**
     * 注册配对状态广播接收器
     * 接收系统蓝牙配对状态变化通知
     */
    private fun registerPairingBroadcastReceiver() {
        // The flag keeps repeated sessions from registering twice. It is set only after
        // registerReceiver succeeds, so a failed attempt is retried in the next session.
        if (isPairingBroadcastRegistered) {
            return  // 避免重复注册
        }
        
        val filter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            // The connection-state broadcasts this class sends itself also match this filter while
            // the receiver is registered, but onReceive ignores that action.
            addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED")
        }
        
        try {
            // Android 13+ 需要特殊标志
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the overload with the not-exported flag is used, so only
                // system and same-app broadcasts reach the receiver. Older releases use the plain
                // overload.
                context.registerReceiver(
                    pairingBroadcastReceiver, 
                    filter,
                    0x00000004  // Context.RECEIVER_NOT_EXPORTED 的值
                )
            } else {
                context.registerReceiver(pairingBroadcastReceiver, filter)
            }
            
            isPairingBroadcastRegistered = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 取消注册配对状态广播接收器
     * 释放系统资源
     */
    private fun unregisterPairingBroadcastReceiver() {
        // The flag is cleared only when unregisterReceiver returns normally.
        if (isPairingBroadcastRegistered) {
            try {
                context.unregisterReceiver(pairingBroadcastReceiver)
                isPairingBroadcastRegistered = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 处理配对状态变化事件
     * 当系统检测到配对状态变化时调用
     *
     * @param device 触发状态变化的蓝牙设备
     * @param bondState 新的配对状态 (BOND_BONDED, BOND_BONDING, BOND_NONE)
     * @param previousBondState 之前的配对状态
     */
    private fun handleBondStateChanged(
        device: BluetoothDevice?,
        bondState: Int,
        previousBondState: Int
    ) {
        // 检查是否是目标设备
        if (device?.address != currentPairingDevice?.address) {
            // While a session is active, events for any other address are dropped. With no
            // session, currentPairingDevice is null and this filter passes. The callback check
            // below then drops the event, because startPairingInternal sets both fields together
            // and cleanup clears both.
            if (currentPairingDevice != null) {
                MPLogger.debug(TAG, "忽略其他设备的状态变化:${device?.address} != ${currentPairingDevice?.address}")
                return  // 不是当前正在配对的设备，忽略
            }
        }

        // This check also stops a second report when polling has already finished the session and
        // a late broadcast arrives.
        if (this.pairingCallback == null) {
            MPLogger.debug(TAG, "callback 已清空，忽略重复的回调")
            return
        }

        MPLogger.debug(TAG, "配对状态变化:bondState=$bondState, previousState=$previousBondState, device=${device?.address}")

        when (bondState) {
            BluetoothDevice.BOND_BONDED -> {
                // 配对成功
                MPLogger.debug(TAG, "配对成功:${device?.address}")
                // The callback is copied into a local before posting, because cleanup below nulls
                // the field before the posted block runs.
                val callback = this.pairingCallback ?: run {
                    MPLogger.debug(TAG, "callback 已清空，跳过重复回调")
                    return
                }
                mainHandler.post {
                    callback.onPairingStateChanged(
                        BluetoothPairingCallback.STATE_CONNECTED,
                        device
                    )
                    callback.onPairingResult(true, device, "配对成功")
                }
                
                // 配对成功后，延迟连接蓝牙配置文件
                device?.let { 
                    // Only this success path and the already-paired shortcut schedule the delayed
                    // profile sequence. The immediate and polling success paths do not.
                    connectBluetoothProfileWithDelay(it)
                }
                
                // 配对完成后清理资源
                MPLogger.debug(TAG, "清理配对资源")
                cleanup()
            }

            // Progress is reported synchronously rather than posted, and the session stays open.
            BluetoothDevice.BOND_BONDING -> {
                // 正在配对中
                this.pairingCallback?.onPairingStateChanged(
                    BluetoothPairingCallback.STATE_PAIRING,
                    device
                )
            }

            // BOND_NONE counts as a failure only after BOND_BONDING. The BONDED-to-NONE change
            // from removeBond in startPairing has previous state BOND_BONDED and is ignored, as is
            // an intent without the previous-state extra (-1).
            BluetoothDevice.BOND_NONE -> {
                // 未配对或配对失败
                // 先判断是配对失败还是设备未配对
                if (previousBondState == BluetoothDevice.BOND_BONDING) {
                    // 这是真正的配对失败（之前在配对中）
                    
                    val failureMessage = getPairingFailureReason(device)
                    MPLogger.warn(TAG, "配对失败:$failureMessage")
                    
                    // 先取出回调，cleanup() 会清空字段
                    val callback = this.pairingCallback
                    mainHandler.post {
                        callback?.onPairingStateChanged(
                            BluetoothPairingCallback.STATE_FAILED,
                            device
                        )
                        callback?.onPairingResult(false, device, failureMessage)
                    }
                    cleanup()
                }
            }
        }
    }
    
    /**
     * 获取配对失败的具体原因
     * 检查已配对设备列表，无法判断时返回常见的失败原因
     *
     * @param device 蓝牙设备
     * @return 配对失败的原因描述
     */
    private fun getPairingFailureReason(device: BluetoothDevice?): String {
        // 默认提示信息
        val defaultReason = "配对失败，设备可能已在其他设备上配对。请确保:\n1. 设备处于配对模式\n2. 设备未与其他手机配对\n3. 设备电量充足"
        
        // 尝试检查设备是否在已配对列表中
        try {
            // The specific message is returned when the device is unbonded and the adapter lists
            // any bonded device with a different address; the loop returns on the first such
            // device. For example, a phone bonded to one other headset always gets it. A null
            // device, no other bonded device or an exception returns the default text.
            if (device != null && device.bondState == BluetoothDevice.BOND_NONE) {
                val pairedDevices = bluetoothAdapter?.bondedDevices
                if (pairedDevices != null) {
                    for (pairedDevice in pairedDevices) {
                        if (pairedDevice.address != device.address) {
                            // 有其他设备已配对
                            return "配对失败，设备可能已在其他设备上配对。请确保设备未与其他手机配对，或先取消配对"
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MPLogger.warn(TAG, "检查配对状态失败:${e.message}")
        }
        
        return defaultReason
    }

    /**
     * 处理蓝牙配对请求
     * 当系统收到配对请求时调用此方法
     *
     * @param device 发起配对请求的蓝牙设备
     * @param intent 广播 Intent
     */
    private fun handlePairingRequest(device: BluetoothDevice?, intent: Intent) {
        // 检查是否是目标设备
        if (device?.address != currentPairingDevice?.address) {
            // Applies the same two filters as handleBondStateChanged: a different address during a
            // session, or no session at all, ends handling before any callback.
            if (currentPairingDevice != null) {
                MPLogger.debug(TAG, "忽略其他设备的配对请求:${device?.address} != ${currentPairingDevice?.address}")
                return  // 不是当前正在配对的设备，忽略
            }
        }

        if (this.pairingCallback == null) {
            MPLogger.debug(TAG, "callback 已清空，忽略重复的配对请求")
            return
        }

        // The variant extra defaults to Int.MIN_VALUE when absent. That value matches no branch
        // below, so such a request only produces the STATE_CONFIRMING callback.
        MPLogger.debug(TAG, "收到配对请求:${device?.address}")

        // 获取配对方式
        val pairingKey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, Int.MIN_VALUE)

        // 通知用户配对确认
        this.pairingCallback?.onPairingStateChanged(
            BluetoothPairingCallback.STATE_CONFIRMING,
            device
        )

        // 根据不同的配对方式处理
        when (pairingKey) {
            // Variants 0 to 5 each end in setPairingConfirmation(true). Variant 0 does so only
            // when the pairing key extra is present, and otherwise does nothing further.
            0 -> {
                // PIN 码配对
                val pin = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1)
                if (pin != -1) {
                    device?.let { setPairingConfirmation(it) }
                }
            }

            1 -> {
                // 输入数字密钥配对
                device?.let { setPairingConfirmation(it) }
            }

            2 -> {
                // 数字确认配对
                device?.let { setPairingConfirmation(it) }
            }

            3 -> {
                // 只需要用户同意
                device?.let { setPairingConfirmation(it) }
            }

            4 -> {
                // 显示密钥，用于用户在设备上确认
                device?.let { setPairingConfirmation(it) }
            }

            5 -> {
                // 显示 PIN 码，用于用户在设备上确认
                device?.let { setPairingConfirmation(it) }
            }

            // Ends the session with a synchronous failure result. Unlike the receiver and polling
            // failure paths, no STATE_FAILED change is sent first.
            6 -> {
                // OOB 配对方式
                this.pairingCallback?.onPairingResult(
                    false,
                    device,
                    "不支持 OOB 配对方式"
                )
                cleanup()
            }
        }
    }



    /**
     * 通过轮询检查配对状态
     * 用于广播接收器可能接收不到所有配对状态变化时的备选方案
     * 
     * @param device 要检查的蓝牙设备
     * @param callback 配对结果回调
     */
    private fun checkPairingStatusByPolling(
        device: BluetoothDevice,
        callback: BluetoothPairingCallback
    ) {
        // Reads bondState once and maps it to an outcome, using the callback passed in rather than
        // the field.
        try {
            val currentBondState = device.bondState
            MPLogger.debug(TAG, "轮询检查配对状态:bondState=$currentBondState, device=${device.address}")
            
            when (currentBondState) {
                BluetoothDevice.BOND_BONDED -> {
                    // 轮询检测到配对成功
                    MPLogger.debug(TAG, "轮询检测到配对成功:${device.address}")
                    mainHandler.post {
                        callback.onPairingStateChanged(
                            BluetoothPairingCallback.STATE_CONNECTED,
                            device
                        )
                        callback.onPairingResult(true, device, "配对成功 (轮询检测)")
                    }
                    cleanup()
                }
                
                BluetoothDevice.BOND_BONDING -> {
                    // 仍在配对中，继续轮询
                    MPLogger.debug(TAG, "设备仍在配对中:${device.address}")
                }
                
                // Any BOND_NONE counts as failure here, including at the 1 s check when bonding
                // never started. Unlike handleBondStateChanged, there is no previous-state test.
                BluetoothDevice.BOND_NONE -> {
                    // 轮询检测到配对失败
                    MPLogger.warn(TAG, "轮询检测到配对失败:${device.address}")
                    
                    val failureMessage = getPairingFailureReason(device)
                    mainHandler.post {
                        callback.onPairingStateChanged(
                            BluetoothPairingCallback.STATE_FAILED,
                            device
                        )
                        callback.onPairingResult(false, device, failureMessage)
                    }
                    cleanup()
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged, so the session stays open and the runnable schedules its
            // next check.
            MPLogger.error(TAG, "轮询检查失败:${e.message}", e)
        }
    }

    /**
     * 清理资源
     * 取消注册广播接收器和移除超时 Runnable
     * 确保清除所有引用以避免内存泄漏
     */
    private fun cleanup() {
        // Safe to call repeatedly, since each step tolerates state that is already cleared. It
        // removes only the polling runnable. Already-posted result callbacks, the delayed profile
        // sequence, the HFP proxy, isProfileConnected and latestBatteryLevel are left as they are.
        pairingTimeoutRunnable?.let {
            mainHandler.removeCallbacks(it)
            pairingTimeoutRunnable = null
            currentPollIndex = 0
        }
        unregisterPairingBroadcastReceiver()
        // 清除引用，防止内存泄漏
        this.pairingCallback = null
        this.currentPairingDevice = null
        this.currentPairingDeviceName = null
    }

    /**
     * 检查设备是否已配对
     *
     * @param deviceAddress 设备蓝牙地址
     * @return 是否已配对
     */
    fun isDevicePaired(deviceAddress: String): Boolean {
        // Reads the live bond state only, without the name check startPairing applies. A malformed
        // address is caught and returns false.
        if (bluetoothAdapter == null) {
            return false
        }

        return try {
            val device = bluetoothAdapter.getRemoteDevice(deviceAddress)
            device.bondState == BluetoothDevice.BOND_BONDED
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 获取已配对设备列表
     *
     * @return 已配对设备集合
     */
    fun getPairedDevices(): Set<BluetoothDevice> {
        // Without an adapter the result is an empty set. Otherwise the adapter's bonded set is
        // returned as is.
        return bluetoothAdapter?.bondedDevices ?: emptySet()
    }

    /**
     * 蓝牙配对回调接口
     */
    interface BluetoothPairingCallback {
        /**
         * 配对状态常量定义
         */
        companion object {
            /**
             * IDLE follows cancelPairing, and PAIRING comes at session start and on BOND_BONDING.
             * CONFIRMING comes on a pairing request. CONNECTED marks a completed bond, not a
             * profile connection, and FAILED precedes failure results from the receiver, polling
             * and timeout paths.
             */
            const val STATE_IDLE = 0          // 空闲状态
            const val STATE_PAIRING = 1       // 正在配对
            const val STATE_CONFIRMING = 2    // 等待确认
            const val STATE_CONNECTED = 3     // 已连接
            const val STATE_FAILED = 4        // 配对失败
        }

        /**
         * 配对结果回调
         *
         * @param success 配对是否成功
         * @param device 配对的设备
         * @param message 结果消息（用于错误提示）
         */
        fun onPairingResult(success: Boolean, device: BluetoothDevice?, message: String? = null)

        /**
         * 配对状态变化回调
         *
         * @param state 新的配对状态
         * @param device 配对的设备
         */
        fun onPairingStateChanged(state: Int, device: BluetoothDevice?) {
            // 默认空实现，子类可以选择性覆盖
        }
    }

    /**
     * 获取当前配对设备
     */
    fun getCurrentPairingDevice(): BluetoothDevice? = currentPairingDevice

    /**
     * 释放资源
     * 建议在 Activity/Fragment 销毁时调用
     */
    fun release() {
        // Cancels any bond in progress, reporting STATE_IDLE if a session was active. Because
        // cancelPairing already runs cleanup, which clears these same fields, they end up null
        // either way.
        cancelPairing()
        pairingCallback = null  // 清除回调引用，防止内存泄漏
        currentPairingDevice = null
        currentPairingDeviceName = null
    }
}
