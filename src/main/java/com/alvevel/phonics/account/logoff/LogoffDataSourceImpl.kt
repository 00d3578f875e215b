/*
 * Passes logoff checks and logoff requests unchanged to the wrapped LogoffRepository, handing the
 * caller's callback through and holding no state of its own.
 */
package com.alvevel.phonics.account.logoff

import com.alvevel.phonics.base.banner.ServiceMarker
import com.alvevel.phonics.base.gsonparsemodel.LogoffModel

class LogoffDataSourceImpl(
    private val settingDataSource: LogoffRepository
) : ServiceMarker {
    fun checkLogoff(block: (Result<LogoffModel>) -> Unit) {
        settingDataSource.checkLogoff(block)
    }

    fun logoff(block: (Result<Boolean?>) -> Unit) {
        settingDataSource.logoff(block)
    }
}
