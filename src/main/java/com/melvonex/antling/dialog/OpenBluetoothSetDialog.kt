/*
 * Shows a full-width bottom dialog with a close icon and an "open" button, each of which dismisses
 * the dialog and then runs the matching callback given to newInstance. onStart puts the window at
 * the bottom with a transparent background and a slide animation. The callbacks are held only in
 * fields: they are cleared when the view or the fragment goes away, and they are not restored when
 * the fragment is recreated.
 */
package com.melvonex.antling.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.melvonex.antling.R

class OpenBluetoothSetDialog : DialogFragment() {

    /**
     * If either callback is null, its control only dismisses the dialog.
     */
    private var onOpenClick: (() -> Unit)? = null
    private var onCancelClick: (() -> Unit)? = null

    companion object {
        const val TAG = "OpenBluetoothSetDialog"

        @JvmStatic
        fun newInstance(
            onOpenClick: (() -> Unit)? = null,
            onCancelClick: (() -> Unit)? = null
        ): OpenBluetoothSetDialog {
            return OpenBluetoothSetDialog().apply {
                this.onOpenClick = onOpenClick
                this.onCancelClick = onCancelClick
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing theme 0 keeps the default dialog theme for this style.
        setStyle(STYLE_NO_TITLE, 0)
        // The callbacks are not saved: a recreated dialog closes rather than answer no caller.
        if (savedInstanceState != null && onOpenClick == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!isAdded) return null

        return inflater.inflate(R.layout.dialog_open_bluetooth_set, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isAdded || activity == null) return

        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        val btnOpen = view.findViewById<TextView>(R.id.btnOpen)

        // The safe calls leave a control inert if the layout lacks its id, instead of crashing.
        ivClose?.setOnClickListener {
            safeDismiss()
            onCancelClick?.invoke()
        }
        btnOpen?.setOnClickListener {
            safeDismiss()
            onOpenClick?.invoke()
        }

    }
    override fun onStart() {
        super.onStart()
        if (!isAdded || dialog == null) return

        dialog?.let {
            try {
                it.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                it.window?.setGravity(Gravity.BOTTOM)
                it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.window?.setWindowAnimations(R.style.BottomDialogAnimation)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * dismissAllowingStateLoss avoids the exception dismiss would throw after state is saved. The
     * isRemoving check makes a second quick tap do nothing.
     */
    private fun safeDismiss() {
        try {
            if (isAdded && !isRemoving) {
                dismissAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun onDetach() {
        super.onDetach()
        onOpenClick = null
        onCancelClick = null
    }

    /**
     * Clearing the callbacks here drops the references to the caller's lambdas as soon as the view
     * is destroyed, before onDetach does the same.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onOpenClick = null
        onCancelClick = null
    }
}
