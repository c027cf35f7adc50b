/*
 * Drives the pairing-progress screen for one scanned glasses device. It shows the device name and
 * address, then starts a connect on a worker thread on each resume and waits for the SDK's session
 * callback. A single DeviceListener passes a connected session to toSuccessPage, while a 30-second
 * main-looper runnable races it. The two flags hasNavigatedToSuccess and isTimeoutOccurred decide
 * which side wins and turn the other into a no-op. On success it sets up the glasses, starts a
 * classic Bluetooth bond, saves the device, reports the binding to the server in a coroutine and
 * swaps in the success fragment; onDestroy unregisters the listener and cancels the timer.
 */
package com.melvonex.antling.fragment

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.ScanDevice
import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.analytics.AnalyticsManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.service.model.GlassesDevice
import com.melvonex.antling.service.request.ApiGlassesDeviceSavePostReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.PerfTimer
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleIPCOTAState
import kotlinx.coroutines.launch

/**
 * 正在连接设备的页面（设备配对进度页）
 */
class ConnectingDeviceFragment: BaseFragment() {

    /**
     * Base log tag; each call appends a topic suffix such as "data_test_" or "device_bind", so
     * logs can be filtered per topic.
     */
    private val TAG = "GLASS_ConnectingDeviceFragment_"
    /**
     * Set only by newInstance and not rebuilt from arguments; while it is null, startConnectDevice
     * launches no connect and toSuccessPage saves and reports nothing.
     */
    private var scanDevice: ScanDevice? = null
    private lateinit var tvDeviceName: TextView
    private lateinit var tvDeviceMac: TextView
    /**
     * Nullable, unlike the other views, so initData and onDestroy reach it through safe calls.
     */
    private var customLottieView: CustomLottieView? = null
    private lateinit var btnPairStatus: AppCompatButton
    private lateinit var ivLoading: ImageView
    // 返回按钮
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvConnectingTips: TextView
    // 防止重复跳转的标志
    private var hasNavigatedToSuccess = false
    // 30秒超时检测
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the timeout runnable and cleared only by startTimeoutCheck on the next resume; while
     * true it makes toSuccessPage return early, and startConnectDevice checks it to re-add the
     * listener.
     */
    private var isTimeoutOccurred = false
    /**
     * Runs on the main looper 30 s after startTimeoutCheck. It acts only once, and only if success
     * has not already been reached. Removing the listener stops any later session callback from
     * navigating after the dialog is shown, until a resume adds it back and retries.
     */
    private val timeoutRunnable = Runnable {
        // The flag is set before the dialog is shown, so any success callback that arrives
        // afterwards is rejected by toSuccessPage.
        if (!hasNavigatedToSuccess && !isTimeoutOccurred) {
            isTimeoutOccurred = true
            MPLogger.warn(TAG + "data_test_", "连接超时，显示超时弹框")
            // 移除监听，停止日志
            AntGlassesManager.getInstance().removeListener(listener)
            // 显示超时弹框
            showTimeoutDialog()
        }
    }
    /**
     * One instance is used for every addListener and removeListener call, so removal matches the
     * registration. Only onSessionStateChanged acts; the other callbacks only log, so onConnected
     * alone does not count as success.
     */
    private val listener: DeviceListener = object : DeviceListener {
        override fun onDeviceConnecting(status: Boolean) {
            MPLogger.debug(TAG + "data_test_", "onDeviceConnecting 正在连接....." + status)
        }

        override fun onSessionStateChanged(isConnected: Boolean) {
            super.onSessionStateChanged(isConnected)
            MPLogger.debug(
                TAG + "data_test_",
                "onSessionStateChanged 连接状态 : $isConnected"
            )
            if (isConnected) {
                // A false state is ignored; a failed attempt ends only through the timeout.
                toSuccessPage()
            }
        }

        override fun onConnected(device: BluetoothDevice) {
            MPLogger.debug(TAG + "data_test_", "onConnected，device : $device")
        }

        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            MPLogger.debug(TAG + "data_test_", "执行 onIdentityCreate 回调，status : $status，deviceInfo : $deviceInfo")
        }

        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：$state")
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }
    }

    companion object {
        private const val ARG_DEVICE_NAME = "device_name"
        private const val ARG_DEVICE_ADDRESS = "device_address"
        private const val ARG_DEVICE_RSSI = "device_rssi"
        private const val ARG_DEVICE_TYPE = "device_type"
        
        /**
         * The bundle carries name, address, rssi and type name, but only name and address are read
         * back, for display. The ScanDevice object is kept in a field because connectToDevice and
         * saveConnectedDevice take it directly.
         */
        fun newInstance(scanDevice: ScanDevice): ConnectingDeviceFragment {
            val fragment = ConnectingDeviceFragment()
            val args = Bundle().apply {
                putString(ARG_DEVICE_NAME, scanDevice.name)
                putString(ARG_DEVICE_ADDRESS, scanDevice.address)
                putInt(ARG_DEVICE_RSSI, scanDevice.rssi)
                putString(ARG_DEVICE_TYPE, scanDevice.deviceType.name)
            }
            fragment.arguments = args
            fragment.scanDevice = scanDevice
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_connecting


    override fun initView(view: View?) {
        val startTime = System.currentTimeMillis()
        MPLogger.debug(TAG + "time_test_11", "点击时间 4s：$startTime")
        view?.let {
            tvDeviceName = it.findViewById(R.id.tv_device_name)
            tvDeviceMac = it.findViewById(R.id.tv_device_mac)
            customLottieView = it.findViewById(R.id.connect_device_lottie)
            btnPairStatus = it.findViewById(R.id.btn_pair_status)
            ivLoading = it.findViewById(R.id.connecting_iv_loading)
            // 设置加载动画
            val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_loading)
            ivLoading.startAnimation(rotateAnimation)
            ivBack = it.findViewById(R.id.iv_back)
            // The tap does something only when the host is ConnectDevicesActivity; under any other
            // host it is ignored.
            ivBack.setOnClickListener {
                // 返回上一页面
                activity?.let { activity -> 
                    if (activity is ConnectDevicesActivity) {
                        activity.onBackPressed()
                    }
                }
            }
            tvTitle = it.findViewById(R.id.tv_title)
            tvConnectingTips = it.findViewById(R.id.add_devices_tv_tips)
        }
        // Missing arguments give "Unknown" and an empty address; these texts are later read back
        // and passed to the success page.
        tvDeviceName.text = arguments?.getString(ARG_DEVICE_NAME) ?: "Unknown"
        tvDeviceMac.text = arguments?.getString(ARG_DEVICE_ADDRESS) ?: ""
        
        // Must run after the views above are bound, since it writes to tvTitle, tvConnectingTips
        // and btnPairStatus.
        initBailingualTexts()
        val clickTime = System.currentTimeMillis()
        MPLogger.debug(TAG + "time_test_11", "点击时间 4：$clickTime")
        val endTime = System.currentTimeMillis()
        MPLogger.debug(TAG + "time_test_initView", "initView 结束：$endTime, 耗时：${endTime - startTime}ms")
    }

    /**
     * 初始化多语言文本
     */
    private fun initBailingualTexts() {
        tvTitle.text = Bailingual.getText("add_glasses_title", "添加眼镜") // 添加眼镜
        tvConnectingTips.text = Bailingual.getText("device_connecting", "连接中") // 连接中
        btnPairStatus.text = Bailingual.getText("device_pairing", "配对中") // 配对中
    }

    /**
     * Registers the listener once per fragment instance; after a timeout removes it,
     * startConnectDevice adds it back.
     */
    override fun initData() {
        val startTime = System.currentTimeMillis()
        MPLogger.debug(TAG + "time_test_initData", "initData 开始：$startTime")
        AntGlassesManager.getInstance().addListener(listener)
        customLottieView?.setAnimationFromAssets("lottie/add_glass_loading.json")
        customLottieView?.playAnimation()

    }

    /**
     * Every resume, including a return from the background, starts a fresh 30-second window and
     * another connect attempt.
     */
    override fun onResume() {
        super.onResume()
        val clickTime = System.currentTimeMillis()
        MPLogger.debug(TAG + "time_test_11", "点击时间 5：$clickTime")
        // 页面显示时开始连接设备
        startConnectDevice()
    }

    /**
     * 开始连接设备
     */
    private fun startConnectDevice() {
        // 超时后监听已被移除，重新连接前需重新添加
        if (isTimeoutOccurred) {
            AntGlassesManager.getInstance().addListener(listener)
        }
        // 启动30秒超时检测
        startTimeoutCheck()
        
        // 在后台线程中执行连接操作
        scanDevice?.let { device ->
            Thread {
                // The elapsed time logged covers only the connectToDevice call; success is decided
                // later by the session callback, not by this call returning.
                try {
                    val connectStart = System.currentTimeMillis()
                    val connectMsg = "开始连接设备：$connectStart"
                    MPLogger.info(TAG + "time_test_connect", connectMsg)
                    AnalyticsManager.getInstance()
                        .trackEvent("DeviceConnect", "ble_connect_start", mapOf("connect_msg" to connectMsg))
                    // Both connect and session timers are marked at the same moment, just before
                    // the connect call.
                    PerfTimer.markBtConnectStart()
                    PerfTimer.markBtSessionStart()
                    AntGlassesManager.getInstance().connectToDevice(device)
                    val connectEnd = System.currentTimeMillis()
                    MPLogger.debug(TAG + "time_test_connect", "连接设备完成：$connectEnd, 耗时：${connectEnd - connectStart}ms")
                } catch (e: Exception) {
                    // A failure is only logged; the user learns of it through the timeout dialog
                    // about 30 s later, unless a session still arrives.
                    MPLogger.error(TAG + "time_test_connect", "连接失败：${e.message}")
                }
            }.start()
        }
    }
    
    /**
     * 启动30秒超时检测
     */
    private fun startTimeoutCheck() {
        // 先取消之前的超时检测
        cancelTimeoutCheck()
        
        // 重置超时标志
        isTimeoutOccurred = false
        
        // 启动30秒超时检测
        timeoutHandler.postDelayed(timeoutRunnable, 30000L)
        
        MPLogger.debug(TAG + "data_test_", "启动30秒超时检测")
    }
    
    /**
     * 取消超时检测
     */
    private fun cancelTimeoutCheck() {
        // Removes only a pending post; if the runnable has already run, its flag stays set until
        // startTimeoutCheck resets it.
        timeoutHandler.removeCallbacks(timeoutRunnable)
        MPLogger.debug(TAG + "data_test_", "取消超时检测")
    }
    
    /**
     * 显示超时弹框
     */
    private fun showTimeoutDialog() {
        // The dialog is shown only while the host activity is alive; otherwise the timeout ends
        // quietly with the listener already removed.
        activity?.let { fragmentActivity ->
            if (!fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
                CommonConfirmDialog.Builder(requireContext())
                    .setTitle(Bailingual.getText("prompt", "提示"))
                    .setMessage(Bailingual.getText("device_common_retry_1", "连接超时，请检查设备状态后重试"))
                    .setConfirmText(Bailingual.getText("auth_exit", "退出"))
                    .showCancelButton(false)
                    .setConfirmBgColor(resources.getColor(R.color.c_1D7AFC))
                    .show(object : CommonConfirmDialog.OnConfirmListener {
                        // The single button exits the whole connect flow, but only under
                        // ConnectDevicesActivity. Because the cancel button is hidden, onCancel
                        // has nothing to handle.
                        override fun onConfirm() {
                            // 清空页面并关闭连接流程
                            activity?.let { activity ->
                                if (activity is ConnectDevicesActivity) {
                                    activity.clearFragmentsAndFinish()
                                }
                            }
                        }
                        
                        override fun onCancel() {
                            // 不需要取消操作
                        }
                    })
            }
        }
    }
    
    /**
     * 跳转到成功页面
     */
    private fun toSuccessPage() {
        // 防止重复跳转
        if (hasNavigatedToSuccess || isTimeoutOccurred) {
            // Either flag stops this call: a second connected callback does nothing, and so does
            // one that arrives after the timeout fired.
            MPLogger.warn(TAG + "data_test_", "已经跳转到成功页面，跳过本次调用")
            return
        }
        
        // Set before any side effect, so a repeated callback cannot resend the settings, the bond
        // or the server report.
        hasNavigatedToSuccess = true
        val successMsg = "设备连接成功：${System.currentTimeMillis()}"
        MPLogger.info(TAG + "time_test_connect", successMsg)
        AnalyticsManager.getInstance()
            .trackEvent("DeviceConnect", "ble_connect_success", mapOf("connect_msg" to successMsg))
        
        //绑定设备成功，sdk设置唤醒词、休眠功能
        AntGlassesManager.getInstance().setWakeWord(1)
        AntGlassesManager.getInstance().setSleepStatus(1)


        // 取消超时检测
        cancelTimeoutCheck()
        
        // 与设备建立经典蓝牙的绑定关系
        Constant.isBtBonding = true
        // The bonding flag is set before connectClassic, so code that reads Constant.isBtBonding
        // already sees a bond in progress when the classic connect begins.
        BleConnector.connectClassic()
        
        // 保存设备信息
        scanDevice?.let { device ->
            try {
                // If saving throws, the server report is skipped, but the navigation below still
                // happens.
                AntGlassesManager.getInstance().saveConnectedDevice(device)
                MPLogger.debug(TAG + "data_test_", "设备信息保存成功：${device.name}, ${device.address}")
                
                // 调用服务端接口，上报设备绑定关系
                bindDeviceToServer(device.address)
            } catch (e: Exception) {
                MPLogger.error(TAG + "data_test_", "保存设备信息失败：${e.message}")
            }
        }
        
        // 获取当前传入的页面信息，并传递给成功页面
        activity?.let { activity ->
            if (activity is ConnectDevicesActivity) {
                // These are the texts set in initView from the arguments, including the "Unknown"
                // and empty fallbacks.
                val deviceName = tvDeviceName.text as String
                val deviceAddress = tvDeviceMac.text as String
                
                val successFragment = AddDeviceSuccessFragment.newInstance(deviceName, deviceAddress)
                MPLogger.debug(TAG + "time_test_", "跳转到成功页面，forceNew=true")
                // Navigation does not wait for the save or for the server report, which runs on
                // its own.
                activity.showFragment(successFragment)
            }
        }
    }
    
    /**
     * 调用服务端接口，上报设备绑定关系
     */
    private fun bindDeviceToServer(deviceMac: String) {
        val userId = SPManager.getString(Constant.USER_PHONE)
        // A blank stored value skips the report entirely, and nothing retries it later.
        if (userId.isBlank()) {
            MPLogger.warn(TAG + "device_bind", "userId 为空，跳过设备绑定上报")
            return
        }

        // 使用协程调用服务端接口
        lifecycleScope.launch {
            // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed, so
            // the report is dropped if that happens before the call completes.
            try {
                val glassesDevice = GlassesDevice().apply {
                    this.userId = userId
                    // The device MAC address is sent as deviceSn.
                    this.deviceSn = deviceMac
                }

                // 创建API请求对象
                val apiRequest = ApiGlassesDeviceSavePostReq().apply {
                    _requestBody = glassesDevice
                }
                // The result is only logged; any exception from the call goes to the catch below
                // and is logged, with no retry.
                val result = MRpcClient.asyncCall {
                    apiGlassesDeviceSavePost(apiRequest)
                }
                MPLogger.info(TAG + "device_bind", "设备绑定上报成功: userId=$userId, deviceSn=$deviceMac, result=$result")

            } catch (e: Exception) {
                MPLogger.error(TAG + "device_bind", "设备绑定上报失败: ${e.message}")
            }
        }
    }
    
    /**
     * Pausing cancels neither the timeout nor the connect thread, so the timer keeps running while
     * the screen is in the background and is restarted on the next resume.
     */
    override fun onPause() {
        super.onPause()
        MPLogger.debug(TAG + "data_test_", "ConnectingFragment-onPause")
    }

    /**
     * Removing the listener stops late session callbacks from navigating, and cancelling the timer
     * stops the runnable from showing a dialog for a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        MPLogger.debug(TAG + "data_test_", "ConnectingFragment-onDestroy")
        // 移除设备监听器
        AntGlassesManager.getInstance().removeListener(listener)
        customLottieView?.let {
            it.release()
        }
        // 停止加载动画
        ivLoading.clearAnimation()
        // 取消超时检测
        cancelTimeoutCheck()
    }
}
