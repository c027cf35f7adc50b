package com.melvonex.antling.aichat

object StartCommandStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Sets isServiceRunning; cleared again by CleanupStateUpdate or DestroyStateUpdate.
        return state.copy(isServiceRunning = true)
    }

}
