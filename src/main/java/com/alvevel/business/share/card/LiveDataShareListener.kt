/*
 * Passes network share callbacks into LiveData through setValue, so callbacks must arrive on the
 * main thread. An error becomes a ClassShareListBean that carries only the error, so observers
 * handle a single type.
 */
package com.alvevel.business.share.card

import androidx.lifecycle.MutableLiveData
import com.alvevel.business.share.ClassShareListBean
import com.alvevel.business.share.ShareDataCallback
import network.error.NetworkErrorBean

class LiveDataShareListener(private var liveData: MutableLiveData<ClassShareListBean>?): ShareDataCallback {
    override fun onError(bean: NetworkErrorBean) {
        liveData?.value = ClassShareListBean(error = bean)
    }

    override fun onShareDataReady(bean: ClassShareListBean) {
        liveData?.value = bean
    }

    /**
     * After clear, both callbacks do nothing.
     */
    fun clear() {
        liveData = null
    }
}
