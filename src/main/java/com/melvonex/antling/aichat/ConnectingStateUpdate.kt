/*
 * Marks a connection attempt in progress by setting isConnecting to true.
 */
package com.melvonex.antling.aichat

object ConnectingStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnecting = true)
    }

}
