/*
 * Holds the phone, area, code, vtype and thirdpartycode values, so that one call builds a
 * BindPhoneTask, submits it at once and returns the running task.
 */
package com.alvevel.phonics.base.account

import app.account.BindPhoneTask

class VerifyCodeRequest(
    private val phone: String,
    private val area: String,
    private val code: String,
    private val vtype: String,
    private val thirdpartycode: String,
) {

    fun createRequest(callback: BindPhoneTask.BindPhoneCallback): BindPhoneTask {
        val task = BindPhoneTask(
            phone,
            area,
            code,
            vtype,
            thirdpartycode,
            callback
        )
        task.submit()
        return task
    }
}
