/*
 * Relays the nickname from the first emitted MineHeadModel to a pending callback, then detaches
 * from its LiveData; both fields must be set before it is observed.
 */
package com.alvevel.phonics.me.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import async.callback.PendingResultCallback

class NickNameObserver : Observer<Any?> {
    var liveData: LiveData<Any?>? = null
    var callback: PendingResultCallback? = null
    override fun onChanged(t: Any?) {
        val head = t as MineHeadModel?
        val nickName = head?.nickname ?: ""
        callback!!.onResult(nickName)
        liveData!!.removeObserver(this)
    }
}
