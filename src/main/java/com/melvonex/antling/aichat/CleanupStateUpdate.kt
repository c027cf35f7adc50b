/*
 * Marks the service as stopped by clearing isServiceRunning, leaving other fields unchanged.
 */
package com.melvonex.antling.aichat

object CleanupStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(isServiceRunning = false)
    }

}
