/*
 * An OkHttp interceptor that adds an ipalfish-group header carrying the lane name to requests
 * whose host contains "test"; other requests pass through unchanged.
 */
package com.alvevel.phonics.base.bridge

import app.http.client.ApiClient
import okhttp3.Interceptor
import okhttp3.Response

class LaneHeaderInterceptor(
    private val laneName: String,
) : ApiClient.AppInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.url.host.contains("test")) {
            builder.addHeader("ipalfish-group", laneName)
        }
        return chain.proceed(builder.build())
    }
}
