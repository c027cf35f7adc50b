package com.melvonex.antling.aichat

object StopRecordingStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Clears only isListening; every other field stays as it was.
        return state.copy(isListening = false)
    }

}
