/*
 * Wraps the list of language entries returned in one response.
 */
package com.melvonex.antling.model.response

data class LanguageResponse(
    val enumData: List<LanguageItem>
)
