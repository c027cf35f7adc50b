/*
 * Holds user profile data; avatar and both nickname fields may be null.
 */
package com.melvonex.antling.model.response

data class UserInfo(
    var code : String,
    var body : String,
    var avatar : String?,
    var address : String,
    var mobile : String,
    val nickName: String?,
    val nickname: String?
)
