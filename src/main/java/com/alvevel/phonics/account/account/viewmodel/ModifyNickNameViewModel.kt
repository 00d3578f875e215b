/*
 * Loads the child's name into observable fields for editing and saves a trimmed version of it.
 * Both calls do anything only when the injected MineApi is a MeInfoRepository; otherwise they
 * silently do nothing. Loading starts in init and runs in viewModelScope, so the fields fill in
 * asynchronously after construction.
 */
package com.alvevel.phonics.account.account.viewmodel

import android.text.TextUtils

import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope

import com.alvevel.phonics.account.account.PhoneBindListener
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.alvevel.phonics.me.repository.MeInfoRepository
import com.obvalia.utils.toast.ToastUtil

import kotlinx.coroutines.launch

class ModifyNickNameViewModel(
    private val dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<PhoneBindListener>(dataManager, schedulerProvider) {

    val nickName = ObservableField<String>()
    val nickNameLength = ObservableField<Int>()

    init {
        loadKidInfo()
    }

    private fun loadKidInfo() {
        (dataManager as? MeInfoRepository)?.apply {
            viewModelScope.launch {
                loadKidInfo(AppGlobals.getServerTime()).apply {
                    nickName.set(this?.name)
                    // A missing name or record leaves nickName null and sets the length to 0.
                    nickNameLength.set(this?.name?.length ?: 0)
                }
            }
        }
    }

    fun saveNickName() {
        nickName.get()?.let {
            // A name that is empty or only whitespace shows a toast instead of saving; a null
            // field does nothing at all.
            if (!TextUtils.isEmpty(it) && !TextUtils.isEmpty(it.trim())) {
                (dataManager as? MeInfoRepository)?.apply {
                    viewModelScope.launch {
                        updateChildName(AppGlobals.getServerTime(), it.trim()).apply {
                            // onBound is called once the update call returns, whatever its result.
                            viewRef?.get()?.onBound()
                        }
                    }
                }
            } else {
                ToastUtil.show("请填写用户名")
            }
        }
    }
}
