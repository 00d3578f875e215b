/*
 * Drives the code-entry step of phone login or phone change. Phone, area code, token, extra and
 * timestamp are read from the PhoneLoginInfo that the repository shares with the earlier screen.
 * vCodeType and loginType are chosen from the modify-phone flags and the repository's phone-exists
 * result. Image-code requests go through requestVerifyCode, and the last successful result is kept
 * so that its ticket can be used later; isImageCodeChanged decides when the view-facing LiveData
 * is refreshed. Outcomes reach the view either as onVerified or as error strings in LiveData.
 */
package com.alvevel.phonics.account.account.viewmodel

import androidx.lifecycle.MutableLiveData

import com.alvevel.phonics.account.account.AccountEventListener
import com.alvevel.phonics.account.account.PhoneBindState
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.account.CodeRequestConfig
import com.alvevel.phonics.base.account.VerifyCodeRequest
import com.alvevel.phonics.base.account.VerifyCodeRequest2
import com.alvevel.phonics.base.account.VerifyCodeResult
import com.alvevel.phonics.base.account.ViewState
import com.alvevel.phonics.base.banner.DataRepository
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.obvalia.utils.extension.JsonUtils

import app.account.AccountApi
import app.account.AccountCenter
import app.account.BindPhoneTask
import app.account.GetVerifyCodeTask
import app.account.RegisterParams
import app.account.VerifyCodeTask
import app.net.account.VoiceCodeTask
import app.http.client.HttpTask

