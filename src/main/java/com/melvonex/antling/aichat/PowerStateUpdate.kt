/*
 * Writes the power value captured at construction into devicePower.
 */
package com.melvonex.antling.aichat

class PowerStateUpdate(private val power: Int) : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        return state.copy(devicePower = power)
    }

}
