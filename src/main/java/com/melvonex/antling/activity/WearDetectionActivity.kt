/*
 * Lets the user turn the glasses' wear detection on or off. The switch starts from the
 * device-reported value in Constants.bleSGSet, where 1 means on. Each user toggle is saved locally
 * with SPManager, logged, and sent to the device through AntGlassesManager. A DeviceListener,
 * added in onCreate and removed in onDestroy, re-reads that value whenever the device reports
 * changed SG settings and moves the switch to match.
 */
package com.melvonex.antling.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.ant.glasses.Constants
import com.ant.glasses.sdk.AntGlassesManager
import com.ant.glasses.sdk.listener.DeviceListener
import com.melvonex.antling.R
import com.melvonex.antling.databinding.ActivityWearDetectionBinding
import com.melvonex.antling.tools.Constant
import com.melvonex.antling.tools.SPManager
import com.gyf.immersionbar.ImmersionBar
import com.mpaas.mas.adapter.api.MPLogger

class WearDetectionActivity : BaseAppCompatActivity() {

    private val TAG = "GLASS_WearDetectionActivity_"
    private lateinit var mBinding: ActivityWearDetectionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_wear_detection)
        mBinding.lifecycleOwner = this
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init()

        mBinding.tvBack.setOnClickListener { finish() }

        setupWearDetectionSwitch()
        // The listener is registered only after mBinding is assigned, because it reads the
        // lateinit binding and would throw if it were called earlier.
        AntGlassesManager.getInstance().addListener(deviceListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate so the manager stops calling into this
        // finished screen.
        AntGlassesManager.getInstance().removeListener(deviceListener)
    }

    private fun setupWearDetectionSwitch() {
        val switch = mBinding.switchWearDetection
        // 初始状态取自设备上报的 SG 设置
        val enabled = Constants.bleSGSet.mWearDetection == 1
        switch.setChecked(enabled)

        switch.setOnCheckedChangeListener { enabled ->
            SPManager.saveBoolean(Constant.WEAR_DETECTION_ENABLED, enabled)
            MPLogger.info(TAG, "佩戴检测开关: $enabled")
            AntGlassesManager.getInstance().sendWearDetectionConfig(enabled)
        }
    }

    private val deviceListener = object : DeviceListener {
        override fun onSGSetChanged(data: Any?) {
            val mWearDetection = Constants.bleSGSet.mWearDetection
            MPLogger.info(TAG, "onSGSetChanged: mWearDetection=$mWearDetection")
            mBinding.switchWearDetection.setChecked(mWearDetection == 1)
        }
    }


}