class PhInputVCodeViewModel(
    private val dataManager: DataRepository,
    schedulerProvider: StateProvider
) : BaseViewModel<AccountEventListener>(dataManager, schedulerProvider) {
    /**
     * Holds the last value passed to submitImageCode; it can be read from outside but is set only
     * there.
     */
    var pcode: String? = null
        private set
    var isModifyPhone: Boolean = false
    var isModifyPhoneWithPassword: Boolean = false
    /**
     * The latest successful requestVerifyCode result. Its ticket is required by the non-visible
     * branch of submitVCode.
     */
    private var lastVCodeResult: VerifyCodeResult? = null

    val vCodeResultLiveData = MutableLiveData<VerifyCodeResult?>()
    val errorMessageLiveData = MutableLiveData<String?>()
    val phoneLiveData = MutableLiveData<String?>()
    val errorLiveData = MutableLiveData<String?>()
    val loadingLiveData = MutableLiveData<Boolean?>()

    val countryCode: String
        get() = dataManager.phoneLoginInfoLiveData.value?.countryCode ?: ""

    val phone: String
        get() = dataManager.phoneLoginInfoLiveData.value?.phone ?: ""

    /**
     * The earlier login screen copies its image code into this token before navigating here.
     */
    val userToken: String
        get() = dataManager.phoneLoginInfoLiveData.value?.token ?: ""

    /**
     * submitImageCode and verifyImageCode overwrite extra with the entered code, so after either
     * call this returns that code.
     */
    val openId: String?
        get() = dataManager.phoneLoginInfoLiveData.value?.extra

    /**
     * Holds the countdown from the last accepted verify result, or 0 after a failed
     * verifyImageCode.
     */
    val expireTime: Long?
        get() = dataManager.phoneLoginInfoLiveData.value?.timestamp

    /**
     * Modify-phone takes priority over the exists check. For example, with isModifyPhone false and
     * exist true the result is kResetPassword; with exist null or false it is kRegister.
     */
    val vCodeType: GetVerifyCodeTask.VerifyCodeType
        get() = if (isModifyPhone) {
            GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber
        } else if (dataManager.phoneExistResult.value?.exist == true) {
            GetVerifyCodeTask.VerifyCodeType.kResetPassword
        } else {
            GetVerifyCodeTask.VerifyCodeType.kRegister
        }

    val isModifyPhoneOnly: Boolean
        get() = isModifyPhone && !isModifyPhoneWithPassword

    val loginType: VerifyCodeTask.VerifyType
        get() = if (isModifyPhone) {
            // Modify-phone without a password verifies as kReglogin rather than
            // kModifyPhoneNumber.
            if (isModifyPhoneWithPassword) VerifyCodeTask.VerifyType.kModifyPhoneNumber else VerifyCodeTask.VerifyType.kReglogin
        } else if (dataManager.phoneExistResult.value?.exist == true) {
            VerifyCodeTask.VerifyType.kResetPassword
        } else {
            VerifyCodeTask.VerifyType.kRegister
        }

    fun submitVCode(vCode: String, config: CodeRequestConfig?, viewState: ViewState?) {
        // Both arguments must be present; otherwise the call is ignored with no feedback.
        if (config == null || viewState == null) {
            return
        }
        if (viewState.isVisible) {
            // When the view state is visible, verification uses only the phone and code. Success
            // goes to onVerified and failure to errorMessageLiveData.
            VerifyCodeRequest2(countryCode, phone, null, vCode).send { result, errorMessage ->
                if (result) {
                    viewRef?.get()?.onVerified()
                } else {
                    errorMessageLiveData.value = errorMessage
                }
            }
        } else {
            val ticket = lastVCodeResult?.ticket
            // Without a ticket from an earlier successful requestVerifyCode, nothing is sent.
            if (ticket.isNullOrEmpty()) {
                return
            }
            // viewState.message must be non-null on this path, or the !! throws.
            VerifyCodeRequest(
                phone,
                countryCode,
                vCode,
                ticket,
                viewState.message!!
            ).createRequest(object : BindPhoneTask.BindPhoneCallback {
                override fun onError(code: Int, errorMessage: String?) {
                    errorMessageLiveData.value = errorMessage
                }

                override fun onSuccess(success: Boolean, flag: Boolean, message: String?) {
                    // Called for any success callback, without looking at the success or flag
                    // values.
                    viewRef?.get()?.onVerified()
                }
            })
        }
    }

    fun fetchImageCode() {
        // Passes 0 and null where the submit methods pass expireTime and openId.
        disposables.add(dataManager.requestVerifyCode(isModifyPhoneOnly, countryCode, phone, vCodeType, loginType, 1, 0, null)
            .subscribeOn(schedulers.scheduler)
            .observeOn(schedulers.scheduler)
            .subscribe { result: VerifyCodeResult ->
                if (result.success == true) {
                    lastVCodeResult = result
                    // On a change, the result's token is published through phoneLiveData and its
                    // countdown is stored as the shared timestamp. Unlike verifyImageCode, this
                    // method does not update vCodeResultLiveData.
                    if (isImageCodeChanged(result)) {
                        phoneLiveData.value = result.token
                        dataManager.phoneLoginInfoLiveData.value?.timestamp = result.countdown
                    }
                } else {
                    errorLiveData.value = result.message
                }
            })
    }

    fun submitImageCode(pcode: String): Boolean {
        this.pcode = pcode
        // An empty code is rejected only when the stored result says sent; otherwise the request
        // still goes out with the empty value.
        if (pcode.isEmpty()) {
            if (vCodeResultLiveData.value?.sent == true) {
                errorLiveData.value = "图形验证码错误，请重新输入"
                return false
            }
        }
        dataManager.phoneLoginInfoLiveData.value?.extra = pcode
        disposables.add(dataManager.requestVerifyCode(isModifyPhoneOnly, countryCode, phone, vCodeType, loginType, 1, expireTime, openId)
            .subscribeOn(schedulers.scheduler)
            .observeOn(schedulers.scheduler)
            .subscribe { result: VerifyCodeResult ->
                if (result.success == true) {
                    lastVCodeResult = result
                    // Here loadingLiveData signals the outcome: true for success, false for
                    // failure.
                    loadingLiveData.value = true
                } else {
                    loadingLiveData.value = false
                    errorLiveData.value = result.message
                }
            })
        // Returning true means a request was issued, not that it succeeded.
        return true
    }

    fun verifyImageCode(imageCode: String?): Boolean {
        if (imageCode.isNullOrEmpty()) {
            // As in submitImageCode, a missing code blocks the request only when a code has
            // already been sent.
            if (vCodeResultLiveData.value?.sent == true) {
                errorLiveData.value = "请输入图形验证码"
                return false
            }
        }
        dataManager.phoneLoginInfoLiveData.value?.extra = imageCode
        disposables.add(dataManager.requestVerifyCode(isModifyPhoneOnly, countryCode, phone, vCodeType, loginType, 1, expireTime, openId)
            .subscribeOn(schedulers.scheduler)
            .observeOn(schedulers.scheduler)
            .subscribe { result: VerifyCodeResult ->
                if (result.success == true) {
                    lastVCodeResult = result
                    if (isImageCodeChanged(result)) {
                        // This is the only place vCodeResultLiveData is set, and it is what
                        // isImageCodeChanged compares against.
                        vCodeResultLiveData.value = result
                        phoneLiveData.value = result.token
                        dataManager.phoneLoginInfoLiveData.value?.timestamp = result.countdown
                    }
                } else {
                    // Resetting the timestamp to 0 makes a later result that was sent with any
                    // nonzero countdown count as changed.
                    dataManager.phoneLoginInfoLiveData.value?.timestamp = 0
                    errorMessageLiveData.value = result.message
                }
            })
        return true
    }

    fun requestVoiceCode(code: String?) {
        // The finished HttpTask is passed to VoiceCodeTask.onTaskFinish, whose callback reports
        // the outcome through onVoiceCodeResult.
        AccountCenter.instance.request(
            AccountApi.kLoginRegister.path,
            JsonUtils.toJsonObject("cate" to "1", "phone" to phone, "area" to countryCode, "code" to code)
        ) { task ->
            sendVoiceCode(code, this, task)
        }
    }

    private fun sendVoiceCode(code: String?, model: PhInputVCodeViewModel, task: HttpTask) {
        val params = RegisterParams().apply {
            this.phone = model.phone
            this.area = model.countryCode
            this.code = code
        }

        val callback = VoiceCodeTask.VoiceCodeCallback { success, enabled, message ->
            onVoiceCodeResult(model, success, enabled, message)
        }
        VoiceCodeTask(params, callback).onTaskFinish(task)
    }

    private fun onVoiceCodeResult(model: PhInputVCodeViewModel, success: Boolean, enabled: Boolean, message: String?) {
        if (success) {
            // On success, the enabled flag is recorded in the PhoneBindState singleton before the
            // view is notified.
            PhoneBindState.getInstance().setEnabled(enabled)
            model.viewRef?.get()?.onVerified()
        } else {
            model.errorMessageLiveData.value = message
        }
    }

    // A captcha is newly required, or still required with a different countdown than the stored one
    private fun isImageCodeChanged(result: VerifyCodeResult): Boolean {
        // For example, stored sent null with result sent true returns true. When both are sent, a
        // stored timestamp of 60 and a countdown of 60 returns false, while a countdown of 59
        // returns true.
        if (vCodeResultLiveData.value?.sent != true && result.sent == true) {
            return true
        }
        if (vCodeResultLiveData.value?.sent == true && result.sent == true) {
            if (dataManager.phoneLoginInfoLiveData.value?.timestamp != result.countdown) {
                return true
            }
        }
        return false
    }
}
