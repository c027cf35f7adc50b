/*
 * Shows a confirm/cancel dialog as a DialogFragment whose texts, colors and cancel behavior come
 * from a DialogConfig. Builder fills one config, newInstance writes every config field into the
 * arguments Bundle, and show or showSafely adds the fragment to a FragmentManager after checking
 * the host's lifecycle. In onCreate the config is rebuilt from saved state or from the arguments,
 * and onViewCreated binds it to the layout views. Button taps, back press and touch outside reach
 * the listener through the safe notify helpers. The click handlers and safeDismiss share the
 * isDismissed flag, so taps after a successful dismissal are ignored.
 */
package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual

/**
 * 通用确认对话框
 * 支持设置标题、消息、按钮文字、按钮颜色等
 * 通过回调方式返回用户选择结果
 * 使用 Builder 模式构建
 */
class CommonConfirmDialog : DialogFragment() {
    
    /**
     * 确认回调接口
     */
    interface OnConfirmListener {
        /**
         * Called after the confirm button has started dismissing the dialog, so the listener runs
         * while the dialog is already going away.
         */
        fun onConfirm()
        /**
         * Reached from the cancel button and from onCancel(DialogInterface), which fires on back
         * press or outside touch only when config.cancelable is true.
         */
        fun onCancel()  // 用户取消时回调
    }
    
    /**
     * 对话框配置数据类
     */
    data class DialogConfig(
        var title: String = "",
        var message: String = "",
        var confirmText: String = Bailingual.getText("confirm", "确定"),
        var cancelText: String = Bailingual.getText("cancel", "取消"),
        var confirmTextColor: Int = 0xFFFFFFFF.toInt(),
        var confirmBgColor: Int = 0xFFF05E52.toInt(),
        var cancelTextColor: Int = 0xFF999999.toInt(),
        var showCancelButton: Boolean = true,
        var cancelable: Boolean = true
    )
    
    /**
     * The listener is never written to a Bundle, so a dialog recreated without it closes in
     * onCreate instead of showing buttons that reach no caller.
     */
    private var listener: OnConfirmListener? = null
    /**
     * newInstance sets this to the same object the caller passed in, and onCreate then replaces it
     * with a new instance read from the Bundle. After that, changes to the builder's config no
     * longer reach this dialog.
     */
    private var config: DialogConfig = DialogConfig()
    /** 标记是否已经关闭，避免重复关闭引发崩溃 */
    private var isDismissed = false
    
    /**
     * Builder 模式构建器
     * 用于构建 CommonConfirmDialog 实例
     */
    class Builder(private val context: Context) {
        /**
         * Each setter mutates this one instance and returns the builder for chaining. build hands
         * this same object to newInstance, so anything set before build is also written into the
         * arguments.
         */
        private val config = DialogConfig()
        
        fun setTitle(title: String): Builder {
            config.title = title
            return this
        }
        
        fun setMessage(message: String): Builder {
            config.message = message
            return this
        }
        
        fun setConfirmText(text: String): Builder {
            config.confirmText = text
            return this
        }
        
        fun setCancelText(text: String): Builder {
            config.cancelText = text
            return this
        }
        
        fun setConfirmTextColor(color: Int): Builder {
            config.confirmTextColor = color
            return this
        }
        
        fun setConfirmBgColor(color: Int): Builder {
            config.confirmBgColor = color
            return this
        }
        
        fun setCancelTextColor(color: Int): Builder {
            config.cancelTextColor = color
            return this
        }
        
        fun showCancelButton(show: Boolean): Builder {
            config.showCancelButton = show
            return this
        }
        
        fun setCancelable(cancelable: Boolean): Builder {
            config.cancelable = cancelable
            return this
        }
        
        /**
         * 构建对话框实例
         * @return CommonConfirmDialog 实例
         */
        fun build(): CommonConfirmDialog {
            // Each call creates a new fragment whose arguments are a snapshot of the current
            // config values.
            return newInstance(config)
        }
        
