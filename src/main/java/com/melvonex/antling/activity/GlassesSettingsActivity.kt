/*
 * Shows the glasses settings screen. It reflects the live connection state in which rows respond
 * and how faded they look, shows the stored MAC address and a firmware version string, and routes
 * to sub-screens for wear detection, device info, guide, gestures and firmware upgrade. The
 * DeviceListener field feeds connection changes, version strings and device operation results from
 * AntGlassesManager back into the views; it is added in onCreate and removed in onDestroy.
 * Unbinding and factory reset both end in cleanDeviceInfo, which reports the unbind to the server,
 * clears the SDK's binding and saved device info, and closes the page 2.1 s later. A reset that
 * also clears the SD card waits for the device's op callback, with a 60 s timer as fallback.
 */
package com.melvonex.antling.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.ant.glasses.sdk.model.IPCException
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityGlassesSettingsBinding
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.dialog.FactoryResetDialog
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.service.model.GlassesDevice
import com.melvonex.antling.service.request.ApiGlassesDeviceDeletePostReq
import com.melvonex.antling.service.rpc.MRpcClient
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.melvonex.antling.util.FirmwareVersionManager
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.LoadingUtil
import com.melvonex.antling.util.UILanguageMapper
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger
import com.valrevia.smable3.entity.BleIPCOTAState

import kotlinx.coroutines.launch

class GlassesSettingsActivity : BaseAppCompatActivity() {
    /**
     * Set in onCreate, and every other method reads views through it, so nothing that touches
     * views may run before setContentView.
     */
    private lateinit var mBinding: ActivityGlassesSettingsBinding
    /**
     * Used both as the plain log tag and, with the device_unbind suffix, as the tag for
     * server-report logs.
     */
    private val TAG = "GLASS_GlassesSettingsActivity_"
    /**
     * Starts false, so rows look disabled until onResume asks the SDK or onSessionStateChanged
     * reports a connection; each row's click handler checks it as well.
     */
    private var mIsConnected = false

    // 恢复出厂设置超时处理
    private var resetTimeoutHandler: Handler? = null
    /**
     * Kept together with its handler so cancelResetTimeoutTimer can remove exactly the pending
     * callback; null when no reset wait is running.
     */
    private var resetTimeoutRunnable: Runnable? = null
    /**
     * Shorter than the 70000 ms passed to the loading dialog on reset, so the fallback cleanup
     * plus its 2100 ms close delay (62.1 s in all) ends before that dialog's own limit.
     */
    private val RESET_TIMEOUT = 60000L // 60s
    /**
     * True only from the start of a clear-SD-card reset until its device callback, the timeout, or
     * a cancel; onDeviceOpUpdate reads it to decide whether to stop the timer.
     */
    private var isWaitingForResetCallback = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates and binds the layout; it must come before initBailingualTexts and the listener
        // setup, which all go through mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_glasses_settings)
        // Lets lifecycle-aware bindings in the layout observe this activity.
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()

        // 初始化多语言文本
        initBailingualTexts()

        mBinding.tvBack.setOnClickListener {
            finish()
        }

        // Runs while mIsConnected is still false, but the setOnClickListener calls below make the
        // rows clickable again, so the clickability that holds is the one set again in onResume,
        // which follows onCreate.
        updateSettingsEnabledState()

