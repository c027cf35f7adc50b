/*
 * Checks phone numbers and numeric verification codes against fixed patterns in two forms. The
 * validate methods show a short localized toast naming the failure and return false. The isValid
 * methods return the same verdict without any UI. Each method tests for null or empty input first,
 * which is why the later non-null assertions cannot throw.
 */
package com.melvonex.antling.util

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.melvonex.antling.bailing.Bailingual

class PhoneUtil {
    companion object{
        /**
         * Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes, while
         * 12812345678 and 1381234567 fail.
         */
        private const val phonePattern = "^1[3-9]\\d{9}$"

        fun validatePhone(context: Context, phone: String?): Boolean {
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(context, Bailingual.getText("enter_phone_number", "请输入手机号"), Toast.LENGTH_SHORT)
                    .show()
                return false
            }

            // Reached only with non-empty text, so the empty-input message takes precedence over
            // the format message.
            if (!phone!!.matches(phonePattern.toRegex())) {
                Toast.makeText(context, Bailingual.getText("auth_phone_number_1", "请输入正确的手机号"), Toast.LENGTH_SHORT)
                    .show()
                return false
            }

            return true
        }

        fun isValidPhone(phone: String?): Boolean {
            if (TextUtils.isEmpty(phone)) {
                return false
            }
            return phone!!.matches(phonePattern.toRegex())
        }
        fun validateVerificationCode(context: Context, code: String?): Boolean {
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(context, Bailingual.getText("enter_verification_code", "请输入验证码"), Toast.LENGTH_SHORT)
                    .show()
                return false
            }

            // Exactly four ASCII digits: "0427" passes, while "427", "12345" and "12a4" fail.
            if (!code!!.matches("^\\d{4}$".toRegex())) {
                Toast.makeText(context, Bailingual.getText("auth_enter_code_valid", "请输入正确的验证码"), Toast.LENGTH_SHORT)
                    .show()
                return false
            }

            return true
        }

        fun isValidVerificationCode(code: String?): Boolean {
            if (TextUtils.isEmpty(code)) {
                return false
            }
            return code!!.matches("^\\d{4}$".toRegex())
        }
    }
}
