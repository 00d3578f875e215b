/*
 * Builds a code-request config from the WeChat app id and the given code, keeps it as
 * pendingRequest and sends it, passing the result to the callback.
 */
package com.alvevel.phonics.share.login

import com.alvevel.phonics.base.account.CodeRequestConfig
import com.alvevel.phonics.base.account.ViewState
import com.alvevel.phonics.device.WechatApi

class CodeRequester {

    var pendingRequest: CodeRequestConfig? = null
        private set

    fun requestCode(code: String, callBackResult: ((Result<ViewState>) -> Unit)) {
        // Each call replaces any earlier pending request.
        pendingRequest = CodeRequestConfig().also {
            it.countryCode(WechatApi.getAppId())
            it.phone(code)
        }
        pendingRequest?.sendCode(callBackResult)
    }
}
