/*
 * The sealed set of events a voice chat session reports: socket and device link changes, battery
 * power, wear state, speech and playback boundaries, sent and received chat messages, errors, raw
 * audio bytes and offline device commands. Objects carry no data, while data classes carry a
 * payload.
 */
package com.melvonex.antling.aichat

import com.valrevia.smable3.entity.BleAICommand

/**
 * Because the class is sealed, a when over these events can be exhaustive without an else branch.
 */
sealed class VoiceChatEvent {
    object WsConnected : VoiceChatEvent()
    object WsDisconnected : VoiceChatEvent()
    object DeviceConnected : VoiceChatEvent()

    object DeviceDisconnected : VoiceChatEvent()
    data class PowerChanged(val power: Int) : VoiceChatEvent()

    data class WearStateChanged(val isWearing: Boolean) : VoiceChatEvent()

    object SpeechBegin : VoiceChatEvent()
    object SpeechEnd : VoiceChatEvent()
    object AudioPlaybackComplete : VoiceChatEvent()

    data class MessageSent(val message: ChatMessage) : VoiceChatEvent()
    data class MessageReceived(val message: ChatMessage) : VoiceChatEvent()
    data class Error(val code: Int, val message: String) : VoiceChatEvent()

    // 音频数据事件，用于传递接收到的原始音频数据
    data class AudioDataReceived(val data: ByteArray) : VoiceChatEvent()

    data class OfflineCommand(val command: BleAICommand) : VoiceChatEvent()

}