        /**
         * 构建并显示对话框
         * 需要 context 为 FragmentActivity
         * @param listener 确认回调监听器
         * @return CommonConfirmDialog 实例，如果 Activity 不可用或显示失败则返回 null
         */
        fun show(listener: OnConfirmListener? = null): CommonConfirmDialog? {
            val dialog = build()
            // The listener is set here, before the fragment is added, because it cannot be
            // restored from a Bundle.
            listener?.let { dialog.setOnConfirmListener(it) }
            
            // The is-check smart-casts context, so the FragmentActivity branch can read
            // isFinishing, isDestroyed and supportFragmentManager.
            return when (context) {
                is FragmentActivity -> {
                    // 检查 Activity 生命周期
                    if (context.isFinishing || context.isDestroyed) {
                        Log.w(TAG, "Activity is finishing or destroyed, skip showing dialog")
                        // This is a non-local return, so show exits with null and the when
                        // expression produces no value.
                        return null
                    }
                    
                    // This call always uses TAG as the fragment tag. While a dialog with that tag
                    // is still added, showSafely returns false and show returns null.
                    val shown = dialog.showSafely(context, TAG)
                    if (shown) dialog else null
                }
                else -> {
                    Log.w(TAG, "Context is not a FragmentActivity, cannot show dialog")
                    null
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has to run here, before onCreateDialog builds the Dialog, for the style and
        // no-title flag to take effect.
        super.onCreate(savedInstanceState)
        // 设置对话框样式
        setStyle(STYLE_NO_TITLE, R.style.CommonConfirmDialogStyle)
        
        // 从 Bundle 中恢复配置（处理配置更改和进程死亡）
        if (savedInstanceState != null) {
            // Saved state takes priority over arguments. onSaveInstanceState writes the same keys,
            // so one reader serves both sources.
            restoreConfig(savedInstanceState)
        } else {
            // 从 Arguments 中恢复配置
            arguments?.let { restoreConfigFromArguments(it) }
        }
        // This applies only to recreated instances; a fresh instance with no listener still shows,
        // and its buttons simply notify nobody.
        if (savedInstanceState != null && listener == null) dismissAllowingStateLoss()
    }
    
    override fun onSaveInstanceState(outState: Bundle) {
        // The keys are the same ones newInstance uses for arguments, which lets restoreConfig
        // reuse restoreConfigFromArguments unchanged.
        super.onSaveInstanceState(outState)
        // 保存配置到 Bundle，防止进程死亡/配置更改时丢失配置
        outState.putString(ARG_CONFIG_TITLE, config.title)
        outState.putString(ARG_CONFIG_MESSAGE, config.message)
        outState.putString(ARG_CONFIG_CONFIRM_TEXT, config.confirmText)
        outState.putString(ARG_CONFIG_CANCEL_TEXT, config.cancelText)
        outState.putInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, config.confirmTextColor)
        outState.putInt(ARG_CONFIG_CONFIRM_BG_COLOR, config.confirmBgColor)
        outState.putInt(ARG_CONFIG_CANCEL_TEXT_COLOR, config.cancelTextColor)
        outState.putBoolean(ARG_CONFIG_SHOW_CANCEL, config.showCancelButton)
        outState.putBoolean(ARG_CONFIG_CANCELABLE, config.cancelable)
    }
    
    /**
     * 从 Bundle 中恢复配置
     */
    private fun restoreConfig(bundle: Bundle) {
        // This delegates because the saved Bundle and the arguments Bundle have the same layout.
        restoreConfigFromArguments(bundle)
    }
    
    /**
     * 从 Arguments 中恢复配置
     */
    private fun restoreConfigFromArguments(bundle: Bundle) {
        // Every fallback matches the DialogConfig default, so a missing key gives the same value a
        // default config would. For example, a Bundle without ARG_CONFIG_SHOW_CANCEL gives
        // showCancelButton = true.
        config = DialogConfig(
            title = bundle.getString(ARG_CONFIG_TITLE, ""),
            message = bundle.getString(ARG_CONFIG_MESSAGE, ""),
            confirmText = bundle.getString(ARG_CONFIG_CONFIRM_TEXT, Bailingual.getText("confirm", "确定")),
            cancelText = bundle.getString(ARG_CONFIG_CANCEL_TEXT, Bailingual.getText("cancel", "取消")),
            confirmTextColor = bundle.getInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, 0xFFFFFFFF.toInt()),
            confirmBgColor = bundle.getInt(ARG_CONFIG_CONFIRM_BG_COLOR, 0xFFF05E52.toInt()),
            cancelTextColor = bundle.getInt(ARG_CONFIG_CANCEL_TEXT_COLOR, 0xFF999999.toInt()),
            showCancelButton = bundle.getBoolean(ARG_CONFIG_SHOW_CANCEL, true),
            cancelable = bundle.getBoolean(ARG_CONFIG_CANCELABLE, true)
        )
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // super builds the Dialog with the theme chosen by setStyle in onCreate; the window
        // changes below adjust that dialog.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // 设置背景透明，让圆角生效
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 去掉标题栏
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        return dialog
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because DialogFragment installs the returned view as the dialog's
        // content itself.
        return inflater.inflate(R.layout.dialog_common_confirm, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 设置可取消性
        dialog?.setCancelable(config.cancelable)
        // When cancelable is false, neither back press nor an outside touch cancels the dialog.
        // The listener's onCancel can then only come from the cancel button, and only if that
        // button is shown.
        dialog?.setCanceledOnTouchOutside(config.cancelable)
        
        // 初始化视图
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnConfirm)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)
        
