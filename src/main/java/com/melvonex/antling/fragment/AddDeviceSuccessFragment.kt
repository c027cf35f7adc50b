/*
 * Shows the success screen after a glasses device is added. It binds the views, fills localized
 * text through Bailingual, shows the device name from the fragment arguments, and plays a Lottie
 * animation in place of the static glasses image. The back key is swallowed while the fragment is
 * resumed: a callback is added in onResume and removed in onPause. The tutorial button and the
 * result dialog both lead to toNewbieGuide. pairDevice shows a blocking spinner and races a
 * 60-second timeout against the pairing callback, and isDialogShowing keeps result dialogs to one
 * at a time.
 */
package com.melvonex.antling.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.ant.glasses.sdk.util.AntBluetoothUtil
import com.melvonex.antling.R
import com.melvonex.antling.activity.ConnectDevicesActivity
import com.melvonex.antling.activity.KeyGuideStartActivity
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.mpaas.mas.adapter.api.MPLogger

/**
 * 添加设备成功 Fragment
 * 功能：显示设备添加成功状态，包括动画和配对结果提示
 */
class AddDeviceSuccessFragment : BaseFragment() {
    // UI 控件（严格匹配 XML 控件 ID）
    private lateinit var ivBack: ImageView
    private lateinit var ivGlasses: ImageView
    private lateinit var ivSuccessIcon: ImageView
    private lateinit var lottieAnimation: CustomLottieView
    private lateinit var tvTestTitle: TextView
    private lateinit var tvDeviceName: TextView
    private lateinit var tvPairingStatus: TextView
    private lateinit var btnStartTutorial: Button

    // 蓝牙配对工具相关
    private var bluetoothUtil: AntBluetoothUtil? = null
    /**
     * Held so dismissDownloadLoading can close the spinner from either the timeout or the pairing
     * callback. It is null when no spinner is held.
     */
    private var downloadProgressDialog: ProgressDialog? = null

    private var isDialogShowing = false  // 防重复弹框标志
    /**
     * Created in onResume and removed in onPause, so the back key is blocked only while this
     * fragment is resumed.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    internal val TAG = "GLASS_AddDeviceSuccessFragment_"

    override fun getLayoutId(): Int = R.layout.fragment_add_success

    // 所有静态文字通过 Bailingual.getText(key, 默认中文) 取用
    private fun initBailingualTexts() {
        tvTestTitle.text = Bailingual.getText("add_glasses_title", "添加眼镜")
        tvPairingStatus.text = Bailingual.getText("device_pairing_success", "配对成功")
        btnStartTutorial.text = Bailingual.getText("guide_start", "开始操作指引 →")
    }

    override fun initView(view: View?) {
        // 视图为空或找不到返回按钮时直接返回
        if (view == null) return
        // If the back button is missing, initView ends here. The other views are then never bound,
        // and the texts, listeners and animation are never set up.
        ivBack = view.findViewById(R.id.iv_back) ?: return
        ivGlasses = view.findViewById(R.id.iv_glasses)
        ivSuccessIcon = view.findViewById(R.id.iv_success_icon)
        lottieAnimation = view.findViewById(R.id.lottie_animation)
        tvTestTitle = view.findViewById(R.id.tv_test_title)
        tvDeviceName = view.findViewById(R.id.tv_device_name)
        tvPairingStatus = view.findViewById(R.id.tv_pairing_status)
        btnStartTutorial = view.findViewById(R.id.btn_start_tutorial)

        // 静态文字从 Bailingual 读取
        initBailingualTexts()

        // The tap closes the whole flow only when the host is ConnectDevicesActivity. In any other
        // host it does nothing.
        ivBack.setOnClickListener {
            val act = activity
            if (act is ConnectDevicesActivity) {
                act.clearFragmentsAndFinish()
            }
        }

        // 开始操作指引按钮点击事件
        btnStartTutorial.setOnClickListener {
            onStartTutorialClick()
        }

        // Falls back to "Unknown" when the arguments or the name are absent. initData later
        // overwrites this text.
        val deviceName = arguments?.getString(ARG_DEVICE_NAME) ?: "Unknown"
        arguments?.getString(ARG_DEVICE_ADDRESS)
        tvDeviceName.text = deviceName

        // 隐藏眼镜图，显示 Lottie 动画
        initLottieAnimation()
    }

    override fun onResume() {
        super.onResume()
        // A new callback is added on each resume, and onPause removes it so callbacks do not pile
        // up in the dispatcher.
        enableBackPressInterceptor()
    }

    override fun onPause() {
        super.onPause()
        backPressedCallback?.remove()
        backPressedCallback = null
    }

    private fun enableBackPressInterceptor() {
        // An enabled callback with an empty handler consumes the back press, so the dispatcher
        // neither pops nor finishes anything.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 禁用返回键：不做任何处理
            }
        }
        activity?.onBackPressedDispatcher?.apply {
            // This fragment is passed as the lifecycle owner, so the dispatcher also drops the
            // callback once the fragment is destroyed.
            addCallback(this@AddDeviceSuccessFragment, backPressedCallback!!)
        }
    }

    override fun initData() {
        // The "AntLing 19" default applies only when arguments exist but lack the name. With no
        // arguments at all, the text becomes empty.
        val deviceName = arguments?.getString(ARG_DEVICE_NAME, "AntLing 19") ?: ""
        tvDeviceName.text = deviceName
    }

    /**
     * 设置设备名称（供外部调用）
     */
    fun setDeviceName(name: String) {
        // initView must already have bound tvDeviceName, or the lateinit access throws.
        tvDeviceName.text = name
    }

