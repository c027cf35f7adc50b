package com.melvonex.antling.aichat

object StartCommandStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Sets isServiceStarted; cleared again by CleanupStateUpdate or DestroyStateUpdate.
        return state.copy(isServiceStarted = true)
    }

}
