package com.melvonex.antling.aichat

class WearWayStateUpdate(private val service: VoiceChatService) : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Copies state with wearState read from the service at call time.
        return state.copy(wearState = service.isOnWear)
    }
}
