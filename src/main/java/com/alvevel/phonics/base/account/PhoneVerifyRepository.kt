/*
 * Implements DataRepository on top of PhoneAccountApi. Each request returns a Single and also
 * writes its result into a MutableLiveData through the callback. The LiveData changes only after a
 * Single is subscribed and the request finishes. MutableLiveData.setValue must run on the main
 * thread, so these callbacks have to arrive there.
 */
package com.alvevel.phonics.base.account

import androidx.lifecycle.MutableLiveData
import app.account.GetVerifyCodeTask
import app.account.VerifyCodeTask
import com.alvevel.phonics.base.banner.DataRepository
import io.reactivex.Single

class PhoneVerifyRepository(
    private val ds: PhoneAccountApi,
) : DataRepository {

    /**
     * Both verify-code paths write here, so observers see the latest result whichever path
     * produced it.
     */
    private val codeResult = MutableLiveData<VerifyCodeResult>()
    private val phoneExistResult = MutableLiveData<PhoneExistResult>()
    private val tipResult = MutableLiveData<PhoneLoginInfo>()

    override fun requestVerifyCode(
        compliant: Boolean,
        countryCode: String,
        phone: String,
        verifyCodeType: GetVerifyCodeTask.VerifyCodeType?,
        verifyType2: VerifyCodeTask.VerifyType?,
        verifyType: Int,
        bizId: Long?,
        refCode: String?
    ): Single<VerifyCodeResult> {
        // With an empty country code or phone, no request is sent and codeResult is not updated.
        // The Single at once gives success false, sent true and a message asking for both values.
        return if (countryCode.isEmpty() || phone.isEmpty()) {
            Single.just(
                VerifyCodeResult(
                    false,
                    null,
                    true,
                    null,
                    null,
                    null,
                    "需要区号和手机号"
                )
            )
        } else {
            // When compliant is true, only verifyType2 reaches the legacy task and verifyCodeType
            // is ignored. When it is false, the reverse holds.
            if (compliant) {
                ds.requestVerifyCodeLegacy(
                    countryCode = countryCode,
                    phone = phone,
                    verifyType2 = verifyType2,
                    verifyType = verifyType,
                    bizId = bizId,
                    refCode = refCode,
                    callback = { codeResult.value = it }
                )
            } else {
                ds.requestVerifyCode(
                    countryCode = countryCode,
                    phone = phone,
                    verifyCodeType = verifyCodeType,
                    verifyType = verifyType,
                    bizId = bizId,
                    refCode = refCode,
                    callback = { codeResult.value = it }
                )
            }
        }
    }

    override fun checkPhoneExist(
        countryCode: String,
        phone: String,
        useCase: String
    ): Single<PhoneExistResult> {
        // The result also reaches phoneExistResult through the callback, which is why
        // getPhoneExistLiveData and getPhoneExistResult return the same object.
        return ds.checkPhoneExist(
            countryCode = countryCode,
            phone = phone,
            useCase = "1",
            callback = { phoneExistResult.value = it }
        )
    }

    fun getPhoneExistLiveData(): MutableLiveData<PhoneExistResult> {
        return phoneExistResult
    }

    fun getCodeResultLiveData(): MutableLiveData<VerifyCodeResult> {
        return codeResult
    }

    override fun getPhoneExistResult(): MutableLiveData<PhoneExistResult> {
        return phoneExistResult
    }

    override fun getPhoneLoginInfoLiveData(): MutableLiveData<PhoneLoginInfo> {
        return tipResult
    }

}
