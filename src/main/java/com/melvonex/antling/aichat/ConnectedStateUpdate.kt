/*
 * Sets isConnected from the service's isConnected value read when the update is applied.
 */
package com.melvonex.antling.aichat

class ConnectedStateUpdate(private val service: VoiceChatService) : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnected = service.isConnected)
    }
}
