/*
 * Shows the current firmware version and runs FirmwareUpgradeViewModel's download, transfer and
 * upgrade flow, turning its LiveData into view visibility, button state and progress. The view
 * model is assigned before super.onCreate, so base-class setup running inside that call can
 * already read the lateinit field. The upgrade button checks Wi-Fi, Bluetooth and battery in that
 * order before starting. While downloadState is anything but IDLE, both the toolbar back button
 * and system back are refused. Download and upgrade progress both write to one ClipDrawable layer,
 * and a connection event is posted once in initData and once in onDestroy.
 */
package com.melvonex.antling.activity

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ToastUtils
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityFirmwareUpgradeBinding
import com.melvonex.antling.dialog.CommonConfirmDialog
import com.melvonex.antling.event.DevicetoothConnectionEvent
import com.melvonex.antling.event.EventBusHelper
import com.melvonex.antling.util.ImportStatusManager
import com.melvonex.antling.util.WifiUtil
import com.melvonex.antling.viewmodel.FirmwareUpgradeViewModel
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 固件升级页
 *
 * 负责展示固件版本信息、下载进度和传输进度，当有新版本时引导用户升级
 */
class FirmwareUpgradeActivity : BaseActivity<ActivityFirmwareUpgradeBinding>() {

    companion object {
        private const val TAG = "GLASS_FirmwareUpgradeActivity_"
        /**
         * Percentage compared against ImportStatusManager.getDevicePower() with a strict
         * less-than, so 49 blocks the upgrade and 50 lets it start.
         */
        private const val MIN_BATTERY_LEVEL = 50
    }

    private lateinit var viewModel: FirmwareUpgradeViewModel
    /**
     * Stays null if the progress bar background is not a LayerDrawable or has no ClipDrawable
     * progress layer; every level write uses a safe call, so the bar then never moves.
     */
    private var progressDrawable: ClipDrawable? = null

    override fun getLayoutId(): Int = R.layout.activity_firmware_upgrade

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[FirmwareUpgradeViewModel::class.java]
        
        super.onCreate(savedInstanceState)

        mBinding.viewModel = viewModel
        // Setting the lifecycle owner lets LiveData expressions in the bound layout update, in
        // addition to the explicit observers registered below.
        mBinding.lifecycleOwner = this

        observeUpgradeState()
        observeDownloadState()
        
        setupBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts the same event as initData but with the second flag false, pairing with the true
        // sent when the page opened; cleanup runs after it.
        EventBusHelper.post(DevicetoothConnectionEvent(true, false, "Ant Glasses"))
        viewModel.cleanup()
    }

    override fun initData() {
        initBailingualTexts()
        // Paired with the event posted in onDestroy, so the flag stays true only while this page
        // exists.
        EventBusHelper.post(DevicetoothConnectionEvent(true, true, "Ant Glasses"))
        setupToolbar()
        setupClickListeners()
        // Called last, after the texts and listeners are set, so results arriving through the
        // observed LiveData find the views ready.
        viewModel.loadFirmwareVersionInfo()
    }
    
    /**
     * 初始化 Bailingual 文本
     */
    private fun initBailingualTexts() {
        // Each Bailingual lookup passes a key plus a Chinese fallback string used as the second
        // argument.
        mBinding.titleTv.text = Bailingual.getText("upgrade_firmware_upgrade", "固件升级")
        mBinding.currentVersionTitleTv.text = Bailingual.getText("upgrade_version_4", "当前固件版本")
        mBinding.tvHasNewVersion.text = Bailingual.getText("upgrade_version_6", "有新版本可升级")
        mBinding.updateNotesTitleTv.text = Bailingual.getText("update_description", "更新说明")
        mBinding.tvTips.text = Bailingual.getText("upgrade_tips", "在升级过程中，请保持眼镜开机，不要关闭 App。同时，为保证电量充足，升级中建议将眼镜保持50%电量以上。")
        mBinding.btnUpgradeNow.text = Bailingual.getText("upgrade_now", "现在升级")
        
        // 初始化 ClipDrawable
        initProgressButton()
    }
    
    /**
     * 初始化进度按钮 ClipDrawable
     */
    private fun initProgressButton() {
        val layerDrawable = mBinding.progressBar.background as? LayerDrawable
        // A ClipDrawable level runs from 0 to 10000, and 0 shows none of the progress layer, which
        // is the starting value set below.
        progressDrawable = layerDrawable?.findDrawableByLayerId(android.R.id.progress) as? ClipDrawable
        
        // 初始状态：进度为 0
        progressDrawable?.level = 0
    }

    private fun setupToolbar() {
        mBinding.tvBack.setOnClickListener {
            // 检查是否正在升级
            if (viewModel.downloadState.value != FirmwareUpgradeViewModel.DownloadState.IDLE) {
                // Any state other than IDLE, including COMPLETED, blocks leaving through the
                // toolbar, matching the system back rule below.
                ToastUtils.showShort(Bailingual.getText("upgrading_no_back", "升级过程中无法返回"))
                return@setOnClickListener
            }
            finish()
        }
    }
    
    /**
     * 设置返回按钮拦截
     */
    private fun setupBackPressed() {
        // Enabled with true and tied to this lifecycle, so it replaces the default back behaviour
        // for as long as the activity is alive.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 检查是否正在升级
                if (viewModel.downloadState.value != FirmwareUpgradeViewModel.DownloadState.IDLE) {
                    ToastUtils.showShort(Bailingual.getText("upgrading_no_back", "升级过程中无法返回"))
                    return
                }
                finish()
            }
        })
    }

    private fun setupClickListeners() {
        // 立即升级按钮
        mBinding.btnUpgradeContainer.setOnClickListener {
            // Each failed check returns early, so a single tap reports only the first unmet
            // condition: Wi-Fi, then Bluetooth, then battery.
            MPLogger.debug(TAG, "点击现在升级按钮")
            
            // 检查 Wi-Fi 是否打开
            if (!WifiUtil.isWifiEnabled(this)) {
                MPLogger.warn(TAG, "WiFi 未打开，无法进行升级")
                
                // 弹出Dialog提示用户去打开WiFi
                CommonConfirmDialog.Builder(this)
                    .setTitle(Bailingual.getText("wifi_required_title", "需要打开 WiFi"))
                    .setMessage(Bailingual.getText("wifi_required_message", "固件升级需要连接 WiFi，是否立即前往设置？"))
                    .setConfirmText(Bailingual.getText("go_to_settings", "去设置"))
                    .setCancelText(Bailingual.getText("cancel", "取消"))
                    .setConfirmBgColor(Color.parseColor("#007AFF"))
                    .show(object : CommonConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Only opens settings; the upgrade does not start afterwards, so the
                            // user must come back and tap again.
                            openWifiSettings()
                        }
                        override fun onCancel() {
                            // 用户取消，不做任何操作
                        }
                    })
                return@setOnClickListener
            }
            
            // 检查蓝牙是否打开
            if (!isBluetoothEnabled()) {
                MPLogger.warn(TAG, "蓝牙未打开，无法进行升级")
                
                // 弹出Dialog提示用户去打开蓝牙
                CommonConfirmDialog.Builder(this)
                    .setTitle(Bailingual.getText("bluetooth_required_title", "需要打开蓝牙"))
                    .setMessage(Bailingual.getText("bluetooth_required_message", "固件升级需要连接蓝牙，是否立即前往设置"))
                    .setConfirmText(Bailingual.getText("go_to_settings", "去设置"))
                    .setCancelText(Bailingual.getText("cancel", "取消"))
                    .setConfirmBgColor(Color.parseColor("#007AFF"))
                    .show(object : CommonConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            openBluetoothSettings()
                        }
                        override fun onCancel() {
                            // 用户取消，不做任何操作
                        }
                    })
                return@setOnClickListener
            }
            
            // 检查电量是否足够
            val currentBattery = ImportStatusManager.getDevicePower()
            // Logged before the threshold test, so the value appears in logs even when the upgrade
            // is refused.
            MPLogger.info(TAG, "当前设备电量：$currentBattery%")
            
            if (currentBattery < MIN_BATTERY_LEVEL) {
                MPLogger.warn(TAG, "电量不足 50%，无法进行升级")
                ToastUtils.showShort(Bailingual.getText("upgrade_battery_low", "电量不足50%，请充电后重试"))
                return@setOnClickListener
            }
            
            // Reached only after all three checks pass; the DOWNLOADING state then disables this
            // container against repeated taps.
            viewModel.startDownloadAndTransfer()
        }
    }
    
    /**
     * 打开 Wi-Fi 设置页面
     */
    private fun openWifiSettings() {
        // If no activity can handle the intent, startActivity throws; the failure is logged and
        // shown as a toast instead of crashing the page.
        try {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            MPLogger.error(TAG, "打开 WiFi 设置失败：${e.message}")
            ToastUtils.showShort(Bailingual.getText("unable_open_wifi", "无法打开WiFi设置"))
        }
    }
    
    /**
     * 检查蓝牙是否开启
     */
    private fun isBluetoothEnabled(): Boolean {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as disabled
        // and leads to the Bluetooth dialog.
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled
    }
    
    /**
     * 打开蓝牙设置页面
     */
    private fun openBluetoothSettings() {
        // Same guard as the Wi-Fi settings path, with its own log text and toast key.
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            startActivity(intent)
        } catch (e: Exception) {
            MPLogger.error(TAG, "打开蓝牙设置失败：${e.message}")
            ToastUtils.showShort(Bailingual.getText("unable_open_bluetooth", "无法打开蓝牙设置"))
        }
    }
    
    /**
     * 观察下载状态
     */
    private fun observeDownloadState() {
        // 观察下载状态
        viewModel.downloadState.observe(this) { state ->
            when (state) {
                // isEnabled is changed only here and in the IDLE branch, so the other states keep
                // whatever value was set last.
                FirmwareUpgradeViewModel.DownloadState.DOWNLOADING -> {
                    // 显示进度条，隐藏立即升级按钮
                    mBinding.progressBar.visibility = View.VISIBLE
                    mBinding.btnUpgradeNow.visibility = View.GONE
                    mBinding.tvProgressText.visibility = View.VISIBLE
                    mBinding.btnUpgradeContainer.isEnabled = false // 下载中按钮不可点击
                }
                FirmwareUpgradeViewModel.DownloadState.TRANSFERRING -> {
                    // 显示进度条，隐藏立即升级按钮
                    mBinding.progressBar.visibility = View.VISIBLE
                    mBinding.btnUpgradeNow.visibility = View.GONE
                    mBinding.tvProgressText.visibility = View.VISIBLE
                }
                FirmwareUpgradeViewModel.DownloadState.UPGRADING -> {
                    // 固件升级中，显示进度条
                    mBinding.progressBar.visibility = View.VISIBLE
                    mBinding.btnUpgradeNow.visibility = View.GONE
                    mBinding.tvProgressText.visibility = View.VISIBLE
                }
                FirmwareUpgradeViewModel.DownloadState.COMPLETED -> {
                    // 升级完成，显示完成文本
                    mBinding.progressBar.visibility = View.VISIBLE
                    mBinding.btnUpgradeNow.visibility = View.GONE
                    mBinding.tvProgressText.visibility = View.VISIBLE
                    // The fixed completion text overwrites the progress text, but any later
                    // progressText emission replaces it again.
                    mBinding.tvProgressText.text = Bailingual.getText("upgrade_complete", "升级完成")
                }
                FirmwareUpgradeViewModel.DownloadState.IDLE -> {
                    // 恢复初始状态
                    mBinding.progressBar.visibility = View.GONE
                    mBinding.btnUpgradeNow.visibility = View.VISIBLE
                    mBinding.tvProgressText.visibility = View.GONE
                    // Returning to IDLE undoes every DOWNLOADING change and resets the bar to
                    // empty, so a retry starts from zero.
                    mBinding.btnUpgradeContainer.isEnabled = true // 重新启用按钮
                    // 重置进度为 0
                    progressDrawable?.level = 0
                }
                else -> {}
            }
        }
        
        // 观察下载进度
        viewModel.downloadProgress.observe(this) { progress ->
            // progress 是 0-100 的百分比，转换为 0-10000 的 level
            val level = progress * 100
            // Converts percent to level, for example 37 gives 3700 and 100 gives 10000, which
            // shows the whole layer.
            progressDrawable?.level = level
        }
        
        // 观察进度文本
        viewModel.progressText.observe(this) { text ->
            mBinding.tvProgressText.text = text
        }
        
        // 观察下载提示文本
        viewModel.downloadTip.observe(this) { tip ->
            if (tip.isNotEmpty()) {
                // Empty tips are skipped, so setting the tip to an empty string clears it without
                // showing a toast.
                ToastUtils.showShort(tip)
            }
        }
        
        // 观察升级阶段
        viewModel.currentUpgradeStage.observe(this) { stage ->
            when (stage) {
                // Every stage branch is empty, so changes in upgrade stage have no visible effect
                // on this page.
                FirmwareUpgradeViewModel.UpgradeStage.BLUETOOTH -> {
                }
                FirmwareUpgradeViewModel.UpgradeStage.IPC -> {
                }
                FirmwareUpgradeViewModel.UpgradeStage.NONE -> {
                }
                else -> {}
            }
        }
        
    }
    
    /**
     * 观察升级状态
     */
    private fun observeUpgradeState() {
        // 观察升级状态
        viewModel.isUpgrading.observe(this) { isUpgrading ->
            // 升级状态变化时，按钮显示由 downloadState 控制
        }
        
        // 观察升级进度
        viewModel.upgradeProgress.observe(this) { progress ->
            // progress 是 0-100 的百分比，转换为 0-10000 的 level
            val level = progress * 100
            // Writes the same drawable as downloadProgress, so whichever LiveData emits last
            // decides the shown bar.
            progressDrawable?.level = level
        }

        viewModel.hasNewVersion.observe(this) {
            val hasNewVersion = it
            
            MPLogger.info(TAG, "hasNewVersion: $it")
            // With no new version, the whole button area and the progress views are hidden,
            // whatever the download state.
            if (!hasNewVersion) {
                // 如果没有新版本，隐藏升级按钮和进度条
                mBinding.btnUpgradeContainer.visibility = View.GONE
                mBinding.btnUpgradeNow.visibility = View.GONE
                mBinding.progressBar.visibility = View.GONE
                mBinding.tvProgressText.visibility = View.GONE

                // If a completed upgrade is followed by hasNewVersion turning false, that is read
                // as success: a toast is shown and the page closes.
                if (viewModel.downloadState.value == FirmwareUpgradeViewModel.DownloadState.COMPLETED) {
                    ToastUtils.showShort(Bailingual.getText("firmware_upgrade", "固件升级成功"))
                    // The delayed finish is posted on the root view, so the toast has 1500 ms to
                    // show before the activity closes.
                    mBinding.root.postDelayed({
                        finish()
                    }, 1500)
                }
                
            } else {
                // 有新版本，显示升级按钮
                mBinding.btnUpgradeContainer.visibility = View.VISIBLE
                // 根据下载状态决定显示哪个按钮
                if (viewModel.downloadState.value == FirmwareUpgradeViewModel.DownloadState.IDLE) {
                    // Outside IDLE, the upgrade button keeps the visibility set by the
                    // download-state observer, so the progress bar stays in front.
                    mBinding.btnUpgradeNow.visibility = View.VISIBLE
                }
            }
        }
        
    }
}
