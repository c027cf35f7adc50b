/*
 * Shows a modal text-input dialog whose title, hint, button labels and colors, length limit, input
 * type and cancelability come from one DialogConfig. Callers either fill a config through Builder
 * or pass one to newInstance, then attach an OnInputConfirmListener. onCreate applies the style,
 * onCreateDialog makes the window transparent and untitled, onViewCreated binds the config to the
 * views and wires a live character counter that cuts overlong text, and onStart sizes the window.
 * Both buttons dismiss first and then call the listener: confirm hands back the trimmed text,
 * cancel hands back nothing.
 */
package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual

/**
 * 通用输入确认弹窗
 * 1. 支持字符限制，实时显示已输入字符数
 * 2. 支持自定义标题、提示文本、按钮文本
 * 3. 支持自定义按钮文字颜色、背景色、取消按钮文字颜色
 */
class CommonInputDialog : DialogFragment() {

    // 点击回调监听器
    private var listener: OnInputConfirmListener? = null

    // 使用 DialogConfig 统一管理所有配置
    private var config: DialogConfig = DialogConfig()

    // 记录当前输入框的字符数量（用于实时显示）
    private var currentInputLength: Int = 0

    /**
     * TAG is the fragment tag Builder.show uses when adding the dialog to the fragment manager.
     */
    companion object {
        const val TAG = "CommonInputDialog"

        // 默认常量
        private const val DEFAULT_MAX_INPUT_LENGTH = 10
        private const val DEFAULT_INPUT_TYPE = InputType.TYPE_CLASS_TEXT

        /**
         * 创建实例
         * @param config 弹窗配置
         */
        @JvmStatic
        fun newInstance(config: DialogConfig): CommonInputDialog {
            // The config is assigned by reference, so later changes to the same DialogConfig
            // object still reach this dialog until onViewCreated reads it.
            return CommonInputDialog().apply {
                this.config = config
            }
        }
    }

