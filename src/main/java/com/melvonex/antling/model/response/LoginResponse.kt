/*
 * Holds a login reply as status flag, numeric code, message and string payload.
 */
package com.melvonex.antling.model.response

data class LoginResponse(
    var success: Boolean,
    var code : Int,
    var message : String,
    var data : String

)
