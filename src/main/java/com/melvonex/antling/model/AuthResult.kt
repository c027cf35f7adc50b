package com.melvonex.antling.model

/**
 * The result of an Alipay authorisation: resultStatus ("9000" on success) and the fields of its
 * result string (`key=value&...`), among them result_code ("200" on success) and auth_code.
 * With removeBrackets, quotes around values are dropped.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult["resultStatus"]
    val memo: String? = rawResult["memo"]
    val result: String? = rawResult["result"]
    private val fields: Map<String, String> = result.orEmpty().split("&").mapNotNull { pair ->
        val i = pair.indexOf('=')
        if (i <= 0) null else pair.substring(0, i) to pair.substring(i + 1).let {
            if (removeBrackets) it.removeSurrounding("\"") else it
        }
    }.toMap()
    val resultCode: String? = fields["result_code"]
    val authCode: String? = fields["auth_code"]
    val alipayOpenId: String? = fields["alipay_open_id"] ?: fields["user_id"]

    override fun toString() = "AuthResult(resultStatus=$resultStatus, resultCode=$resultCode, memo=$memo)"
}
