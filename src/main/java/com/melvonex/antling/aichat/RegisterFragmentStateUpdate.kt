/*
 * Sets addEmptyMessage to true; UnregisterFragmentStateUpdate sets it back to false.
 */
package com.melvonex.antling.aichat

object RegisterFragmentStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(addEmptyMessage = true)
    }

}
