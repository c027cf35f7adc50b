package com.melvonex.antling.aichat

object SpeechEndStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Clears isSpeaking; other fields, including isRecording, stay unchanged.
        return state.copy(isSpeaking = false)
    }

}
