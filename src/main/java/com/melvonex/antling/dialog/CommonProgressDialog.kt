package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import com.melvonex.antling.databinding.DialogCommonProgressBinding
import com.melvonex.antling.view.lottieview.CustomLottieView
import com.mpaas.mas.adapter.api.MPLogger

/**
 * Common progress dialog
 *
 * Core functions:
 * Progress value display (0-100%)
 * Progress update
 * Prompt copywriting display
 * Lottie animation
 *
 * @param context Context
 * @param lottieAnimation Lottie animation file path
 */
class CommonProgressDialog constructor(
    context: Context,
    private val lottieAnimation: String = "lottie/add_glass_loading.json" // 默认使用进度加载动画
) : Dialog(context) {

    companion object {
        private const val TAG = "GLASS_CommonProgressDialog_"
    }

    private var _binding: DialogCommonProgressBinding? = null
    /**
     * Throws IllegalStateException before onCreate inflates the layout or after release() clears
     * it, so the setters check _binding first.
     */
    private val binding get() = checkNotNull(_binding)

    private var lottieView: CustomLottieView? = null

    /**
     * This runs inside the constructor, before onCreate calls setContentView, which the window
     * feature request must come before.
     */
    init {
        // Set the Dialog style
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

        _binding = DialogCommonProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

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
     * Update the progress
     *
     * @param progress Progress value (0-100)
     */
    fun setProgress(progress: Int) {
        // Out-of-range values are pinned to the ends, e.g. 150 shows 100 and -5 shows 0.
        val clampedProgress = progress.coerceIn(0, 100)

        // Before onCreate or after release the value is dropped and is not applied later.
        if (_binding != null) {
            binding.progressBar.progress = clampedProgress
        }
    }

    /**
     * Update progress text
     * Display custom text instead of percentage
     */
    fun setProgressText(text: String) {
        if (_binding != null) {
            binding.tvProgressText.text = text
        }
    }

    /**
     * Update the prompt text
     * 可用于显示额外信息，如文件名、文件大小等
     */
    fun setTipText(tip: String) {
        if (_binding != null) {
            binding.tvTip.text = tip
        }
    }

    /**
     * Update the progress and text in a unified way
     */
    fun setProgressInfo(progress: Int, text: String) {
        // Only the bar value is clamped; the text is shown as given and is not derived from the
        // number.
        setProgress(progress)
        setProgressText(text)
    }

    /**
     * Show dialog box
     */
    override fun show() {
        MPLogger.debug(TAG, "show: 显示对话框")
        // The first super.show() runs onCreate, so binding is set before it is read below.
        super.show()
        // Later shows after a detach rebuild the views that release() cleared.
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
        // Clearing both references turns the guarded setters into no-ops from here on.
        lottieView = null
        _binding = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ties cleanup to the window going away, which also covers dismissal paths that skip
        // dismissDialog.
        release()
    }

    override fun dismiss() {
        // Stop animation
        lottieView?.cancelAnimation()
        super.dismiss()
    }

    /**
     * Progress dialog type
     */
    enum class ProgressType {
        DOWNLOAD,   // Download progress
        TRANSFER,   // Transfer progress
        UPGRADE,    // Upgrade process
        CUSTOM      // Custom
    }
}
