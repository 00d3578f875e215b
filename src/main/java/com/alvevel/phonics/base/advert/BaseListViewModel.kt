/*
 * Sends a list request built from subclass-filled parameters and routes the reply: data goes to
 * onData on success, an error toast otherwise, and onResult is always reported last.
 */
package com.alvevel.phonics.base.advert

import app.http.client.HttpTask
import app.net.BaseRequest
import com.alvevel.phonics.base.bridge.NetworkConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

abstract class BaseListViewModel<T>: BaseRequest<T>() {

    /**
     * 存储了请求列表的各项数据
     */
    val items: ArrayList<T>
        get() = mItems

    override fun requestData() {
        val params = JSONObject()
        try {
            fillQueryBody(params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        task = NetworkConfig.createRequest(getPath(), params) {
            it.onListResponse()
        }
    }

    private fun HttpTask.onListResponse() {
        task = null
        if (this.response.success && this.response.data != null) {
            onData(this.response.data)
        } else {
            showToast(this.response.errorMessage)
        }
        onResult(this.response.success, this.response.errorMessage)
    }
}
