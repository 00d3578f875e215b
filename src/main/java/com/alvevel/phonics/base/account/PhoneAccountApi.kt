/*
 * Turns three callback-based account requests into RxJava Singles: the newer verify-code task, the
 * legacy verify-code task, and an HTTP phone-existence check. Each public method uses
 * Single.create, so nothing is sent until someone subscribes, and each subscription sends a new
 * request. Every path hands its result first to the optional callback and then to the emitter. The
 * existence check maps the HTTP reply to a Result<JSONObject?> and then to a PhoneExistResult.
 */
package com.alvevel.phonics.base.account

import app.account.GetVerifyCodeTask
import app.account.VerifyCodeTask
import app.http.log.NativeReporter
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONObject
import kotlin.Result
import kotlin.jvm.internal.Ref

open class PhoneAccountApi {

    /**
     * Sends through GetVerifyCodeTask. The callback gets the VerifyCodeResult before the Single's
     * subscribers do.
     */
    open fun requestVerifyCode(
        countryCode: String,
        phone: String,
        verifyCodeType: GetVerifyCodeTask.VerifyCodeType?,
        verifyType: Int,
        bizId: Long?,
        refCode: String?,
        callback: ((VerifyCodeResult) -> Unit)?
    ): Single<VerifyCodeResult> {
        return Single.create(fun(oe: SingleEmitter<VerifyCodeResult>) {
            requestCode(countryCode, phone, verifyCodeType, bizId, refCode, callback, oe)
        })
    }

    /**
     * Sends through VerifyCodeTask. This path passes both the integer verifyType and the
     * VerifyType enum to the task.
     */
    open fun requestVerifyCodeLegacy(
        countryCode: String,
        phone: String,
        verifyType2: VerifyCodeTask.VerifyType?,
        verifyType: Int,
        bizId: Long?,
        refCode: String?,
        callback: ((VerifyCodeResult) -> Unit)?
    ): Single<VerifyCodeResult> {
        return Single.create(fun(oe: SingleEmitter<VerifyCodeResult>) {
            requestCodeLegacy(countryCode, phone, verifyType, verifyType2, bizId, refCode, callback, oe)
        })
    }

    /**
     * The returned Single calls onSuccess even when the request fails, with success set to false
     * and the error message inside. Subscribers must check the fields, not rely on onError.
     */
    open fun checkPhoneExist(
        countryCode: String,
        phone: String,
        useCase: String,
        callback: ((PhoneExistResult) -> Unit)?
    ): Single<PhoneExistResult> {
        return Single.create(fun(oe: SingleEmitter<PhoneExistResult>) {
            runPhoneExistCheck(countryCode, phone, callback, oe)
        })
    }

    private fun requestCode(
        countryCode: String,
        phone: String,
        verifyCodeType: GetVerifyCodeTask.VerifyCodeType?,
        bizId: Long?,
        refCode: String?,
        callback: ((VerifyCodeResult) -> Unit)?,
        oe: SingleEmitter<VerifyCodeResult>,
    ) {
        // A null bizId is sent as 0L.
        GetVerifyCodeTask(countryCode, phone, verifyCodeType, bizId ?: 0L, refCode) {
            ticket, isSend, second, token, captchaRequired, message ->
            emitCodeResult(oe, callback, ticket, isSend, second, token, captchaRequired, message)
        }.submit()
    }

    private fun emitCodeResult(
        oe: SingleEmitter<VerifyCodeResult>,
        callback: ((VerifyCodeResult) -> Unit)?,
        ticket: Boolean,
        isSend: Boolean,
        second: Long,
        token: String?,
        captchaRequired: Boolean,
        message: String?,
    ) {
        // The task's first Boolean becomes success and the ticket field is left null. isSend fills
        // sent, and second fills countdown.
        val payload = VerifyCodeResult(ticket, null, isSend, second, token, captchaRequired, message)
        callback?.invoke(payload)
        // The callback runs first, so a LiveData set in it is updated before Rx subscribers react.
        oe.onSuccess(payload)
    }

