/*
 * Fetches banner images for a list of position numbers and groups them by position.
 * loadBannerPositions posts the positions as a JSON array. BannerPositionCallback turns the
 * ResultState into a Result that holds either the extras JSON or a failure. The request lambda
 * then calls parseBannerItems once for each requested position to fill the map it hands to the
 * caller's block. Failures are reported and reach the caller as a successful null result.
 */
package com.alvevel.phonics.base.banner

import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import org.json.JSONArray
import org.json.JSONObject

internal class BannerPositionLoader {

    companion object {
        private const val URL_BANNER_POSITION = "/kidapi/kidstudentother/bannerpositions/get"
    }

    private fun parseBannerItems(json: JSONObject, bannerPosition: Int): ArrayList<AdLinkData> {
        // Items are keyed by the position's decimal string, so position 3 reads items["3"]. A
        // missing object or array gives an empty list, not null.
        val itemArray = json.optJSONObject("items")?.optJSONArray(bannerPosition.toString()) ?: JSONArray()
        val bannerAds = ArrayList<AdLinkData>()
        for (i in 0 until itemArray.length()) {
            val itemObject = itemArray.optJSONObject(i)
            val staticImage = itemObject.optString("imgurl")
            val route = itemObject.optString("route")
            // An item that lacks either an image URL or a route is dropped. The single image URL
            // fills all three image fields.
            if (staticImage.isNotEmpty() && route.isNotEmpty()) {
                bannerAds.add(AdLinkData().apply {
                    this.setRoute(route)
                    this.setIpadH(staticImage)
                    this.setIpadV(staticImage)
                    this.setUrl(staticImage)
                })
            }
        }
        return bannerAds
    }

    fun loadBannerPositions(
        types: ArrayList<Int>,
        block: (Result<HashMap<Int, ArrayList<AdLinkData>>?>) -> Unit
    ) {
        val reqExtra = JSONObject()
        reqExtra.put("positions", JSONArray(types))

        // Errors are not passed on: a failure calls block with success(null), so the caller never
        // sees the exception.
        val request: (Result<Any?>) -> Unit = { result ->
            result.exceptionOrNull()?.let {
                block(Result.success(null))
            }

            if (result.isSuccess) {
                // The callback already used a safe cast, so this value is either a JSONObject or
                // null.
                val jsonz =  result.getOrNull() as JSONObject?
                jsonz?.let{
                    val bpMap = HashMap<Int, ArrayList<AdLinkData>>()
                    // Every requested position gets a key, even when its list is empty, so an
                    // empty position is distinct from a null map.
                    for (position in types) {
                        val data = parseBannerItems(it, position)
                        bpMap[position] = data
                    }
                    block(Result.success(bpMap))
                } ?: block(Result.success(null))

            }
        }

        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.setUrl(URL_BANNER_POSITION)
        builder.setRequestType(0)
        builder.setParams(reqExtra)
        builder.setCallback(BannerPositionCallback(request, URL_BANNER_POSITION))
        builder.setHandler(handler)
        builder.build().execute()
    }

    class BannerPositionCallback(
        private val handler: ((Result<Any?>) -> Unit)?,
        private val url: String
    ) : HttpCallback<ResultState> {
        override fun onResponse(t: ResultState) {
            // Extras are passed on only on success. Otherwise the url, message and code are
            // reported before a failure result is sent.
            if (t.isSuccess()) {
                handler?.invoke(Result.success(t.getExtras() as? JSONObject))
            } else {
                NativeReporter.report(
                    "common",
                    "接口错误，url" + url + ",errMsg" + t.getMessage() + ",errCode" + t.getCode()
                )
                handler?.invoke(Result.failure(Exception(t.getMessage())))
            }
        }
    }

}
