/*
 * Bottom sheet that lists SpeechLanguageCatalog.commonOptions for choosing a translation language.
 * newInstance stores the current BCP-47 code and an optional title in plain fields, and the caller
 * assigns onLanguageSelected afterwards. None of these values is saved, so onCreate closes a
 * restored sheet that has no callback. Tapping a row passes that option to the callback and then
 * dismisses the sheet.
 */
package com.melvonex.antling.recording.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvonex.antling.R
import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.recording.SpeechLanguageCatalog
import com.melvonex.antling.recording.SpeechLanguageOption
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 翻译目标语言选择。
 */
class LanguagePickerBottomSheet : BottomSheetDialogFragment() {

    /**
     * Compared case-insensitively with each option's bcp47 to highlight one row; when it is null,
     * no row is highlighted.
     */
    var selectedBcp47: String? = null
    var titleText: String? = null
    /**
     * Called once with the tapped option just before dismiss; when it is null, a tap only closes
     * the sheet.
     */
    var onLanguageSelected: ((SpeechLanguageOption) -> Unit)? = null

    companion object {
        fun newInstance(selectedBcp47: String?, title: String? = null): LanguagePickerBottomSheet {
            return LanguagePickerBottomSheet().apply {
                this.selectedBcp47 = selectedBcp47
                this.titleText = title
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback and the current choice are not saved: a recreated sheet closes rather than
        // answer no caller.
        if (savedInstanceState != null && onLanguageSelected == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_language_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the title assignment below, which then replaces this text with titleText or,
        // when titleText is null, the target_language_title string.
        initBailingualTexts(view)
        view.findViewById<View>(R.id.lang_picker_close).setOnClickListener { dismiss() }
        view.findViewById<TextView?>(R.id.lang_picker_title)?.text = titleText ?: getString(R.string.target_language_title)
        val rv = view.findViewById<RecyclerView>(R.id.lang_picker_rv)
        rv.layoutManager = LinearLayoutManager(requireContext())
        // The adapter receives the selection only once, here, so the highlighted row does not
        // change while the sheet is open.
        rv.adapter = LangAdapter(SpeechLanguageCatalog.commonOptions, selectedBcp47) { opt ->
            onLanguageSelected?.invoke(opt)
            dismiss()
        }

        (dialog as? BottomSheetDialog)?.setOnShowListener { di ->
            val d = di as BottomSheetDialog
            // Makes the Material sheet container transparent once the dialog is shown, so only the
            // inflated layout's own background is drawn.
            d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
        }
    }

    private fun initBailingualTexts(view: View) {
        view.findViewById<TextView>(R.id.lang_picker_title).text = 
            Bailingual.getText("target_language", "目标语言")
    }

    private class LangAdapter(
        private val items: List<SpeechLanguageOption>,
        private val selected: String?,
        private val onClick: (SpeechLanguageOption) -> Unit
    ) : RecyclerView.Adapter<LangAdapter.VH>() {
        class VH(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val tv = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_language_picker_row, parent, false) as TextView
            return VH(tv)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val opt = items[position]
            // For example, an option with bcp47 "en-US" matches a selected value of "en-us".
            val sel = selected != null && opt.bcp47.equals(selected, ignoreCase = true)
            holder.text.text = opt.label
            holder.text.isSelected = sel
            if (sel) {
                holder.text.setBackgroundResource(R.drawable.lang_row_selected_bg)
            } else {
                // The background is cleared on unselected rows because a recycled holder may still
                // carry the selected drawable.
                holder.text.background = null
            }
            // The listener is reattached on every bind so that it captures the option now bound to
            // this holder.
            holder.itemView.setOnClickListener { onClick(opt) }
        }

        override fun getItemCount(): Int = items.size
    }
}