        // Returning true marks the long press as consumed, so no click follows it.
        mBinding.macAddressValueTv.setOnLongClickListener {
            val macAddress = mBinding.macAddressValueTv.text.toString()
            // Skips copying when the field is empty or shows the "--" placeholder.
            if (macAddress.isNotEmpty() && macAddress != "--") {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("MAC 地址", macAddress)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, Bailingual.getText("copy_mac_address", "已复制 MAC 地址"), Toast.LENGTH_SHORT).show()
            }
            true
        }

        mBinding.glassesSettingUnbind.setOnClickListener {
            // Unbind is not gated by mIsConnected and is not touched by
            // updateSettingsEnabledState; it only needs a bound device, so it works while the
            // glasses are disconnected.
            if (!AntGlassesManager.getInstance().isDeviceBound()) {
                Toast.makeText(this, Bailingual.getText("device_pairing_3", "当前无配对设备"), Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            unBind()
        }

        // 佩戴检测
        mBinding.llWearDetection.setOnClickListener {
            // The same connected-only guard repeats in each row below, because a row can still be
            // tapped until clickability is reapplied.
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected_1", "设备未连接"))
                return@setOnClickListener
            }
            val intent = Intent(this, WearDetectionActivity::class.java)
            startActivity(intent)
        }

        // 设备信息
        mBinding.llDeviceInfo.setOnClickListener {
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected_1", "设备未连接"))
                return@setOnClickListener
            }
            val intent = Intent(this, DeviceInfoActivity::class.java)
            startActivity(intent)
        }

        // 新手引导
        mBinding.glassesSettingGuide.setOnClickListener {
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected_1", "设备未连接"))
                return@setOnClickListener
            }
            val intent = Intent(this, KeyGuideStartActivity::class.java)
            startActivity(intent)
        }

        // 手势设置
        mBinding.gestureSetting.setOnClickListener {
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected", "未连接"))
                return@setOnClickListener
            }
            val intent = Intent(this, GestureSettingActivity::class.java)
            startActivity(intent)
        }

        // 固件升级
        mBinding.firmwareCheckUpdate.setOnClickListener {
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected_1", "设备未连接"))
                return@setOnClickListener
            }

            // 跳转到固件升级页面
            val intent = Intent(this, FirmwareUpgradeActivity::class.java)
            startActivity(intent)
        }

        // 恢复出厂设置
        mBinding.recoverSetting.setOnClickListener {
            if (!mIsConnected) {
                ToastUtils.showShort(Bailingual.getText("device_not_connected_1", "设备未连接"))
                return@setOnClickListener
            }
            showFactoryResetDialog()
        }

        // Registered after the views are bound so callbacks can update them; onDestroy removes the
        // same instance so the manager stops calling into a finished activity.
        AntGlassesManager.getInstance().addListener(lister)

        // 显示 MAC 地址
        updateMacAddress()
    }

    /**
     * 初始化多语言文本
     */
    private fun initBailingualTexts() {
        // 标题
        mBinding.titleTv.text = Bailingual.getText("device_glasses_settings", "眼镜设置")

        // 功能项标题
        mBinding.newbieGuideTv.text = Bailingual.getText("guide_novice_guide", "新手引导")
        mBinding.gestureSettingsTv.text = Bailingual.getText("settings_gesture_settings", "手势设置")
        mBinding.tvWearDetection.text = Bailingual.getText("wear_detection", "佩戴检测")
        mBinding.firmwareUpgradeTv.text = Bailingual.getText("upgrade_firmware_upgrade", "固件升级")
        mBinding.tvDeviceInfo.text = Bailingual.getText("device_info", "设备信息")
        mBinding.factoryResetTv.text = Bailingual.getText("settings_factory_reset", "恢复出厂设置")
        mBinding.unbindTv.text = Bailingual.getText("unbind", "解除绑定")
    }

    /**
     * Kept in a field so the same instance goes to both addListener and removeListener.
     */
    private val lister = object : DeviceListener {
        override fun onSessionStateChanged(isConnect: Boolean) {
            super.onSessionStateChanged(isConnect)
            MPLogger.info(TAG, "onSessionStateChanged isConnected = $isConnect")
            // Stored before the refresh, since updateSettingsEnabledState reads only the field.
            mIsConnected = isConnect
            updateSettingsEnabledState()
        }

        override fun onDeviceOpUpdate(opType: Int) {
            MPLogger.debug(TAG, "onDeviceOpUpdate: state=${opType}")

            // 如果收到回调，取消超时任务
            if (isWaitingForResetCallback) {
                MPLogger.debug(TAG, "收到回调，取消超时任务")
                // Stops the 60 s fallback, so the timeout runnable does not run cleanDeviceInfo a
                // second time for the same reset.
                cancelResetTimeoutTimer()
            }

            // Runs for every op update, whether or not a reset is pending, so any device operation
            // report clears the binding and closes the page after 2.1 s.
            cleanDeviceInfo()
        }

        override fun onIPCExceptionChanged(exception: IPCException) {
            // Only errorCode 5 is handled: it ends the reset wait and dismisses the loading dialog
            // without calling cleanDeviceInfo, so the page stays open. Other codes are ignored.
            if (exception.errorCode == 5) {
                runOnUiThread {
                    cancelResetTimeoutTimer()
                    LoadingUtil.dismissLoading()
                }
            }
        }

        override fun onFirmwareVersion(version: String) {
            super.onFirmwareVersion(version)
            MPLogger.info(TAG, "收到固件版本: $version")
            // The version is cached first because updateFirmwareVersion reads only the cache,
            // never this argument.
            FirmwareVersionManager.setFirmwareVersion(version)
            updateFirmwareVersion()
        }

        override fun onReadIPCVersion(version: String) {
            super.onReadIPCVersion(version)
            MPLogger.info(TAG, "收到IPC版本: $version")
            FirmwareVersionManager.setIpcVersion(version)
            updateFirmwareVersion()
        }

        // Only logged; wear and IPC OTA state changes leave the UI as it is.
        override fun onWearWayUpdate(state: Int) {
            MPLogger.debug(TAG, "设备佩戴状态更新：${state}")
        }

        override fun onIPCOTAStateUpdate(state: BleIPCOTAState) {
            MPLogger.debug(TAG, "IPC OTA状态更新：state=${state.mState}, progress=${state.mProgress}")
        }

    }

    /**
     * 更新 MAC 地址显示
     */
    private fun updateMacAddress() {
        try {
            // The MAC comes from key-value storage under Constant.MAC_ADDRESS, not from the live
            // device, so it is shown even while disconnected.
            val macAddress = MPKVStorageUtil.getString(this@GlassesSettingsActivity, Constant.MAC_ADDRESS)
            mBinding.macAddressValueTv.text = macAddress
            MPLogger.debug(TAG, "updateMacAddress: MAC 地址 = $macAddress")
        } catch (e: Exception) {
            MPLogger.error(TAG, "updateMacAddress: 获取 MAC 地址失败 - ${e.message}")
            mBinding.macAddressValueTv.text = ""
        }
    }

    /**
     * 更新固件版本显示（从缓存读取）
     * 规则：
     * 1. 有新版本 -> 显示"有新版本"提示
     * 2. 有固件版本号且有IPC版本号 -> 显示 V{固件版本}.{IPC版本}
     * 3. 只有固件版本号 -> 显示 V{固件版本}
     * 4. 都没有 -> 隐藏版本显示
     */
    private fun updateFirmwareVersion() {
        try {
            // Both values come from the cache filled by onFirmwareVersion and onReadIPCVersion.
            val ipcVersion = FirmwareVersionManager.getIpcVersion()
            val firmwareVersion = FirmwareVersionManager.getFirmwareVersion()

            // Example: firmware "1.2" with IPC "3" gives "V1.2.3"; firmware "1.2" with a blank IPC
            // gives "V1.2"; a blank firmware gives null even when IPC is set.
            val version = when {
                // 情况1：有固件版本号且有IPC版本号，显示 V{固件版本}.{IPC版本}
                !firmwareVersion.isNullOrBlank() && !ipcVersion.isNullOrBlank() -> {
                    "V${firmwareVersion}.${ipcVersion}"
                }
                // 情况2：只有固件版本号，显示 V{固件版本}
                !firmwareVersion.isNullOrBlank() -> {
                    "V${firmwareVersion}"
                }
                // 情况3：都没有，返回null
                else -> null
            }

            // 检查是否有新版本
            if (FirmwareVersionManager.needUpdate()) {
                // A pending update wins over any known version, so the row shows the notice in
                // place of the version string.
                val firmwareVersionTv = mBinding.firmwareVersionTv
                val text = "● 有新版本"
                val spannableString = SpannableString(text).apply {
                    // The span covers only index 0 up to 1, the leading bullet; the words keep the
                    // view's own color.
                    val greenColor = ContextCompat.getColor(this@GlassesSettingsActivity, R.color.c_F15B50)
                    setSpan(
                        ForegroundColorSpan(greenColor),
                        0,
                        1,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                firmwareVersionTv.text = spannableString
                firmwareVersionTv.visibility = android.view.View.VISIBLE
                MPLogger.info(TAG, "updateFirmwareVersion: 有新版本可升级")
            } else if (!version.isNullOrBlank()) {
            // A Chinese UI adds the label prefix, for example "当前版本 V1.2.3"; other languages show
            // "V1.2.3" alone.
            val displayVersion = if (UILanguageMapper.isChinese()) {
                "当前版本 $version"
            } else {
                version
            }
            mBinding.firmwareVersionTv.text = displayVersion
            mBinding.firmwareVersionTv.visibility = android.view.View.VISIBLE
            MPLogger.info(TAG, "updateFirmwareVersion: $displayVersion，无新版本")
            } else {
                // GONE rather than INVISIBLE, so the row takes no space when no version is known.
                mBinding.firmwareVersionTv.visibility = android.view.View.GONE
                MPLogger.info(TAG, "updateFirmwareVersion: 未获取到版本信息，隐藏版本显示")
            }
        } catch (e: Exception) {
            // Any error hides the version instead of leaving old text on screen.
            MPLogger.error(TAG, "updateFirmwareVersion: 更新版本信息失败 - ${e.message}")
            mBinding.firmwareVersionTv.visibility = android.view.View.GONE
        }
    }

    /**
     * 页面从后台返回前台时，重新查询连接状态并更新UI
     */
    override fun onResume() {
        super.onResume()
        // Asks the SDK directly instead of relying on the listener-fed field; the refresh below
        // also reapplies the clickability that setOnClickListener undid in onCreate.
        mIsConnected = AntGlassesManager.getInstance().isDeviceConnected()
        updateSettingsEnabledState()
        // Re-reads the cache so versions stored while another screen was in front are shown.
        updateFirmwareVersion() // 更新版本显示（从缓存读取）
    }

    /**
     * Called by the unbind row after its bound check; nothing changes until the user confirms.
     */
    fun unBind() {
        CommonConfirmDialog.Builder(this)
            .setTitle(Bailingual.getText("unbind", "解除绑定"))
            .setMessage(Bailingual.getText("dialog_confirm_1", "是否解除绑定"))
            .setConfirmText(Bailingual.getText("unbind", "解除绑定"))
            .setCancelText(Bailingual.getText("cancel", "取消"))
            .setConfirmTextColor(android.graphics.Color.WHITE)
            .setConfirmBgColor(ContextCompat.getColor(this, R.color.c_F15B50))
            .setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray))
            .show(object : CommonConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    // Marks the device as disconnected in ImportStatusManager before any cleanup
                    // starts.
                    ImportStatusManager.setDeviceConnect(false)
                    LoadingUtil.showLoading(this@GlassesSettingsActivity, Bailingual.getText("common_text_6604", "解绑中..."))
                    // Passes false so the factory-reset success toast is not shown for a plain
                    // unbind; cleanDeviceInfo also schedules its own dismiss and finish at 2100
                    // ms.
                    cleanDeviceInfo(false)
                    val handler = Handler(Looper.getMainLooper())
                    // Fires at the same 2100 ms as cleanDeviceInfo's post, so both dismiss the
                    // dialog and call finish; this one also posts a disconnected
                    // DevicetoothConnectionEvent under the fixed name "Ant Glasses".
                    handler.postDelayed({
                        LoadingUtil.dismissLoading()
                        EventBusHelper.post(
                            DevicetoothConnectionEvent(
                                isConnected = false,
                                deviceName = "Ant Glasses"
                            )
                        )
                        finish()
                    }, 2100)
                }

                // Cancelling leaves binding and state untouched.
                override fun onCancel() {

                }
            })
    }

    /**
     * 根据连接状态更新设置项的可用性
     */
    private fun updateSettingsEnabledState() {
        // 设置项的点击状态
        mBinding.glassesSettingGuide.isClickable = mIsConnected
        mBinding.gestureSetting.isClickable = mIsConnected
        mBinding.firmwareCheckUpdate.isClickable = mIsConnected
        mBinding.recoverSetting.isClickable = mIsConnected
        mBinding.llDeviceInfo.isClickable = mIsConnected
        mBinding.llWearDetection.isClickable = mIsConnected

        // 根据连接状态调整视觉效果
        val alpha = if (mIsConnected) 1.0f else 0.6f
        // Example: disconnected gives 0.6, so labels and the MAC fade; connected restores 1.0.
        // Only the text views fade, while the row containers only lose clickability.
        mBinding.newbieGuideTv.alpha = alpha
        mBinding.gestureSettingsTv.alpha = alpha
        mBinding.firmwareUpgradeTv.alpha = alpha
        mBinding.factoryResetTv.alpha = alpha
        mBinding.macAddressTv.alpha = alpha
        mBinding.macAddressValueTv.alpha = alpha
        mBinding.tvDeviceInfo.alpha = alpha
        mBinding.tvWearDetection.alpha = alpha
    }

    /**
     * 显示恢复出厂设置确认对话框
     */
    private fun showFactoryResetDialog() {
        FactoryResetDialog.Builder(this)
            .setTitle(Bailingual.getText("settings_factory_reset", "恢复出厂设置"))
            .setMessage(
                Bailingual.getText(
                    "factory_reset_1",
                    "确认后将解除设备跟 app 的绑定关系，设备恢复出厂设置后将会清空数据，请谨慎确认！"
                )
            )
            .setConfirmText(Bailingual.getText("ui_confirm", "确认恢复"))
            .setCancelText(Bailingual.getText("cancel", "取消"))
            .setConfirmTextColor(android.graphics.Color.WHITE)
            .setConfirmBgColor(ContextCompat.getColor(this, R.color.c_F15B50))
            .setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray))
            .show(object : FactoryResetDialog.OnConfirmListener {
                // clearSdCard is the dialog's own choice and alone decides which reset path runs.
                override fun onConfirm(clearSdCard: Boolean) {
                    // 显示加载动画，超时时间70秒
                    LoadingUtil.showLoading(this@GlassesSettingsActivity, Bailingual.getText("common_text_5498", "恢复中...."), 70000L)
                    // With clearSdCard the page waits for the device's op update, or the 60 s
                    // timer, before cleaning up; without it, cleanup and the 2.1 s close start at
                    // once.
                    if (clearSdCard) {
                        AntGlassesManager.getInstance().restoreFactory(true)
                        // 开始60秒超时计时器
                        isWaitingForResetCallback = true
                        startResetTimeoutTimer()
                    } else {
                        AntGlassesManager.getInstance().restoreFactory(false)
                        cleanDeviceInfo()
                    }
                }

                override fun onCancel() {
                    // 取消操作，不做处理
                }
            })
    }

    /**
     * Defaults to showing the success toast; the unbind path passes false.
     */
    fun cleanDeviceInfo(showToast: Boolean = true) {
        // The flag in Constant is set first, ahead of any network or SDK call, and nothing here
        // clears it.
        Constant.isUnbindingSuccess = true
        // 上报解绑信息到服务端
        val deviceMac = MPKVStorageUtil.getString(this, Constant.MAC_ADDRESS)
        // The report runs in a coroutine, and its outcome does not change any of the steps that
        // follow.
        unbindDeviceFromServer(deviceMac)
        // 调用解绑，清除绑定标记
        AntGlassesManager.getInstance().unBind()

        // 清除已保存的设备信息和相关状态
        AntGlassesManager.getInstance().clearSavedDeviceInfo()

        // 延迟关闭加载动画并关闭页面
        val handler = Handler(Looper.getMainLooper())
        // The 2100 ms delay is the only gap before finish; once finish destroys the activity,
        // lifecycleScope cancels any server report still in flight.
        handler.postDelayed({
            LoadingUtil.dismissLoading()
            if (showToast) {
                Toast.makeText(
                    this@GlassesSettingsActivity,
                    Bailingual.getText("settings_factory_reset_1", "恢复出厂设置成功"), Toast.LENGTH_SHORT
                ).show()
            }
            finish()
        }, 2100)
    }

    /**
     * 上报设备解绑信息到服务端
     */
    private fun unbindDeviceFromServer(deviceMac: String?) {
        // The user id is the stored value under Constant.USER_PHONE; a blank id or a blank MAC
        // skips the report with only a warning, and the local unbind goes ahead anyway.
        val userId = SPManager.getString(Constant.USER_PHONE)
        if (userId.isNullOrBlank()) {
            MPLogger.warn("${TAG}device_unbind", "userId 为空，跳过设备解绑上报")
            return
        }
        if (deviceMac.isNullOrBlank()) {
            MPLogger.warn("${TAG}device_unbind", "deviceMac 为空，跳过设备解绑上报")
            return
        }

        lifecycleScope.launch {
            try {
                // The MAC is sent in the deviceSn field.
                val glassesDevice = GlassesDevice().apply {
                    this.userId = userId
                    this.deviceSn = deviceMac
                }

                val request = ApiGlassesDeviceDeletePostReq().apply {
                    _requestBody = glassesDevice
                }

                // Suspends until the RPC returns; any exception thrown here, including a coroutine
                // cancellation, lands in the catch below and is only logged.
                val result = MRpcClient.asyncCall {
                    apiGlassesDeviceDeletePost(request)
                }

                MPLogger.info(
                    "${TAG}device_unbind",
                    "设备解绑上报成功: userId=$userId, deviceSn=$deviceMac, result=$result"
                )
            } catch (e: Exception) {
                MPLogger.error(
                    "${TAG}device_unbind",
                    "设备解绑上报失败: ${e.message}"
                )
            }
        }
    }

    /**
     * 启动恢复出厂设置超时计时器
     */
    private fun startResetTimeoutTimer() {
        // 取消之前的计时器（如果存在）
        resetTimeoutRunnable?.let { resetTimeoutHandler?.removeCallbacks(it) }

        // On timeout the wait flag is cleared first, then the same cleanup as a normal callback
        // runs.
        resetTimeoutRunnable = Runnable {
            MPLogger.debug(TAG, "恢复出厂设置超时，执行备用处理")
            isWaitingForResetCallback = false
            cleanDeviceInfo()
        }

        // A new main-looper handler is made on each start, and any earlier pending runnable was
        // removed just above, so at most one timeout is pending.
        resetTimeoutHandler = Handler(Looper.getMainLooper())
        resetTimeoutHandler?.postDelayed(resetTimeoutRunnable!!, RESET_TIMEOUT)
    }

    /**
     * 取消恢复出厂设置超时计时器
     */
    private fun cancelResetTimeoutTimer() {
        // When no timer is pending, the null checks leave only the field resets to do, so repeated
        // calls, such as from onDestroy after a callback, change nothing more.
        resetTimeoutRunnable?.let { resetTimeoutHandler?.removeCallbacks(it) }
        resetTimeoutRunnable = null
        resetTimeoutHandler = null
        isWaitingForResetCallback = false
    }

    override fun onDestroy() {
        super.onDestroy()
        AntGlassesManager.getInstance().removeListener(lister)
        // Removes the pending fallback so its cleanDeviceInfo cannot run after the activity is
        // destroyed.
        cancelResetTimeoutTimer()
    }

}
