package com.alvevel.crazyquiz

import com.alvevel.business.util.JsonUtil
import com.alvevel.crazyquiz.model.CorpInfo
import com.alvevel.crazyquiz.model.GetAccessTokenResponse
import com.alvevel.crazyquiz.utils.NetCallback
import http.HttpRequest
import org.json.JSONObject

/**
 * The quiz's requests made through the http.HttpRequest client (NetCallback parses the reply).
 */
object CrazyQuizNet {
    val api = Api()

    class Api {
        /** Token for the speech recognition/synthesis service; tag is not used by this client. */
        fun requestAccessToken(tag: Any?, callback: NetCallback<GetAccessTokenResponse>) {
            val info = CorpInfo()
            info.corp = "aliyuncs"
            HttpRequest.post(
                "/aiagentapi/base/aiagent/access_token/get",
                JSONObject(JsonUtil.toJson(info)), callback
            )
        }
    }
}
