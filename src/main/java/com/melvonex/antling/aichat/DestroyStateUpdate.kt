package com.melvonex.antling.aichat

object DestroyStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Same result as CleanupStateUpdate: only isServiceRunning becomes false.
        return state.copy(isServiceRunning = false)
    }

}
