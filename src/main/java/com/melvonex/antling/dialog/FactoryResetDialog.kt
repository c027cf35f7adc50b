/*
 * Shows a confirmation dialog for a factory reset with a tappable "clear SD card" row, built
 * either by newInstance with a DialogConfig or by the chained Builder, which fills one
 * DialogConfig and hands it over. onViewCreated copies the config's texts, colors and flags onto
 * the inflated views and wires the clicks, and onStart sizes the window. The checkbox state lives
 * only in hasChecked and reaches the caller through OnConfirmListener.onConfirm after the dialog
 * is dismissed. The listener has to be set with setOnConfirmListener before showing, because
 * neither it nor the config survives recreation of the fragment.
 */
package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual

/**
 * 恢复出厂设置确认弹窗
 * 可通过 newInstance(config) 或 Builder 创建，
 * 确认回调中的 clearSdCard 表示是否勾选了清空SD卡
 */
class FactoryResetDialog : DialogFragment() {
    /**
     * When this is null, the confirm and cancel buttons only dismiss the dialog and nothing else
     * happens.
     */
    private var listener: OnConfirmListener? = null
    /**
     * Starts false for every new instance, is flipped only by taps on the row, and is not saved in
     * the instance state.
     */
    private var hasChecked = false // 记录复选框状态
    /**
     * Kotlin evaluates the default values again each time a DialogConfig is constructed, so every
     * dialog built without a config gets its own copy.
     */
    private var config: DialogConfig = DialogConfig() // 弹窗配置（可自定义文案/颜色）
    /**
     * 确认回调接口
     */
    interface OnConfirmListener {
        /**
         * 确认回调
         * @param clearSdCard 是否勾选清空SD卡
         */
        fun onConfirm(clearSdCard: Boolean)
        /**
         * 取消回调
         */
        fun onCancel()
    }

    /**
     * 弹窗配置类（支持自定义UI）
     */
    data class DialogConfig(
        var title: String = Bailingual.getText("settings_factory_reset","恢复出厂设置"), // 标题文案
        var message: String = Bailingual.getText("factory_reset_1","确认后将解除设备跟 app 的绑定关系，设备恢复出厂设置后将会清空数据，请谨慎确认！"), // 提示文案
        var checkBoxText: String = Bailingual.getText("factory_reset_clear_sd","清空 SD 卡"), // 复选框文案
        var confirmText: String = Bailingual.getText("ui_confirm","确认恢复"), // 确认按钮文字
        var cancelText: String = Bailingual.getText("cancel","取消"), // 取消按钮文字
        var confirmTextColor: Int = Color.WHITE, // 确认按钮文字颜色
        var confirmBgColor: Int = Color.parseColor("#F05E52"), // 确认按钮背景色
        var cancelTextColor: Int = Color.parseColor("#999999"), // 取消按钮文字颜色
        var showCancelButton: Boolean = true, // 是否显示取消按钮
        var cancelable: Boolean = true // 是否可点击外部/返回键关闭
    )

