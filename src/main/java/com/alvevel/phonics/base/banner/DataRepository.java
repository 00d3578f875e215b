/*
 * Repository for phone-number login. It exposes the login info and the phone-exist result as live
 * data. It also offers RxJava Singles that check whether a phone is registered and that request a
 * verify code.
 */
package com.alvevel.phonics.base.banner;

import androidx.lifecycle.MutableLiveData;

import com.alvevel.phonics.base.account.PhoneExistResult;
import com.alvevel.phonics.base.account.PhoneLoginInfo;
import com.alvevel.phonics.base.account.VerifyCodeResult;

import app.account.GetVerifyCodeTask;
import app.account.VerifyCodeTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataRepository extends ApiService {
	@NotNull
	MutableLiveData<PhoneLoginInfo> getPhoneLoginInfoLiveData();

	@NotNull
	MutableLiveData<PhoneExistResult> getPhoneExistResult();

	@NotNull
	io.reactivex.Single<PhoneExistResult> checkPhoneExist(@NotNull String countryCode, @NotNull String phone, @NotNull String useCase);

	/**
	 * verifyCodeType, verifyType2, bizId and refCode may be null; countryCode and phone must not be.
	 */
	@NotNull
	io.reactivex.Single<VerifyCodeResult> requestVerifyCode(boolean compliant, @NotNull String countryCode, @NotNull String phone, @Nullable GetVerifyCodeTask.VerifyCodeType verifyCodeType, @Nullable VerifyCodeTask.VerifyType verifyType2, int verifyType, @Nullable Long bizId, @Nullable String refCode);

}
