/*
 * Sets isConnected to the flag passed in at construction, true or false.
 */
package com.melvonex.antling.aichat

class SessionConnectedStateUpdate(private val isConnected: Boolean) :
    (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isConnected = isConnected)
    }

}