        // 设置标题
        if (config.title.isNotEmpty()) {
            tvTitle.text = config.title
            tvTitle.visibility = View.VISIBLE
        } else {
            // An empty title hides the view entirely, so title = "" leaves no blank gap above the
            // message.
            tvTitle.visibility = View.GONE
        }
        
        // 设置消息
        tvMessage.text = config.message
        
        // 设置确认按钮
        btnConfirm.text = config.confirmText
        btnConfirm.setTextColor(config.confirmTextColor)
        // This tints the button's existing background drawable instead of replacing it. The
        // drawable from the layout stays, and only its color changes to confirmBgColor.
        btnConfirm.background.setTint(config.confirmBgColor)
        
        // 设置取消按钮
        if (config.showCancelButton) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = config.cancelText
            btnCancel.setTextColor(config.cancelTextColor)
            btnCancel.setOnClickListener {
                // This button calls onCancel directly. Back press and touch outside reach the
                // listener through onCancel(DialogInterface).
                if (isDismissed) return@setOnClickListener
                // Dismissing before notifying lets the listener open new UI without the dialog
                // still on top. dismiss() does not trigger onCancel(DialogInterface), so onCancel
                // is not sent twice.
                safeDismiss()
                safeNotifyCancel()
            }
        } else {
            btnCancel.visibility = View.GONE
        }
        
