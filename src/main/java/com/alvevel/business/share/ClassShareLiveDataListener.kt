/*
 * Bridges share info callbacks into LiveData by setting a ClassShareInfo with either the JSON or
 * the error. After detach, results are dropped.
 */
package com.alvevel.business.share

import androidx.lifecycle.MutableLiveData
import network.error.NetworkErrorBean
import org.json.JSONObject

class ClassShareLiveDataListener(private var liveData: MutableLiveData<ClassShareInfo>?) : JsonCallback {

    override fun onJsonResult(info: JSONObject) {
        liveData?.value = ClassShareInfo(info)
    }

    override fun onError(bean: NetworkErrorBean) {
        liveData?.value = ClassShareInfo(errorBean = bean)
    }

    fun detach() {
        liveData = null
    }
}
