/*
 * Mutable language name and code pair; both default to empty strings.
 */
package com.melvonex.antling.model

data class Languages(
    var name: String = "",
    var code: String = ""
)
