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
	/**
	 * Both getters are annotated non-null, so callers can observe them without checks.
	 */
	@NotNull
	MutableLiveData<PhoneLoginInfo> getHomeLiveData();

	@NotNull
	MutableLiveData<PhoneExistResult> getUserLiveData();

	@NotNull
	io.reactivex.Single<PhoneExistResult> fetchRecords(@NotNull String categories, @NotNull String value, @NotNull String path);

	/**
	 * sign, value, lon and lat may be null; phone and token must not be.
	 */
	@NotNull
	io.reactivex.Single<VerifyCodeResult> createRecord(boolean loading, @NotNull String phone, @NotNull String token, @Nullable GetVerifyCodeTask.VerifyCodeType sign, @Nullable VerifyCodeTask.VerifyType value, int brightness, @Nullable Long lon, @Nullable String lat);

}
