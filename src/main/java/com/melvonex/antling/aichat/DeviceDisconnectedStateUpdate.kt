/*
 * Sets isConnected to false; isConnecting is left as it was.
 */
package com.melvonex.antling.aichat

object DeviceDisconnectedStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnected = false)
    }
}
