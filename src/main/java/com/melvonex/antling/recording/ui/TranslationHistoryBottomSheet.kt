/*
 * Shows the saved translation sessions in a bottom sheet and reports the user's choice back
 * through two callbacks. The caller creates the sheet with newInstance, sets onNewSession and
 * onSessionSelected, then shows it. onCreateView reads the sessions from
 * OneWayTranslationHistoryStorage once and hands them to SessionAdapter. Opening a row or tapping
 * the new-session button calls the matching callback and then dismisses. Deleting a row removes
 * its record from storage first and then from the adapter's own list.
 */
package com.melvonex.antling.recording.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melvonex.antling.bailing.Bailingual
import com.melvonex.antling.databinding.BottomSheetTranslationHistoryBinding
import com.melvonex.antling.databinding.ItemTranslationHistorySwipeBinding
import com.melvonex.antling.recording.OneWaySessionRecord
import com.melvonex.antling.recording.OneWayTranslationHistoryStorage
import com.melvonex.antling.recording.SpeechLanguageCatalog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.text.DateFormat
import java.util.Date

/**
 * 同声传译历史记录：列出已保存的会话（新的在前），可新建会话、重新打开或删除会话。
 */
class TranslationHistoryBottomSheet : BottomSheetDialogFragment() {

    /**
     * Held only in memory, so they must be set before the sheet is shown; when a callback is null,
     * its button just dismisses the sheet.
     */
    private var onNewSession: (() -> Unit)? = null
    private var onSessionSelected: ((OneWaySessionRecord) -> Unit)? = null

    companion object {
        fun newInstance(): TranslationHistoryBottomSheet = TranslationHistoryBottomSheet()
    }

    fun setOnNewSession(listener: () -> Unit) {
        onNewSession = listener
    }

    fun setOnSessionSelected(listener: (OneWaySessionRecord) -> Unit) {
        onSessionSelected = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callbacks are not saved: a recreated sheet closes rather than answer no caller.
        if (savedInstanceState != null && onSessionSelected == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetTranslationHistoryBinding.inflate(inflater, container, false)
        val storage = OneWayTranslationHistoryStorage(requireContext())
        binding.historySheetTitle.text = Bailingual.getText("history_1", "历史记录")
        binding.tvCreateNew.text = Bailingual.getText("new_session", "新建会话")
        binding.historySheetClose.setOnClickListener { dismiss() }
        binding.historyNewBtn.setOnClickListener {
            onNewSession?.invoke()
            dismiss()
        }
        binding.historyRecycler.layoutManager = LinearLayoutManager(requireContext())
        // The sessions are read once, when the view is created, and copied into a mutable list
        // that the adapter owns, so a delete changes only that copy and the stored record.
        binding.historyRecycler.adapter = SessionAdapter(storage.listNonEmpty().toMutableList(),
            onOpen = { session ->
                onSessionSelected?.invoke(session)
                dismiss()
            },
            onDelete = { session -> storage.deleteSession(session.id) })
        return binding.root
    }

    private class SessionAdapter(
        private val items: MutableList<OneWaySessionRecord>,
        private val onOpen: (OneWaySessionRecord) -> Unit,
        private val onDelete: (OneWaySessionRecord) -> Unit
    ) : RecyclerView.Adapter<SessionAdapter.VH>() {
        class VH(val binding: ItemTranslationHistorySwipeBinding) : RecyclerView.ViewHolder(binding.root)

        /**
         * Short date and short time in the device's default locale, created once per adapter and
         * reused for every row.
         */
        private val timeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemTranslationHistorySwipeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val session = items[position]
            // The first sentence names the session; the preview shows the latest translation.
            holder.binding.historyItemTitle.text = session.messages.first().source
            holder.binding.historyItemPair.text =
                "${SpeechLanguageCatalog.labelFor(session.sourceBcp)} → ${SpeechLanguageCatalog.labelFor(session.targetBcp)}"
            holder.binding.historyItemPreview.text = session.messages.last().target
            holder.binding.historyItemTime.text = timeFormat.format(Date(session.updatedAt))
            holder.binding.historyItemForeground.setOnClickListener { onOpen(session) }
            holder.binding.historyItemDelete.text = Bailingual.getText("delete", "删除")
            holder.binding.historyItemDelete.setOnClickListener {
                // The position seen at bind time goes stale once a row above is removed, because
                // notifyItemRemoved does not rebind the other rows. indexOf finds the row's
                // current place, and -1 means it was already removed, so a second tap does
                // nothing.
                val index = items.indexOf(session)
                if (index < 0) return@setOnClickListener
                // The stored record is deleted first; then the row leaves the list, and the
                // removal is announced at that same index.
                onDelete(session)
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        override fun getItemCount(): Int = items.size
    }
}
