/*
 * Keeps the share-list state across activity recreation. loadShareList forwards each request to
 * requestClassShareList with a listener, and that listener writes results into shareState, which
 * the activity observes through getShareState.
 */
package com.alvevel.business.share.card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.business.share.ClassShareListBean
import com.alvevel.business.share.requestClassShareList

class CardClassShareViewModel: ViewModel() {

    fun getShareState(): LiveData<ClassShareListBean> {
        return shareState
    }

    fun loadShareList(pageIndex: Int, pageSize: Int, classId: Long) {
        requestClassShareList(shareListener, pageIndex, pageSize, classId)
    }

    private val shareState = MutableLiveData<ClassShareListBean>()
    private val shareListener: LiveDataShareListener = LiveDataShareListener(shareState)

    /**
     * Detaches the listener so responses that arrive after the owner is gone no longer set the
     * state.
     */
    override fun onCleared() {
        shareListener.clear()
        super.onCleared()
    }
}
