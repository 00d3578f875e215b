/*
 * Serializable holder for a phone login: country code, number, captcha type, timestamp, extra data
 * and a token set later.
 */
package com.alvevel.phonics.base.account

import app.account.GetVerifyCodeTask
import java.io.Serializable

class PhoneLoginInfo(
    val countryCode: String,
    val phone: String,
    private val captchaInfo: GetVerifyCodeTask.VerifyCodeType?,
    var timestamp: Long?,
    var extra: String?
) : Serializable {

    var token: String? = null
}
