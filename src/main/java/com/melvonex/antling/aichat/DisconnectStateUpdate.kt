/*
 * Clears only isConnecting; isConnected is not touched by this update.
 */
package com.melvonex.antling.aichat

object DisconnectStateUpdate: (VoiceChatState) -> VoiceChatState{
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnecting = false)
    }

}
