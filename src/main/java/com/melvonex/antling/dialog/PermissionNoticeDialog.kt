/*
 * Shows a permission explanation as a frameless dialog pinned to the top of the screen, just below
 * the status bar. newInstance stores the title and description in the fragment arguments, which
 * onViewCreated reads back and which survive fragment recreation. onCreate sets the frameless
 * style first; onViewCreated then sizes and places the window and fills both text views through
 * Bailingual.getText.
 */
package com.melvonex.antling.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import kotlin.jvm.JvmStatic

@Suppress("DEPRECATION")
class PermissionNoticeDialog : DialogFragment() {

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_DESCRIPTION = "arg_description"

        @JvmStatic
        fun newInstance(title: String, description: String): PermissionNoticeDialog {
            return PermissionNoticeDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_DESCRIPTION, description)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is built, or it has no effect on
        // it.
        setStyle(STYLE_NO_FRAME, R.style.FullWidthDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_permission_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialogPosition()

        // If the arguments are missing, a default title and an empty description are used, and
        // each is passed as the second argument to Bailingual.getText below.
        val title = arguments?.getString(ARG_TITLE) ?: "权限申请说明"
        val description = arguments?.getString(ARG_DESCRIPTION) ?: ""

        val tvPermissionTitle = view.findViewById<TextView>(R.id.tvPermissionTitle)
        val tvPermissionDesc = view.findViewById<TextView>(R.id.tvPermissionDesc)

        tvPermissionTitle.text = Bailingual.getText("permission_notice_title", title)
        tvPermissionDesc.text = Bailingual.getText("permission_notice_desc", description)
    }

    private fun setupDialogPosition() {
        // Does nothing if the dialog or its window is null.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val params = attributes
            val screenWidth = resources.displayMetrics.widthPixels
            // The 10dp side margin converted to pixels; for example, a 1080px-wide screen at
            // density 3.0 gives a margin of 30 and a width of 1080 - 60 = 1020.
            val margin = (10 * resources.displayMetrics.density).toInt()

            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.width = screenWidth - margin * 2
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // With TOP gravity, y is measured from the top edge, so the dialog starts just under
            // the status bar.
            params.y = getStatusBarHeight()
            params.x = 0
            params.windowAnimations = R.style.DialogSlideAnimation
            // Or-ing keeps the existing window flags while letting the window be laid out beyond
            // the normal screen limits.
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS

            attributes = params

            dialog?.apply {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        }
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the platform status bar height dimension by name; if no id is found it returns
        // 0, which leaves the dialog at the very top.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }
}
