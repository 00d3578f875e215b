/*
 * Fetches share info once and caches it in LiveData, so later calls answer from the cache without
 * a request.
 */
package com.alvevel.phonics.base.advert

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.base.banner.ShareApi
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.gsonparsemodel.ShareInfo
import com.alvevel.phonics.base.gsonparsemodel.ShareInfoItem
import com.google.gson.Gson
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import org.json.JSONObject

class ShareInfoRepository : ShareApi {

    private val shareInfoEmpty = MutableLiveData<Boolean>()
    val shareInfoIsEmpty: MutableLiveData<Boolean>
        get() = shareInfoEmpty

    private val shareInfo = MutableLiveData<ShareInfo>()
    val shareInfoLiveData: MutableLiveData<ShareInfo>
        get() = shareInfo

    /**
     * Answers with the ShareInfoItem that ShareInfo.find picks for addr, or null when no info
     * could be obtained.
     */
    override fun fetchShareInfo(addr: String, callback: (ShareInfoItem?) -> Unit) {
        // 已有分享信息时直接返回，不再请求
        val cached = shareInfo.value
        if (cached != null) {
            // Setting the cached value again re-notifies observers of shareInfoLiveData without a
            // new request.
            shareInfo.value = cached
            callback.invoke(cached.find(addr))
            return
        }
        RequestBuilder<ResultState>().suffix("/wechat/wechatcourse/shareinfo/get").code(0)
            .extras(JSONObject())
            .listener(object : HttpCallback<ResultState> {
                override fun handleResponse(t: ResultState) {
                    var info: ShareInfo? = null
                    if (t.isSuccess) {
                        // The extras are turned back into text so that Gson can parse them into
                        // ShareInfo.
                        val json = t.extras?.toString()
                        if (json != null && !TextUtils.isEmpty(json)) {
                            info = Gson().fromJson(json, ShareInfo::class.java)
                        }
                    }
                    // A failed request or an empty body stores null, so shareInfoIsEmpty turns
                    // true and the next call requests again instead of using a cache.
                    shareInfo.value = info
                    shareInfoEmpty.value = info == null
                    callback.invoke(info?.find(addr))
                }

            }).requester(RequestHandler()).build().execute()
    }

}
