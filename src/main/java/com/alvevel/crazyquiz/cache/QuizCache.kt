/*
 * Keeps one shared access-token record in a static field. isValid treats it as usable only while
 * the current clock time is below its expireTime. refreshIfExpired starts an asynchronous token
 * request only when the cache is invalid, and the request's success callback stores the result.
 */
package com.alvevel.crazyquiz.cache

import com.alibaba.idst.nui.f_2
import com.alvevel.crazyquiz.CrazyQuizApi
import com.alvevel.crazyquiz.model.TokenResponse
import com.alvevel.crazyquiz.util.JsonCallback

class QuizCache : f_2 {

    companion object {

        @JvmStatic
        var cachedInfo: TokenResponse.TokenInfo? = null
            set(default) {
                field = default
            }

        fun isValid(): Boolean {
            val info = cachedInfo
            if (info == null) {
                return false
            }
            val current = System.currentTimeMillis();
            // expireTime is compared with System.currentTimeMillis, so it must be an epoch time in
            // milliseconds.
            return current < info.expireTime
        }

        fun refreshIfExpired() {
            if (isValid()) {
                return
            }
            // Returns before the response arrives, so callers cannot rely on cachedInfo being
            // filled right after this call.
            CrazyQuizApi.requestAccessToken(null, object : JsonCallback<TokenResponse>() {
                override fun onSuccess(response: TokenResponse?) {
                    // A null response or entity stores null, which makes isValid false again. An
                    // error leaves the previous value in place.
                    cachedInfo = response?.entity
                }

                override fun onError(code: Int, message: String?) {

                }

            })
        }

    }
}
