/*
 * Binds a fixed list of chat examples into banner rows, one text view per example. The item count
 * and positions come straight from the list given at construction, and no method here replaces or
 * updates it.
 */
package com.melvonex.antling.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvonex.antling.databinding.ItemBannerChatBinding
import com.melvonex.antling.model.AIChatExample

/**
 * 聊天示例Banner适配器
 */
class ChatBannerAdapter(
    private val chatExamples: List<AIChatExample>
) : RecyclerView.Adapter<ChatBannerAdapter.ChatBannerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatBannerViewHolder {
        val binding = ItemBannerChatBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ChatBannerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatBannerViewHolder, position: Int) {
        // The position indexes the list directly, with no offset or wraparound.
        holder.bind(chatExamples[position])
    }

    override fun getItemCount(): Int = chatExamples.size

    class ChatBannerViewHolder(
        private val binding: ItemBannerChatBinding
    ) : RecyclerView.ViewHolder(binding.getRoot()) {
        
        fun bind(chatExample: AIChatExample) {
            binding.chatExampleText.text = chatExample.text
        }
    }
}
