/*
 * Result of a phone-existence check. exist stays null when no body was parsed.
 */
package com.alvevel.phonics.base.account

class PhoneExistResult(
    val success: Boolean? = null,
    val exist: Boolean? = null,
    private val errMsg: String? = null
)
