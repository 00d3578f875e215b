/*
 * Fetches the class share list and the class share info and turns each reply into a callback. Both
 * handlers report a missing task or response as error -1000. A reply that is unsuccessful or has
 * no data is reported with the server's code and message, and any other reply passes its data on.
 */
package com.alvevel.business.share

import app.http.client.HttpTask
import app.net.ApiHost
import im.core.model.group.ShareClassBean
import network.error.NetworkErrorBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**  
 *班级分享
 */

private fun buildParams(offset: Int, limit: Int, owner: Long): JSONObject? {
    // Returns null if any put throws, and requestClassShareList passes that result to
    // ApiHost.request as it is.
    var params: JSONObject? = null
    try {
        params = JSONObject()
        params.put("limit", limit)
        params.put("offset", offset)
        params.put("owner", owner)
    } catch (e: JSONException) {
        e.printStackTrace()
        params = null
    }

    return params
}

fun requestClassShareList(listener: ShareDataCallback, offset: Int, limit: Int,  owner: Long,
                                        tag: String? = "network"): HttpTask? {
    val request = ApiHost.request(tag, "/ugc/class/share/list", buildParams(offset, limit, owner)) { task ->
        onClassShareListResponse(listener, task)
    }
    return request
}

private fun onClassShareListResponse(listener: ShareDataCallback, task: HttpTask?) {
    if (task == null) {
        listener.onError(NetworkErrorBean(-1000, "error msg"))
    }else{
        var response = task.response
        if (response == null) {
            listener.onError(NetworkErrorBean(-1000, "error msg"))
        }else{
            // A successful reply with null data also goes to onError, carrying the server's code
            // and message.
            if (response != null && response.success && response.data != null) {
                // The error bean built here ends up in the result only when the payload lacks ent
                // or items.
                listener.onShareDataReady(parseClassShareList(response.data!!, NetworkErrorBean(response.errorCode, response.errorMessage)))
            }else{
                listener.onError(NetworkErrorBean(response.errorCode, response.errorMessage))
            }
        }
    }
}

fun requestClassShareInfo(listener: JsonCallback,params: JSONObject?,  tag: String?): HttpTask? {
    val request = ApiHost.request(tag, "/ugc/class/share/info/get",params) { task ->
        onClassShareInfoResponse(listener, task)
    }
    return request
}

private fun onClassShareInfoResponse(listener: JsonCallback, task: HttpTask?) {
    if (task == null) {
        listener.onError(NetworkErrorBean(-1000, "error msg"))
    }else{
        var response = task.response
        if (response == null) {
            listener.onError(NetworkErrorBean(-1000, "error msg"))
        }else {
            if (response != null && response.success && response.data != null) {
                listener.onJsonResult(response.data!!)
            }else{
                listener.onError(NetworkErrorBean(response.errorCode, response.errorMessage))
            }
        }
    }
}


private fun parseClassShareList(obj: JSONObject, errorBean: NetworkErrorBean?): ClassShareListBean {
    // ent holds the page as a JSON string that is parsed again. A missing or empty ent yields a
    // bean with only error set.
    val str = obj.optString("ent").takeIf { it.isNotEmpty() } ?: return ClassShareListBean(error = errorBean)
    val content = JSONObject(str)

    val items = content.optString("items").takeIf { it.isNotEmpty() } ?: return ClassShareListBean(error = errorBean)
    val more = content.optBoolean("more")
    val offset = content.optInt("offset")
    // items is re-parsed from its string form, and each element becomes a ShareClassBean flagged
    // as a class share. For example, two items with offset 20 and more true give two groups,
    // offset 20, hasMore true and a null error.
    val array = JSONArray(items)
    val result: MutableList<ShareClassBean> = mutableListOf()
    for (i in 0 until array.length()) {
        val shareClassBean = ShareClassBean().apply { parse(array.optJSONObject(i)) }.apply { setClassShare(true) }
        result.add(shareClassBean)
    }
    return ClassShareListBean(result, offset, more)
}