    private fun requestCodeLegacy(
        countryCode: String,
        phone: String,
        verifyType: Int,
        verifyType2: VerifyCodeTask.VerifyType?,
        bizId: Long?,
        refCode: String?,
        callback: ((VerifyCodeResult) -> Unit)?,
        oe: SingleEmitter<VerifyCodeResult>,
    ) {
        // As on the newer path, a null bizId becomes 0L.
        VerifyCodeTask(countryCode, phone, verifyType, verifyType2, bizId ?: 0L, refCode) {
            ok, token, sucess, second, activecode, captchaRequired, message ->
            emitLegacyResult(oe, callback, ok, token, sucess, second, activecode, captchaRequired, message)
        }.send()
    }

    private fun emitLegacyResult(
        oe: SingleEmitter<VerifyCodeResult>,
        callback: ((VerifyCodeResult) -> Unit)?,
        ok: Boolean,
        token: String?,
        sucess: Boolean,
        second: Long,
        activecode: String?,
        captchaRequired: Boolean,
        message: String?,
    ) {
        // The mapping is by position: the task's token goes into the ticket field, and activecode
        // goes into the token field. For example, token "t1" with activecode "a1" gives ticket
        // "t1" and token "a1".
        val payload = VerifyCodeResult(ok, token, sucess, second, activecode, captchaRequired, message)
        callback?.invoke(payload)
        oe.onSuccess(payload)
    }

    private fun runPhoneExistCheck(
        countryCode: String,
        phone: String,
        callback: ((PhoneExistResult) -> Unit)?,
        oe: SingleEmitter<PhoneExistResult>,
    ) {
        // A success with a body gives success true and exist from optBoolean("exist"), which is
        // false when the key is missing. A success with a null body gives exist null. A failure
        // gives success false, exist null and the exception's message.
        val responseCallback: (Result<JSONObject?>) -> Unit = { response ->
            val mapped = PhoneExistResult(response.isSuccess, response.getOrNull()?.optBoolean("exist"), response.exceptionOrNull()?.message)
            callback?.invoke(mapped)
            oe.onSuccess(mapped)
        }
        requestPhoneExistence(countryCode, phone, responseCallback)
    }

    private fun requestPhoneExistence(
        countryCode: String,
        phone: String,
        responseCallback: (Result<JSONObject?>) -> Unit
    ) {
        // The request body carries the area code, the phone number and a fixed cate of 1.
        val extras: JSONObject = JsonUtils.jsonObjectOf(
            "area" to countryCode,
            "phone" to phone,
            "cate" to 1
        )
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.suffix("/base/account/phone/exist")
        builder.code(0)
        builder.extras(extras)
        builder.callback(object : HttpCallback<ResultState> {
            override fun onResult(result: ResultState) {
                if (result.success) {
                    // Map the response body to the expected JSONObject type
                    when {
                        // result.data() is cast with as?, so data that is missing or not a
                        // JSONObject arrives as Result.success(null). That makes exist null while
                        // success stays true.
                        JSONObject::class == JSONObject::class -> responseCallback.invoke(
                            Result.success(result.data() as? JSONObject)
                        )
                        JSONObject::class == ResultState::class -> responseCallback.invoke(
                            Result.success(result as? JSONObject)
                        )
                        else -> {
                            // The logger writes the parse error into this holder, so it can be
                            // read after the try block to build the failure.
                            val errorRef = Ref.ObjectRef<JsonSyntaxException>()
                            var data: JSONObject? = null
                            result.data()?.let {
                                val onParseError = PhoneExistErrorLogger(errorRef, "/base/account/phone/exist")
                                try {
                                    data = JsonUtils.gson().fromJson(it.toString(), JSONObject::class.java)
                                } catch (error: JsonSyntaxException) {
                                    onParseError(error)
                                }
                            }
                            // Null data here means parsing failed or there was no body. The stored
                            // parse error is used if there is one; otherwise a new Exception is
                            // used.
                            if (data == null) {
                                responseCallback.invoke(Result.failure(errorRef.element ?: Exception("")))
                            } else {
                                responseCallback.invoke(Result.success(data))
                            }
                        }
                    }
                } else {
                    // Reports the endpoint together with the server's error message and code, then
                    // passes a failure that carries the same message.
                    NativeReporter.report(
                        "common",
                        "接口错误，url" + "/base/account/phone/exist" + ",errMsg" + result.errorMsg() + ",errCode" + result.errorCode()
                    )
                    responseCallback.invoke(Result.failure(Exception(result.errorMsg())))
                }
            }
        })
        builder.handler(handler)
        // The call is asynchronous. responseCallback runs later from the HTTP callback, not before this returns.
        builder.build().enqueue()
    }

}
