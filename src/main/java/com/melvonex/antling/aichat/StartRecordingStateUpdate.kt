package com.melvonex.antling.aichat

object StartRecordingStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Sets isListening true; StopRecordingStateUpdate is the matching reset.
        return state.copy(isListening = true)
    }

}
