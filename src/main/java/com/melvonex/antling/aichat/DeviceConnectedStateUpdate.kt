/*
 * Sets isConnected to true, keeping every other state field unchanged.
 */
package com.melvonex.antling.aichat

object DeviceConnectedStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnected = true)
    }
}
