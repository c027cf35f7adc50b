/*
 * Shows a read-only device info screen: in onCreate it binds the layout and sets a transparent
 * status bar with dark icons. It then fills the Bluetooth name and MAC address from
 * MPKVStorageUtil under Constant keys, and builds the firmware string from FirmwareVersionManager.
 * Each value is read once, when the screen is created.
 */
package com.melvonex.antling.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Toast

import androidx.databinding.DataBindingUtil

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.sdk.util.MPKVStorageUtil
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.ActivityDeviceInfoBinding
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.util.FirmwareVersionManager
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger

class DeviceInfoActivity : BaseAppCompatActivity() {
    private lateinit var mBinding: ActivityDeviceInfoBinding
    /**
     * Prefix for every MPLogger debug and error line written by this screen.
     */
    private val TAG = "GLASS_DeviceInfoActivity_"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_info)
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .init()
        
        // 返回按钮点击事件
        mBinding.tvBack.setOnClickListener {
            finish()
        }

        updateBluetoothNameText()

        // MAC 地址长按复制
        mBinding.tvMacAddress.setOnLongClickListener {
            val macAddress = mBinding.tvMacAddress.text.toString()
            if (macAddress.isNotEmpty() && macAddress != "--") {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("MAC 地址", macAddress)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, Bailingual.getText("copy_mac_address", "已复制 MAC 地址"), Toast.LENGTH_SHORT).show()
            }
            // Returning true marks every long press as handled, even a skipped one.
            true
        }

        updateMacAddress()
        // 显示固件版本
        updateFirmwareVersionText()
    }

    /**
     * Only calls super, so nothing shown here is refreshed when the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * 显示固件版本
     * 格式：固件版本.IPC 版本，缺失部分显示为 "--"
     */
    private fun updateFirmwareVersionText() {
        // Each part falls back to "--" on its own: a version "1.2.0" with no IPC version shows
        // "1.2.0.--", and if both are missing it shows "--.--".
        val version = FirmwareVersionManager.getFirmwareVersion() ?: "--"
        val ipc = FirmwareVersionManager.getIpcVersion() ?: "--"
        mBinding.tvFirmwareVersion.text = version + "." + ipc
    }

    private fun updateBluetoothNameText() {
        try {
            // 从 MPKV 获取蓝牙名
            val deviceName = MPKVStorageUtil.getString(this@DeviceInfoActivity, Constant.DEVICE_NAME)
            mBinding.tvBluetoothName.setText(deviceName)
            MPLogger.debug(TAG, "updateBluetoothNameText: 蓝牙名 = $deviceName")
        } catch (e: Exception) {
            MPLogger.error(TAG, "updateBluetoothNameText: 蓝牙名失败 - ${e.message}")
            mBinding.tvBluetoothName.setText("")
        }
    }

    private fun updateMacAddress() {
        try {
            val macAddress = MPKVStorageUtil.getString(this@DeviceInfoActivity, Constant.MAC_ADDRESS);
            mBinding.tvMacAddress.setText(macAddress)
            MPLogger.debug(TAG, "updateMacAddress: MAC 地址 = $macAddress")
        } catch (e: Exception) {
            MPLogger.error(TAG, "updateMacAddress: 获取 MAC 地址失败 - ${e.message}")
            mBinding.tvMacAddress.setText("")
        }
    }
}
