/*
 * Sets currentMessage and chatHistory to the text and list captured at construction, replacing
 * both previous values.
 */
package com.melvonex.antling.aichat

class SendTextStateUpdate(
    private val text: String,
    private val currentList: List<ChatMessage>
) : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(
            currentMessage = text,
            chatHistory = currentList
        )
    }

}
