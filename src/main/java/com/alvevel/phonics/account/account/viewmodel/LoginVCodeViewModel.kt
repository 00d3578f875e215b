/*
 * Holds the phone-login form as LiveData and requests a verification code. Each change to
 * phoneLiveData re-runs validation through the mediator, which sets loginEnabledLiveData. The rule
 * used depends on whether areaCodeLiveData is exactly "86". requestVCode first publishes a
 * PhoneLoginInfo into the shared repository and then checks whether the phone exists. The view's
 * onRetry is called only when that check reports success.
 */
package com.alvevel.phonics.account.account.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.alvevel.phonics.account.account.AccountEventListener
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.account.PhoneExistResult
import com.alvevel.phonics.base.account.PhoneLoginInfo
import com.alvevel.phonics.base.banner.DataRepository
import com.alvevel.phonics.base.viewmodel.BaseViewModel

import app.account.GetVerifyCodeTask

class LoginVCodeViewModel(
    private val dataManager: DataRepository,
    schedulerProvider: StateProvider
) : BaseViewModel<AccountEventListener>(dataManager, schedulerProvider) {

    private val phoneValidLiveData = MediatorLiveData<PhoneExistResult>()
    private val loginTypeLiveData = MutableLiveData<GetVerifyCodeTask.VerifyCodeType>()
    val imageCodeLiveData = MediatorLiveData<String>()
    val areaCodeLiveData = MutableLiveData<String>()
    val phoneLiveData = MediatorLiveData<String>()
    val loginEnabledLiveData = MediatorLiveData<Boolean>()
    val sendEnabledLiveData = MediatorLiveData<Boolean>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val needImageCodeLiveData = MediatorLiveData<Boolean>()

    /**
     * Set from outside this class. When true, requestVCode refuses to send until
     * sendEnabledLiveData is true and asks the view for an image code instead.
     */
    var chinaMainlandMode = false

    init {
        // Only the phone source is registered, so changing the area code alone does not recompute
        // loginEnabledLiveData.
        loginEnabledLiveData.addSource(phoneLiveData) { onPhoneChanged(it) }
    }

    private fun onPhoneChanged(phone: String?) {
        loginEnabledLiveData.value = validatePhone(phone)
    }

    val isChinaMainlandMode: Boolean
        get() {
            val countryCode = (areaCodeLiveData.value ?: "")
            // Only an exact "86" counts; a value such as "+86" or a null area code (treated as "")
            // does not.
            return countryCode.contentEquals("86")
        }

    // Mainland numbers must have 11 characters once whitespace is removed
    private fun validatePhone(phone: String?): Boolean {
        if (!phone.isNullOrEmpty()) {
            if (isChinaMainlandMode) {
                // The length comes from phoneLiveData's current value after removing all
                // whitespace; for example, "138 0013 8000" strips to 11 characters and passes.
                val onlyDigit = (phoneLiveData.value ?: "").replace("\\s".toRegex(), "").length == 11
                if (onlyDigit) {
                    return true
                }
            } else {
                // Outside +86, any non-empty number is accepted.
                return !(phoneLiveData.value ?: "").isNullOrEmpty()
            }
        }
        return false
    }

    fun requestVCode() {
        if (chinaMainlandMode && !(sendEnabledLiveData.value == true)) {
            needImageCodeLiveData.value = true
            return
        }
        val countryCode = areaCodeLiveData.value
        val phone = phoneLiveData.value
        val type = loginTypeLiveData.value
        if (!countryCode.isNullOrEmpty() && !phone.isNullOrEmpty()) {
            loadingLiveData.value = true
            // Stored before the network call so that later screens reading phoneLoginInfoLiveData
            // see the area code, number, type and image token. The type may be null, since nothing
            // in this class sets loginTypeLiveData.
            dataManager.phoneLoginInfoLiveData.value = PhoneLoginInfo(countryCode, phone, type, null, null).apply {
                token = imageCodeLiveData.value
            }
            disposables.add(dataManager.checkPhoneExist(countryCode, phone, "1")
                .subscribeOn(schedulers.scheduler)
                .observeOn(schedulers.scheduler)
                .subscribe { existResult ->
                    phoneValidLiveData.value = existResult
                    loadingLiveData.value = false
                    // A null success flag counts as failure, so onRetry is skipped.
                    val result = existResult.success ?: false
                    if (result) {
                        viewRef?.get()?.onRetry()
                    }
                })
        }
    }
}