    companion object {
        const val TAG = "FactoryResetDialog"
        /**
         * 创建弹窗实例（支持自定义配置）
         */
        @JvmStatic
        fun newInstance(config: DialogConfig): FactoryResetDialog {
            val dialog = FactoryResetDialog()
            // The config is kept in a field rather than in the arguments Bundle, so a fragment the
            // system recreates starts with a default DialogConfig.
            dialog.config = config
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置无标题样式
        setStyle(STYLE_NO_TITLE, R.style.CommonConfirmDialogStyle)
        // Neither the config nor the listener is saved: a recreated dialog closes rather than
        // confirm a reset that nothing performs.
        if (savedInstanceState != null && listener == null) dismissAllowingStateLoss()
    }

    /**
     * requestFeature has to run before the dialog's content is set, and DialogFragment sets that
     * content only after this method returns. The transparent window background lets the layout's
     * own background shape show through.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // 去除对话框默认背景和标题
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_factory_reset, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置弹窗是否可取消（外部/返回键）
        dialog?.setCancelable(config.cancelable)
        dialog?.setCanceledOnTouchOutside(config.cancelable)
        // 初始化控件
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val rlClearSD = view.findViewById<RelativeLayout>(R.id.rlClearSD) // 复选框点击区域
        val imageClearSD = view.findViewById<ImageView>(R.id.imageClearSD) // 复选框图标
        val tvClearSDText = view.findViewById<TextView>(R.id.tvClearSD)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnConfirm)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)

        // 应用配置（文案/颜色/按钮显隐）
        tvTitle.text = config.title
        tvMessage.text = config.message
        tvClearSDText.text = config.checkBoxText
        // 确认按钮配置
        btnConfirm.text = config.confirmText
        btnConfirm.setTextColor(config.confirmTextColor)
        // This tints the drawable the layout already gave the button, so its shape stays and only
        // its color changes.
        btnConfirm.background.setTint(config.confirmBgColor) // 动态设置背景色
        // 取消按钮配置
        if (config.showCancelButton) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = config.cancelText
            btnCancel.setTextColor(config.cancelTextColor)
            btnCancel.setOnClickListener {
                // The dialog is dismissed first, then the callback runs, so the listener sees the
                // dialog already on its way out.
                dismiss()
                listener?.onCancel() // 触发取消回调
            }
        } else {
            // GONE also frees the button's space in the layout, so the confirm button is the only
            // action left.
            btnCancel.visibility = View.GONE
        }

        // 点击整个布局切换复选框状态
        rlClearSD.setOnClickListener {
            // Each tap inverts the state and swaps the icon. The first tap gives true and the
            // selected image, a second tap gives false and the normal image again.
            hasChecked = !hasChecked
            if (hasChecked) {
                imageClearSD.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.m_bg_recover_check_selected)
                )
            } else {
                imageClearSD.setImageDrawable(
                    ContextCompat.getDrawable(requireContext(), R.drawable.m_bg_recover_check_normal)
                )
            }
        }

        // 确认按钮点击事件
        btnConfirm.setOnClickListener {
            dismiss()
            // The listener receives the current toggle state. It is false if the row was never
            // tapped or was tapped an even number of times.
            listener?.onConfirm(hasChecked)
        }
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗宽度（80%屏幕宽度）
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            val screenWidth = resources.displayMetrics.widthPixels
            // For example, a screen 1080 px wide gives a dialog 864 px wide. The height follows
            // the content.
            params.width = (screenWidth * 0.8).toInt() // 弹窗宽度占屏幕80%
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER // 弹窗居中
            window.attributes = params
        }
    }

    /**
     * 设置确认回调
     */
    fun setOnConfirmListener(listener: OnConfirmListener): FactoryResetDialog {
        this.listener = listener
        // Returning this allows chaining, as in
        // newInstance(config).setOnConfirmListener(l).show(manager, TAG).
        return this
    }

    /**
     * 链式调用Builder，show() 仅在 context 为 FragmentActivity 时显示弹窗
     */
    class Builder(private val context: Context) {
        /**
         * Each setter changes this single object, and build passes the same object to the dialog.
         * Setters called after build therefore still change that dialog if they run before its
         * view is created.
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

        fun setCheckBoxText(text: String): Builder {
            config.checkBoxText = text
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

        fun build(): FactoryResetDialog {
            return newInstance(config)
        }

        fun show(listener: OnConfirmListener? = null) {
            val dialog = build()
            listener?.let { dialog.setOnConfirmListener(it) }
            // If the context is not a FragmentActivity, nothing is shown, no error is raised, and
            // the listener is never called.
            if (context is FragmentActivity) {
                dialog.show((context as FragmentActivity).supportFragmentManager, TAG)
            }
        }
    }
}
