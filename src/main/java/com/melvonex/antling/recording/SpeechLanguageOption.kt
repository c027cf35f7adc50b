/*
 * Pairs a readable language label with the BCP 47 code that lookups match against.
 */
package com.melvonex.antling.recording

data class SpeechLanguageOption(
    val label: String,
    val bcp47: String
)
