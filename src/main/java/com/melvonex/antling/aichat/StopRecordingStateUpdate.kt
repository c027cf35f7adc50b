package com.melvonex.antling.aichat

object StopRecordingStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Clears only isRecording; every other field stays as it was.
        return state.copy(isRecording = false)
    }

}
