package com.melvonex.antling.aichat

object SpeechBeginStateUpdate : (VoiceChatState) -> VoiceChatState {
    override fun invoke(state: VoiceChatState): VoiceChatState {
        // Sets isTalking true; SpeechEndStateUpdate is the matching reset.
        return state.copy(isTalking = true)
    }

}
