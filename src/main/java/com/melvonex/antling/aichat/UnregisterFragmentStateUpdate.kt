/*
 * Clears addEmptyMessage, undoing RegisterFragmentStateUpdate; all other fields stay the same.
 */
package com.melvonex.antling.aichat

object UnregisterFragmentStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(addEmptyMessage = false)
    }

}
