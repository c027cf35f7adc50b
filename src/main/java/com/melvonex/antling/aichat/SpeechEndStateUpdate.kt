package com.melvonex.antling.aichat

object SpeechEndStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Clears isTalking; other fields, including isListening, stay unchanged.
        return state.copy(isTalking = false)
    }

}
