package com.melvonex.antling.model

/**
 * One example of what to say to the AI, shown on a guide page.
 */
data class AIChatExample(val text: String)
