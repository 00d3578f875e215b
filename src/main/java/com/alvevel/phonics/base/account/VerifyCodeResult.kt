/*
 * Verify-code outcome. The newer path leaves ticket null, while the legacy path fills it.
 */
package com.alvevel.phonics.base.account

class VerifyCodeResult(
    val success: Boolean? = null,
    var ticket: String? = null,
    var sent: Boolean? = null,
    var countdown: Long? = null,
    var token: String? = null,
    private val captchaRequired: Boolean? = null,
    val message: String? = null,
)