        // 设置确认按钮点击事件
        btnConfirm.setOnClickListener {
            // The guard stops a second tap, after a successful dismissal, from calling onConfirm
            // again.
            if (isDismissed) return@setOnClickListener
            safeDismiss()
            safeNotifyConfirm()
        }
    }
    
    override fun onStart() {
        super.onStart()
        // 设置对话框宽度为屏幕宽度的 80%
        dialog?.window?.let { window ->
            val params = window.attributes
            val dm = resources.displayMetrics
            // This runs on every start, so the width follows the current display. For example,
            // widthPixels 1080 gives a width of (1080 * 0.8).toInt() = 864 px.
            params.width = (dm.widthPixels * 0.8).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }
    
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // This path covers back press and outside touch. The cancel button does not reach it,
        // because that button dismisses instead of cancelling.
        safeNotifyCancel()
    }
    
    /**
     * 设置确认回调
     */
    fun setOnConfirmListener(listener: OnConfirmListener): CommonConfirmDialog {
        // Returns this so the call can be chained after build or newInstance. It must happen
        // before the dialog is shown, and again after any recreation.
        this.listener = listener
        return this
    }
    
    /**
     * 安全地关闭对话框
     * 避免在关闭时触发异常
     */
    private fun safeDismiss() {
        // The click handlers return early once isDismissed is set, so a second tap neither
        // dismisses nor notifies.
        if (isDismissed) {
            // Once a dismissal has succeeded, later calls do nothing.
            return
        }
        try {
            // 检查状态以避免崩溃
            val currentActivity = activity
            // A plain dismiss() is used only while the fragment is added and its activity is
            // alive; in every other case dismissAllowingStateLoss() is used.
            if (isAdded && currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                dismiss()
            } else {
                dismissAllowingStateLoss()
            }
            // The flag is set only when no exception was thrown. If the first dismissal fails, it
            // stays false even after the fallback below, so a later tap can try again.
            isDismissed = true
        } catch (e: Exception) {
            Log.e(TAG, "safeDismiss error: ${e.message}", e)
            // 尝试使用 allowStateLoss 方式关闭
            try {
                // This fallback is attempted after any exception from the first dismissal. Its own
                // failure is only logged.
                dismissAllowingStateLoss()
            } catch (e2: Exception) {
                Log.e(TAG, "dismissAllowingStateLoss also failed: ${e2.message}", e2)
            }
        }
    }
    
    /**
     * 安全地通知确认回调
     * 避免监听器回调时抛出异常
     */
    private fun safeNotifyConfirm() {
        try {
            // With no listener nothing happens. A listener exception is logged and not rethrown,
            // so the click handler finishes normally.
            listener?.onConfirm()
        } catch (e: Exception) {
            Log.e(TAG, "safeNotifyConfirm error: ${e.message}", e)
        }
    }
    
    /**
     * 安全地通知取消回调
     * 避免监听器回调时抛出异常
     */
    private fun safeNotifyCancel() {
        try {
            // This is shared by the cancel button and onCancel(DialogInterface), so both paths get
            // the same exception handling.
            listener?.onCancel()
        } catch (e: Exception) {
            Log.e(TAG, "safeNotifyCancel error: ${e.message}", e)
        }
    }
    
    /**
     * 安全地显示对话框
     * 避免重复添加已存在的 Fragment 导致 IllegalStateException
     * @param activity FragmentActivity
     * @param tag 对话框标签
     * @return 是否成功显示
     */
    fun showSafely(activity: FragmentActivity, tag: String = TAG): Boolean {
        // Returns false when the activity is finishing or destroyed, when a fragment with this tag
        // is already added, or when any exception is thrown. Otherwise it returns true.
        return try {
            // 检查 Activity 状态
            if (activity.isFinishing || activity.isDestroyed) {
                Log.w(TAG, "Activity is finishing or destroyed, skip showing dialog")
                return false
            }
            
            val fragmentManager = activity.supportFragmentManager
            // 检查是否已存在相同 tag 的 Fragment
            val existingFragment = fragmentManager.findFragmentByTag(tag)
            // A fragment found under the tag but no longer added does not block showing a new one.
            if (existingFragment == null || !existingFragment.isAdded) {
                // 检查 Activity 是否处于可以安全提交 FragmentTransaction 的状态
                val lifecycleState = activity.lifecycle.currentState
                // When the activity is RESUMED, commitNowAllowingStateLoss runs the transaction
                // synchronously, so the fragment is added before this method returns. Otherwise
                // show() commits it asynchronously.
                if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // 使用 commitNowAllowingStateLoss 而不是 commitNow，避免异常
                    fragmentManager.beginTransaction()
                        .add(this, tag)
                        .commitNowAllowingStateLoss()
                } else {
                    // Activity 不处于 RESUMED 状态时，改用 show 方式
                    Log.w(TAG, "Activity is not resumed (state: $lifecycleState), using allowStateLoss mode")
                    show(fragmentManager, tag)
                }
                // true means a transaction was submitted, not that the dialog is already visible;
                // with show() it becomes visible later.
                true
            } else {
                Log.w(TAG, "Dialog already showing with tag: $tag")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "showSafely error: ${e.message}", e)
            false
        }
    }
    
    /**
     * 安全地显示对话框（从 Fragment）
     */
    fun showSafely(fragment: Fragment, tag: String = TAG): Boolean {
        return try {
            // 检查 Fragment 和 Activity 状态
            val activity = fragment.activity
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                Log.w(TAG, "Fragment's activity is null, finishing or destroyed, skip showing dialog")
                return false
            }
            
            // Using childFragmentManager makes the dialog a child of that fragment, so the tag
            // check only looks among that fragment's children.
            val fragmentManager = fragment.childFragmentManager
            // 检查是否已存在相同 tag 的 Fragment
            val existingFragment = fragmentManager.findFragmentByTag(tag)
            if (existingFragment == null || !existingFragment.isAdded) {
                // 检查 Fragment 是否处于可以安全提交 FragmentTransaction 的状态
                val lifecycleState = fragment.lifecycle.currentState
                // This checks the fragment's own lifecycle, not its activity's, to choose between
                // commitNowAllowingStateLoss and show.
                if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                    // 使用 commitNowAllowingStateLoss 而不是 commitNow，避免异常
                    fragmentManager.beginTransaction()
                        .add(this, tag)
                        .commitNowAllowingStateLoss()
                } else {
                    // Fragment 不处于 RESUMED 状态时，改用 show 方式
                    Log.w(TAG, "Fragment is not resumed (state: $lifecycleState), using allowStateLoss mode")
                    show(fragmentManager, tag)
                }
                true
            } else {
                Log.w(TAG, "Dialog already showing with tag: $tag")
                false
            }
        } catch (e: Exception) {
            Log.e(TAG, "showSafely in fragment error: ${e.message}", e)
            false
        }
    }
    
    companion object {
        /**
         * Serves as both the log tag and the default fragment tag, which is what the
         * one-dialog-per-tag check in showSafely compares against.
         */
        const val TAG = "CommonConfirmDialog"
        
        // 配置 Key 常量
        private const val ARG_CONFIG_TITLE = "arg_config_title"
        /**
         * These keys are shared by the arguments and by the saved instance state, so renaming one
         * changes both formats.
         */
        private const val ARG_CONFIG_MESSAGE = "arg_config_message"
        private const val ARG_CONFIG_CONFIRM_TEXT = "arg_config_confirm_text"
        private const val ARG_CONFIG_CANCEL_TEXT = "arg_config_cancel_text"
        private const val ARG_CONFIG_CONFIRM_TEXT_COLOR = "arg_config_confirm_text_color"
        private const val ARG_CONFIG_CONFIRM_BG_COLOR = "arg_config_confirm_bg_color"
        private const val ARG_CONFIG_CANCEL_TEXT_COLOR = "arg_config_cancel_text_color"
        private const val ARG_CONFIG_SHOW_CANCEL = "arg_config_show_cancel"
        private const val ARG_CONFIG_CANCELABLE = "arg_config_cancelable"
        
        /**
         * 创建对话框实例
         * @param config 对话框配置
         * @return CommonConfirmDialog 实例
         */
        @JvmStatic
        fun newInstance(config: DialogConfig): CommonConfirmDialog {
            // The arguments carry every config field, so the framework can recreate the dialog
            // from them without the builder.
            val dialog = CommonConfirmDialog()
            val args = Bundle().apply {
                putString(ARG_CONFIG_TITLE, config.title)
                putString(ARG_CONFIG_MESSAGE, config.message)
                putString(ARG_CONFIG_CONFIRM_TEXT, config.confirmText)
                putString(ARG_CONFIG_CANCEL_TEXT, config.cancelText)
                putInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, config.confirmTextColor)
                putInt(ARG_CONFIG_CONFIRM_BG_COLOR, config.confirmBgColor)
                putInt(ARG_CONFIG_CANCEL_TEXT_COLOR, config.cancelTextColor)
                putBoolean(ARG_CONFIG_SHOW_CANCEL, config.showCancelButton)
                putBoolean(ARG_CONFIG_CANCELABLE, config.cancelable)
            }
            dialog.arguments = args
            // Setting config directly makes it readable before onCreate runs; onCreate then
            // replaces it with a copy read back from the arguments.
            dialog.config = config
            return dialog
        }
    }
}
