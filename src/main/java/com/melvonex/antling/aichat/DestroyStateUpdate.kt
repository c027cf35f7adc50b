package com.melvonex.antling.aichat

object DestroyStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Same result as CleanupStateUpdate: only isServiceStarted becomes false.
        return state.copy(isServiceStarted = false)
    }

}