    /**
     * 弹窗配置类
     * @param hint 输入框提示文本
     * @param inputText 输入框默认内容
     * @param title 弹窗标题,没有标题就显示提示文本
     * @param maxInputLength 最大输入字符数
     * @param confirmText 确定按钮文本
     * @param cancelText 取消按钮文本
     * @param confirmTextColor 确定按钮文字颜色
     * @param confirmBgColor 确定按钮背景颜色
     * @param cancelTextColor 取消按钮文字颜色
     * @param showCancelButton 是否显示取消按钮
     * @param cancelable 是否可关闭
     * @param inputType 输入类型
     */
    data class DialogConfig(
        var hint: String = Bailingual.getText("please_enter", "请输入"),
        var inputText: String = "",
        var title: String = Bailingual.getText("input_title", "请输入"),
        var maxInputLength: Int = DEFAULT_MAX_INPUT_LENGTH,
        var confirmText: String = Bailingual.getText("confirm", "确定"),
        var cancelText: String = Bailingual.getText("cancel", "取消"),
        var confirmTextColor: Int = Color.WHITE,
        var confirmBgColor: Int = Color.parseColor("#1D7AFC"),
        var cancelTextColor: Int = Color.parseColor("#999999"),
        var showCancelButton: Boolean = true,
        var cancelable: Boolean = true,
        var inputType: Int = DEFAULT_INPUT_TYPE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * setStyle has to run here, before onCreateDialog builds the Dialog, or the style and
         * no-title flag would not apply to it.
         */
        setStyle(STYLE_NO_TITLE, R.style.CommonConfirmDialogStyle)
        // Neither the config nor the listener is saved: a recreated dialog closes rather than
        // show the defaults and answer no caller.
        if (savedInstanceState != null && listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 1. 先调用父类创建基础 Dialog
        val dialog = super.onCreateDialog(savedInstanceState)

        // requestFeature is only accepted before the window receives content, which DialogFragment
        // adds after this method returns, so this is the place for it.
        val window = dialog.window
        // 2. 关键：配置窗口属性
        window?.apply {
            // 清除默认背景，设置为透明背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 去除系统默认的窗口标题栏
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置弹窗是否可关闭
        dialog?.setCancelable(config.cancelable)
        // With cancelable false, back and outside taps do nothing, so only the buttons close the
        // dialog; if showCancelButton is also false, confirm is the only way out.
        dialog?.setCanceledOnTouchOutside(config.cancelable)

        // 绑定视图控件
        val tvHint = view.findViewById<TextView>(R.id.tvHint)
        val etInput = view.findViewById<AppCompatEditText>(R.id.etInput)
        val tvCharCount = view.findViewById<TextView>(R.id.tvCharCount)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnConfirm)
        val btnCancel = view.findViewById<TextView>(R.id.btnCancel)

        // 默认标题显示提示文本
        tvHint.text = config.hint

        // 设置弹窗标题
        if (config.title.isNotEmpty()) {
            // A non-empty title replaces the hint in tvHint; with title "" and hint "Name", tvHint
            // shows "Name".
            tvHint.text = config.title
        }

        // 设置输入框属性
        etInput.inputType = config.inputType
        // 设置输入框提示文本
        etInput.hint = config.hint
        // 设置输入框默认内容（超长则截断）
        if (config.inputText.isNotEmpty()){
            // Preset text is cut to the limit before display: with maxInputLength 10 and a
            // 12-character inputText, only the first 10 characters are shown.
            if (config.inputText.length > config.maxInputLength){
                etInput.setText(config.inputText.substring(0, config.maxInputLength))
            } else {
                etInput.setText(config.inputText)
            }
        }

        // 监听输入框文字变化，实时更新字符数
        etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every edit, including the truncating setText below, so the counter always
            // reflects the current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 更新当前输入长度
                currentInputLength = s?.length ?: 0
                // 更新字符数显示
                tvCharCount.text = "$currentInputLength/${config.maxInputLength}"

                // 如果超过最大长度，禁止继续输入
                if (currentInputLength > config.maxInputLength) {
                    // setText here fires this watcher again with text exactly at the limit, which
                    // passes the check and ends the loop. Pasting 15 characters with a limit of 10
                    // briefly shows 15/10, then 10/10.
                    etInput.setText(s?.subSequence(0, config.maxInputLength)?.toString())
                    // Replacing the text resets the cursor, so it is moved to the end of the kept
                    // text, which is at index maxInputLength.
                    etInput.setSelection(config.maxInputLength)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 初始化字符数显示
        currentInputLength = etInput.text?.length ?: 0
        tvCharCount.text = "$currentInputLength/${config.maxInputLength}"

        // 设置按钮文本
        btnConfirm.text = config.confirmText

        // 设置确定按钮文字颜色
        btnConfirm.setTextColor(config.confirmTextColor)

        // 设置确定按钮背景颜色
        btnConfirm.background.setTint(config.confirmBgColor)

        // 控制取消按钮显示/隐藏
        if (config.showCancelButton) {
            btnCancel.visibility = View.VISIBLE
            btnCancel.text = config.cancelText
            // 设置取消按钮文字颜色
            btnCancel.setTextColor(config.cancelTextColor)

            // 取消按钮点击事件
            btnCancel.setOnClickListener {
                // Dismissing before the callback means the listener runs after the dialog has been
                // asked to close, and it runs even with no listener set.
                dismiss()
                listener?.onCancel()
            }
        } else {
            btnCancel.visibility = View.GONE
        }

        // 确定按钮点击事件（内置长度校验逻辑）
        btnConfirm.setOnClickListener {
            // Leading and trailing spaces are removed before the check and the callback, so "  ab
            // " is returned as "ab" and whitespace-only input is confirmed as an empty string.
            val inputText = etInput.text?.toString()?.trim() ?: ""

            // 校验：字符限制
            if (inputText.length > config.maxInputLength) {
                // The localized pattern receives the limit through %d, giving for example
                // "最多输入10个字符" with the default fallback.
                etInput.error = String.format(Bailingual.getText("enter_error", "最多输入%d个字符"), config.maxInputLength)
                return@setOnClickListener
            }

            // 关闭弹窗并回调输入结果
            dismiss()
            listener?.onConfirm(inputText)
        }
    }

    override fun onStart() {
        super.onStart()
        // 设置弹窗宽度（屏幕80%，适配不同屏幕尺寸）
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Width is 80% of the screen width in pixels, e.g. 1080 gives 864; height follows the
            // content.
            layoutParams.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
    }

    /**
     * 设置输入确认监听器（链式调用风格）
     */
    fun setOnInputConfirmListener(listener: OnInputConfirmListener): CommonInputDialog {
        // The listener lives only in this instance and is not saved, which is why onCreate closes
        // a recreated dialog that has none.
        this.listener = listener
        return this
    }

    /**
     * 输入确认回调接口
     */
    interface OnInputConfirmListener {
        /** 确定按钮点击，返回用户输入内容 */
        fun onConfirm(inputText: String)

        /** 取消按钮点击 */
        fun onCancel()
    }

    /**
     * Builder 链式构造器
     */
    class Builder(private val context: Context) {
        /**
         * Each Builder owns one config object, so calling build twice hands the same object to
         * both dialogs and later setter calls change both.
         */
        private val config = DialogConfig()

        fun setHint(hint: String): Builder {
            config.hint = hint
            return this
        }

        fun setTitle(title: String): Builder {
            config.title = title
            return this
        }

        fun setInputText(text: String): Builder {
            config.inputText = text
            return this
        }

        fun setMaxInputLength(length: Int): Builder {
            config.maxInputLength = length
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

        fun setInputType(inputType: Int): Builder {
            config.inputType = inputType
            return this
        }

        /**
         * 构建弹窗实例（不显示）
         */
        fun build(): CommonInputDialog {
            // Returns an unshown dialog; the caller must attach a listener and show it with a
            // FragmentManager.
            return newInstance(config)
        }

        /**
         * 构建并显示弹窗（仅在 FragmentActivity 中显示）
         *
         * @param listener 输入确认回调
         */
        fun show(listener: OnInputConfirmListener? = null) {
            val dialog = build()
            listener?.let { dialog.setOnInputConfirmListener(it) }
            // For any context that is not a FragmentActivity, show builds the dialog and then
            // returns without displaying it or reporting anything.
            if (context is FragmentActivity) {
                dialog.show(context.supportFragmentManager, TAG)
            }
        }
    }

}
