/*
 * Holds a replaceable global hook, empty by default, that VoiceChatManager runs after each service
 * connection.
 */
package com.melvonex.antling.aichat

object VoiceChatInitializer {

    var onServiceConnected: () -> Unit = {}
}
