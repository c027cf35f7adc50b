/*
 * Shows a dialog fragment with a title, a message, one confirm button and a close icon, and
 * reports which of the two was tapped. Settings travel as a DialogConfig from Builder to
 * newInstance, which stores them in the arguments bundle. onCreate reads them back from there, or
 * from saved state on recreation, and onViewCreated applies them to the layout. Both click
 * handlers run safeDismiss and then notify the listener, with isDismissed guarding against a
 * second tap. The showSafely overloads refuse to add the dialog when the host is finishing or
 * destroyed, or when a fragment with the same tag is already added.
 */
package com.melvonex.antling.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual

class SingleConfirmDialog : DialogFragment() {
    
    /**
     * Holds the defaults until onCreate replaces this with values read from saved state or
     * arguments, and onViewCreated reads it to fill the views.
     */
    private var config = DialogConfig()
    private var listener: OnConfirmListener? = null
    /**
     * Set only after a dismiss call returns without throwing; both click handlers and safeDismiss
     * check it, so a second tap does nothing.
     */
    private var isDismissed = false
    
    data class DialogConfig(
        var title: String = Bailingual.getText("prompt", "提示"),
        var message: String = "",
        var confirmText: String = Bailingual.getText("confirm", "确定"),
        var confirmTextColor: Int = Color.WHITE,
        var confirmBgColor: Int = Color.parseColor("#1D7AFC"),
        var cancelable: Boolean = true
    )
    
    /**
     * Only the confirm button's handler calls onConfirm and only the close icon's handler calls
     * onDismiss; neither is called by this class when the dialog is cancelled by back or outside
     * touch.
     */
    interface OnConfirmListener {
        fun onConfirm()
        fun onDismiss()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, and onCreate comes before
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, R.style.CommonConfirmDialogStyle)
        
