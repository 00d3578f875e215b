/*
 * Helpers for phone numbers: one detects the 86 country code, and one inserts spaces for display.
 */
package com.alvevel.phonics.base.view

fun String.isChinaCode() = this == "86"

fun formatPhoneNumber(phoneNumber: String?, isChinaMainland: Boolean): String {
    if(phoneNumber.isNullOrEmpty()) return ""
    val result = StringBuffer()
    val phLen: Int = phoneNumber.length
    if (isChinaMainland) {
        for (i in 0 until phLen) {
            // The mainland format groups digits 3-4-4. For 13812345678, spaces go before indices 3
            // and 7, giving 138 1234 5678.
            if (i == 3 || i > 4 && (i - 3) % 4 == 0) {
                result.append(" ")
            }
            result.append(phoneNumber[i])
        }
    } else {
        for (i in 0 until phLen) {
            result.append(phoneNumber[i])
            if (i % 3 == 2) {
                result.append(" ")
            }
        }
    }
    return result.toString()
}
