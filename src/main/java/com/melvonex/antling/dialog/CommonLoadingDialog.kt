package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.DialogCommonLoadingBinding
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.mpaas.mas.adapter.api.MPLogger

/**
 * Common loading dialog with a Lottie animation
 * 通用 Lottie动画 统一的加载对话框
 *
 * @param context Context
 * @param lottieAnimation Lottie animation file path
 * @param message Loading text
 */
class CommonLoadingDialog : Dialog {

    companion object {
        private const val TAG = "GLASS_CommonLoadingDialog_"
    }

    private var _binding: DialogCommonLoadingBinding? = null
    /**
     * Throws IllegalStateException before onCreate inflates the layout or after release() clears
     * it, so code outside onCreate checks _binding first.
     */
    private val binding get() = checkNotNull(_binding)

    private var lottieView: CustomLottieView? = null
    private val lottieAnimation: String
    private val message: String

    /**
     * Shows the given message as loading text
     */
    constructor(
        context: Context,
        lottieAnimation: String = "lottie/add_glass_loading.json",
        message: String = ""
    ) : super(context) {
        this.lottieAnimation = lottieAnimation
        this.message = message

        // The window feature must be requested before setContentView in onCreate, so it is done
        // here at construction.
        initDialog()
    }

    /**
     * Resolves the loading text through Bailingual
     */
    constructor(
        context: Context,
        lottieAnimation: String = "lottie/add_glass_loading.json",
        bailingKey: String,
        defaultText: String
    ) : super(context) {
        this.lottieAnimation = lottieAnimation
        // The text is resolved once here and does not follow later changes made through
        // Bailingual.
        this.message = Bailingual.getText(bailingKey, defaultText)

        initDialog()
    }

    private fun initDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawableResource(android.R.color.transparent)
        }

        // Keep the dialog open on outside touches
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MPLogger.debug(TAG, "onCreate: 创建对话框")

        _binding = DialogCommonLoadingBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Set loading text
        if (message.isEmpty()) {
            // An empty message hides the text row instead of leaving a blank line.
            binding.tvMessage.visibility = View.GONE
        } else {
            binding.tvMessage.text = message
        }

        // Initialize Lottie animation
        initLottieView()
    }

    private fun initLottieView() {
        MPLogger.debug(TAG, "initLottieView: 初始化 Lottie 动画")

        lottieView = binding.lottieView
        lottieView?.setAnimationFromAssets(lottieAnimation)
        lottieView?.setLooping(true)
    }

    /**
     * Update the loading text once the view exists
     */
    fun setMessageText(text: String) {
        // Calls made before the first show or after release are dropped, not stored for later.
        if (_binding != null) {
            binding.tvMessage.text = text
        }
    }

    /**
     * Show dialog box
     */
    override fun show() {
        MPLogger.debug(TAG, "show: 显示对话框")
        // The first super.show() runs onCreate; a later show after release() builds the views
        // again here, so binding is set before it is read below.
        super.show()
        if (_binding == null) onCreate(null)

        // Start the animation after a short delay
        binding.root.postDelayed({
            MPLogger.debug(TAG, "show: 开始播放 Lottie 动画")
            // If release() ran during the 100 ms delay, lottieView is null and playback is
            // skipped.
            lottieView?.playAnimation()
        }, 100)
    }

    /**
     * Pause animation
     */
    fun pauseAnimation() {
        lottieView?.pauseAnimation()
    }

    /**
     * Resume animation
     */
    fun resumeAnimation() {
        lottieView?.resumeAnimation()
    }

    /**
     * Dismiss the dialog box
     */
    fun dismissDialog() {
        lottieView?.cancelAnimation()
        dismiss()
    }

    /**
     * Release resources
     */
    fun release() {
        lottieView?.release()
        lottieView = null
        _binding = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleanup runs whenever the window goes away, so the guarded setters do nothing after
        // this.
        release()
    }

    override fun dismiss() {
        // Stop animation
        lottieView?.cancelAnimation()
        super.dismiss()
    }
}
