/*
 * Wraps two log-off calls for the UI. requestLogOff asks the data source to check the log-off and
 * sends the LogoffModel into logOffResult through a setter. fetchLogOffStatus performs the log-off
 * and sends a Boolean into logOffStatus. Observers get both LiveData objects through the getters.
 */
package com.alvevel.phonics.setting.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.alvevel.phonics.account.logoff.LogoffDataSourceImpl
import com.alvevel.phonics.base.extension.liveDataSetter
import com.alvevel.phonics.base.gsonparsemodel.LogoffModel

class LogOffViewModel(
    private val iLogOffApiHelper: LogoffDataSourceImpl
) : ViewModel() {

    private val logOffStatus = MediatorLiveData<Boolean>()
    private val logOffResult = MediatorLiveData<LogoffModel>()

    fun requestLogOff() {
        iLogOffApiHelper.checkLogoff(
            liveDataSetter(logOffResult)
        )
    }

    fun getLogOffResult(): MediatorLiveData<LogoffModel> {
        return logOffResult
    }

    fun getLogOffStatus(): MediatorLiveData<Boolean> {
        return logOffStatus
    }

    fun fetchLogOffStatus() {
        iLogOffApiHelper.logoff(
            liveDataSetter(logOffStatus)
        )
    }
}
