/*
 * Holds the inputs for changing the account's phone number. send starts a ModifyPhoneTask with
 * them and returns that task, and each call starts a new one.
 */
package com.alvevel.phonics.base.account

import app.account.ModifyPhoneTask

class VerifyCodeRequest2(
    private var countryCode: String,
    private var phoneNumber: String,
    private var sessionToken: String?,
    private var verifyCode: String,
) {
    fun send(listener: ModifyPhoneTask.ModifyPhoneCallback): ModifyPhoneTask {
        val modifyPhoneTask = ModifyPhoneTask(countryCode, phoneNumber, sessionToken, verifyCode, listener)
        modifyPhoneTask.execute()
        return modifyPhoneTask
    }
}