        // Saved state is checked first because onSaveInstanceState writes the same six keys with
        // the latest config.
        if (savedInstanceState != null) {
            restoreConfig(savedInstanceState)
        } else {
            arguments?.let { restoreConfigFromArguments(it) }
        }
        // The listener is not saved: a recreated dialog closes rather than answer no caller.
        if (savedInstanceState != null && listener == null) dismissAllowingStateLoss()
    }
    
    private fun restoreConfigFromArguments(args: Bundle) {
        // Each missing key falls back to the same default as DialogConfig, so an empty bundle
        // yields the same result as DialogConfig().
        config = DialogConfig(
            title = args.getString(ARG_CONFIG_TITLE, Bailingual.getText("prompt", "提示")),
            message = args.getString(ARG_CONFIG_MESSAGE, ""),
            confirmText = args.getString(ARG_CONFIG_CONFIRM_TEXT, Bailingual.getText("confirm", "确定")),
            confirmTextColor = args.getInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, Color.WHITE),
            confirmBgColor = args.getInt(ARG_CONFIG_CONFIRM_BG_COLOR, Color.parseColor("#1D7AFC")),
            cancelable = args.getBoolean(ARG_CONFIG_CANCELABLE, true)
        )
    }
    
    private fun restoreConfig(savedInstanceState: Bundle) {
        // Saved state and arguments share key names, so the arguments reader also works for saved
        // state.
        restoreConfigFromArguments(savedInstanceState)
    }
    
    /**
     * Writes the same keys newInstance puts in the arguments, so restoreConfig can reuse
     * restoreConfigFromArguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_CONFIG_TITLE, config.title)
        outState.putString(ARG_CONFIG_MESSAGE, config.message)
        outState.putString(ARG_CONFIG_CONFIRM_TEXT, config.confirmText)
        outState.putInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, config.confirmTextColor)
        outState.putInt(ARG_CONFIG_CONFIRM_BG_COLOR, config.confirmBgColor)
        outState.putBoolean(ARG_CONFIG_CANCELABLE, config.cancelable)
    }
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A colour of 0 is fully transparent, so only the layout's own background shows and
            // the window adds no frame.
            setBackgroundDrawable(ColorDrawable(0))
            // Window features must be requested before content is set, and onCreateDialog runs
            // before the fragment's view is attached.
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_single_confirm, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One flag controls both back-button cancel and outside-touch cancel.
        dialog?.setCancelable(config.cancelable)
        dialog?.setCanceledOnTouchOutside(config.cancelable)
        
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvMessage = view.findViewById<TextView>(R.id.tvMessage)
        val btnConfirm = view.findViewById<AppCompatButton>(R.id.btnConfirm)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        
        // An empty title hides the view with GONE, so no blank space is left where the title would
        // be.
        if (config.title.isNotEmpty()) {
            tvTitle.text = config.title
            tvTitle.visibility = View.VISIBLE
        } else {
            tvTitle.visibility = View.GONE
        }
        tvMessage.text = config.message
        
        btnConfirm.text = config.confirmText
        btnConfirm.setTextColor(config.confirmTextColor)
        // Tinting recolours the layout's existing button background and keeps its shape.
        btnConfirm.background.setTint(config.confirmBgColor)
        
        // The dialog is dismissed before the listener is told, and any exception the listener
        // throws is swallowed.
        ivClose.setOnClickListener {
            if (isDismissed) return@setOnClickListener
            safeDismiss()
            safeNotifyDismiss()
        }
        
        btnConfirm.setOnClickListener {
            if (isDismissed) return@setOnClickListener
            safeDismiss()
            safeNotifyConfirm()
        }
    }
    
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Dialog width is 85% of the screen, e.g. 1080 px wide gives (1080 * 0.85).toInt() =
            // 918 px.
            params.width = (resources.displayMetrics.widthPixels * 0.85).toInt()
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = android.view.Gravity.CENTER
            window.attributes = params
        }
    }
    
    /**
     * The listener is kept only in memory and must be set before showing; returns this for
     * chaining.
     */
    fun setOnConfirmListener(listener: OnConfirmListener): SingleConfirmDialog {
        this.listener = listener
        return this
    }
    
    /**
     * A plain dismiss() commits a transaction that can throw once state is saved, so it is used
     * only while the host is added and alive; otherwise the state-loss variant is used.
     */
    private fun safeDismiss() {
        if (isDismissed) return
        try {
            val activity = activity
            val fragmentActivity = getActivity()
            if (isAdded && activity != null && !activity.isFinishing && 
                fragmentActivity != null && !fragmentActivity.isDestroyed) {
                dismiss()
            } else {
                dismissAllowingStateLoss()
            }
            isDismissed = true
        } catch (e: Exception) {
            try {
                dismissAllowingStateLoss()
            } catch (e: Exception) {
            }
        }
    }
    
    private fun safeNotifyConfirm() {
        try {
            listener?.onConfirm()
        } catch (e: Exception) {
        }
    }
    
    private fun safeNotifyDismiss() {
        try {
            listener?.onDismiss()
        } catch (e: Exception) {
        }
    }
    
    /**
     * Returns false when the activity is finishing or destroyed, when a fragment with this tag is
     * already added, or on any exception. When the activity is resumed, commitNow adds the
     * fragment at once, so it can be found by tag immediately; otherwise show() commits the normal
     * way.
     */
    fun showSafely(activity: FragmentActivity, tag: String = TAG): Boolean {
        return try {
            if (activity.isFinishing || activity.isDestroyed) {
                return false
            }
            
            val fragmentManager = activity.supportFragmentManager
            val existingDialog = fragmentManager.findFragmentByTag(tag)
            if (existingDialog != null && existingDialog.isAdded) {
                return false
            }
            
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                fragmentManager.beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss()
                true
            } else {
                show(fragmentManager, tag)
                true
            }
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * Works like the activity overload but uses the fragment's child manager, so the dialog
     * belongs to that fragment and the duplicate check only looks inside that manager.
     */
    fun showSafely(fragment: Fragment, tag: String = TAG): Boolean {
        return try {
            val activity = fragment.activity
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return false
            }
            
            val fragmentManager = fragment.childFragmentManager
            val existingDialog = fragmentManager.findFragmentByTag(tag)
            if (existingDialog != null && existingDialog.isAdded) {
                return false
            }
            
            if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                fragmentManager.beginTransaction()
                    .add(this, tag)
                    .commitNowAllowingStateLoss()
                true
            } else {
                show(fragmentManager, tag)
                true
            }
        } catch (e: Exception) {
            false
        }
    }
    
    companion object {
        private const val ARG_CONFIG_TITLE = "arg_config_title"
        private const val ARG_CONFIG_MESSAGE = "arg_config_message"
        private const val ARG_CONFIG_CONFIRM_TEXT = "arg_config_confirm_text"
        private const val ARG_CONFIG_CONFIRM_TEXT_COLOR = "arg_config_confirm_text_color"
        private const val ARG_CONFIG_CONFIRM_BG_COLOR = "arg_config_confirm_bg_color"
        private const val ARG_CONFIG_CANCELABLE = "arg_config_cancelable"

        /**
         * Default tag for both showSafely overloads and Builder.show, so under this tag a manager
         * holds at most one of these dialogs.
         */
        const val TAG = "SingleConfirmDialog"
        
        @JvmStatic
        fun newInstance(config: DialogConfig): SingleConfirmDialog {
            return SingleConfirmDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONFIG_TITLE, config.title)
                    putString(ARG_CONFIG_MESSAGE, config.message)
                    putString(ARG_CONFIG_CONFIRM_TEXT, config.confirmText)
                    putInt(ARG_CONFIG_CONFIRM_TEXT_COLOR, config.confirmTextColor)
                    putInt(ARG_CONFIG_CONFIRM_BG_COLOR, config.confirmBgColor)
                    putBoolean(ARG_CONFIG_CANCELABLE, config.cancelable)
                }
                this.config = config
            }
        }
    }

    /**
     * The context is used only by show, which needs it to be a FragmentActivity.
     */
    class Builder(private val context: Context) {
        /**
         * newInstance receives this same object, so setter calls made after build also change an
         * already built dialog until its onCreate rebuilds config from the arguments.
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
        
        fun setConfirmTextColor(color: Int): Builder {
            config.confirmTextColor = color
            return this
        }
        
        fun setConfirmBgColor(color: Int): Builder {
            config.confirmBgColor = color
            return this
        }
        
        fun setCancelable(cancelable: Boolean): Builder {
            config.cancelable = cancelable
            return this
        }
        
        fun build(): SingleConfirmDialog {
            return newInstance(config)
        }
        
        /**
         * Returns the dialog once showSafely accepts it. Returns null if the context is not a live
         * FragmentActivity or showSafely refuses.
         */
        fun show(listener: OnConfirmListener? = null): SingleConfirmDialog? {
            val dialog = build()
            listener?.let { dialog.setOnConfirmListener(it) }
            
            val activity = context
            if (activity is FragmentActivity && !activity.isFinishing && !activity.isDestroyed) {
                return if (dialog.showSafely(activity, TAG)) {
                    dialog
                } else {
                    null
                }
            }
            return null
        }
    }
}