    /**
     * 开始操作指引按钮点击事件
     */
    private fun onStartTutorialClick() {
        toNewbieGuide()
    }

    /**
     * 显示loading弹框
     */
    private fun showDownloadLoading(message: String) {
        val act = activity
        if (act != null) {
            // Nothing is shown while the fragment is detached. The dialog cannot be cancelled by
            // touch or the back key, so only dismissDownloadLoading closes it.
            downloadProgressDialog = ProgressDialog(act).apply {
                setMessage(message)
                setProgressStyle(ProgressDialog.STYLE_SPINNER)  // 加载中样式（圆形旋转）
                setCanceledOnTouchOutside(false)
                setCancelable(false) // 禁止返回键取消
                show()
            }
        }
    }

    /**
     * 关闭loading弹框
     */
    internal fun dismissDownloadLoading() {
        // Does nothing when no spinner is held. It clears the field, so a repeated call is a
        // no-op.
        downloadProgressDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            downloadProgressDialog = null
        }
    }

    // -------------------------- 蓝牙配对核心逻辑 --------------------------
    /**
     * 蓝牙配对
     */
    private fun pairDevice(deviceName: String, deviceAddress: String) {
        // 显示配对loading
        showDownloadLoading(Bailingual.getText("device_pairing_4", "正在蓝牙配对，请稍等..."))
        MPLogger.debug("${TAG}data_test_", "开始配对，address : $deviceAddress")
// 释放旧的 bluetoothUtil（如果不为 null）
        bluetoothUtil?.release()
// 重新创建 bluetoothUtil 实例
        val activity = requireActivity()
        // Each call releases the previous util and builds a new one bound to the host activity.
        bluetoothUtil = AntBluetoothUtil(activity)
        val handler = Handler(Looper.getMainLooper())
        val runnable = Runnable {
            MPLogger.warn("${TAG}data_test_", "配对超时，强制关闭 loading")
            dismissDownloadLoading()
            showPairingResultDialog(Bailingual.getText("device_pairing_5", "配对超时"), Bailingual.getText("device_phone", "您可以在手机设置 - 蓝牙中手动配对这个设备"))
        }
        // After 60000 ms with no onPairingResult, the runnable closes the spinner and shows a hint
        // to pair manually in phone settings.
        handler.postDelayed(runnable,60000L)
        MPLogger.debug("${TAG}data_test_", "配对设备名称：$deviceName")
// 开始配对
        bluetoothUtil?.startPairing(
            requireActivity(),
            deviceAddress,
            deviceName,
            object : AntBluetoothUtil.BluetoothPairingCallback {
                override fun onPairingResult(success: Boolean, device: BluetoothDevice?, message: String?) {
                    // The timeout is cancelled first so it cannot fire after a result has already
                    // arrived.
                    handler.removeCallbacks(runnable)
                    dismissDownloadLoading()
                    if (success) {
                        MPLogger.debug("${TAG}data_test_", "配对成功")
                    } else {
                        MPLogger.warn("${TAG}data_test_", "配对失败:$message")
                        // Success only logs. Failure shows the library message, or a localized
                        // default when that message is null.
                        showPairingResultDialog(Bailingual.getText("pairing_failed", "配对失败"), message ?: Bailingual.getText("pairing_failed_1", "配对失败，请重试"))
                    }
                }
                override fun onPairingStateChanged(state: Int, device: BluetoothDevice?) {
                    super.onPairingStateChanged(state, device)
                    MPLogger.debug("${TAG}data_test_", "配对状态变化：state=$state")
                }
            }
        )
    }

    /**
     * 显示配对结果弹框（防重复）
     */
    internal fun showPairingResultDialog(title: String, message: String) {
        // 防重复：如果弹框已显示，直接返回
        if (isDialogShowing) {
            MPLogger.warn("${TAG}data_test_", "对话框已显示，跳过本次弹框")
            return
        }
        // The flag is set before the activity check and is reset only by the dismiss listener
        // below.
        isDialogShowing = true

        val act = activity
        // The dialog is skipped when the activity is finishing or destroyed, since it could not
        // attach a window then.
        if (act != null && !act.isFinishing && !act.isDestroyed) {
            AlertDialog.Builder(act)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Bailingual.getText("confirm", "确定")) { _, _ ->
                    // 点击确定：跳转到操作指引
                    toNewbieGuide()
                }
                .setOnDismissListener {
                    // 弹框关闭：重置标志
                    isDialogShowing = false
                }
                .setCancelable(false) // 禁止返回键关闭，必须点击按钮
                .show()

        }
    }

    /**
     * 跳转到新手引导页面
     */
    fun toNewbieGuide() {
        // 延迟关闭当前页面
        Handler(Looper.getMainLooper()).postDelayed({
            // This runs 600 ms after the guide activity is started, so the guide is launched
            // before the host clears its fragments and finishes. The activity may be null by then.
            val act = activity
            if (act is ConnectDevicesActivity) {
                act.clearFragmentsAndFinish()
            }
        }, 600)
        // 启动新手引导
        startActivity(
            Intent(
                context,
                KeyGuideStartActivity::class.java
            ))
    }

    /**
     * 初始化 Lottie 动画
     */
    private fun initLottieAnimation() {
        // The static glasses image is hidden and the animation is shown. Its JSON is loaded from
        // the app assets.
        ivGlasses.visibility = View.GONE
        lottieAnimation.visibility = View.VISIBLE

        //加载 Lottie 动画
        lottieAnimation.setAnimationFromAssets("lottie/add_glass_finish.json")
    }

    override fun onDestroyView() {
        // The animation is released every time the view is destroyed. bluetoothUtil is released
        // and set to null so the next pairDevice starts fresh.
        super.onDestroyView()
        // 释放动画资源
        lottieAnimation.release()
        // 释放蓝牙配对资源
        bluetoothUtil?.release()
        bluetoothUtil = null
    }

    companion object {
        /**
         * These keys are shared by newInstance and by the readers in initView and initData.
         */
        private const val ARG_DEVICE_NAME = "device_name"
        private const val ARG_DEVICE_ADDRESS = "device_address"

        /**
         * 创建 Fragment 实例
         *
         * @param name 设备名称
         * @param address 设备 MAC 地址
         * @return AddDeviceSuccessFragment 实例
         */
        fun newInstance(name: String, address: String): AddDeviceSuccessFragment {
            // The name and address travel in the arguments Bundle, so they survive fragment
            // recreation.
            val fragment = AddDeviceSuccessFragment()
            val args = Bundle()
            args.putString(ARG_DEVICE_NAME, name)
            args.putString(ARG_DEVICE_ADDRESS, address)
            fragment.arguments = args
            return fragment
        }
    }
}
