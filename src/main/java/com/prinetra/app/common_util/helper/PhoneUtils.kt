/*
 * String helpers for phone numbers: masking the middle digits, recognising that masked form, and
 * decoding Base64 text as UTF-8.
 */
package com.prinetra.app.common_util.helper

import android.util.Base64

object PhoneUtils {
    /**
     * The object itself, for callers that reach it as PhoneUtils.instance.
     */
    val instance: PhoneUtils
        get() = this

    /**
     * 手机号加星，仅处理11位纯数字的号码。
     */
    fun maskPhone(phone: String): String {
        return if (phone.length == 11 && phone.all { Character.isDigit(it) }) {
            // Characters at indices 3 to 6 become stars, so 12345678901 becomes 123****8901, the
            // exact shape isMaskedPhone accepts.
            phone.replaceRange(3, 7, "****")
        } else {
            phone
        }
    }

    /**
     * 是否为加过星的手机号
     */
    fun isMaskedPhone(phone: String): Boolean {
        return phone.matches(Regex("^\\d{3}\\*{4}\\d{4}$"))
    }

    fun decodeBase64(encodedString: String): String {
        val decodedBytes = Base64.decode(encodedString, Base64.DEFAULT)
        return String(decodedBytes, Charsets.UTF_8)
    }
}
