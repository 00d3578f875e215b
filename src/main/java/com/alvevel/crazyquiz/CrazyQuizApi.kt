/*
 * Wraps the quiz's server calls. Each method serializes a request model to JSON through JsonUtil,
 * wraps it in a JSONObject, and passes it to ApiHost.request together with the caller's tag and
 * typed callback; ApiHost handles transport and response parsing. Callers build the request
 * models, except for the token request and the word report, which are assembled here. Submitting a
 * game result also sends a second, fire-and-forget word report built from the same result.
 */
package com.alvevel.crazyquiz

import app.net.ApiHost
import com.alvevel.business.util.JsonUtil
import com.alvevel.crazyquiz.model.CorpInfo
import com.alvevel.crazyquiz.model.GameConfigResponse
import com.alvevel.crazyquiz.model.GameIdRequest
import com.alvevel.crazyquiz.model.GameRequest
import com.alvevel.crazyquiz.model.GameResult
import com.alvevel.crazyquiz.model.LevelKeyRequest
import com.alvevel.crazyquiz.model.LevelListResponse
import com.alvevel.crazyquiz.model.LevelRequest
import com.alvevel.crazyquiz.model.RankResponse
import com.alvevel.crazyquiz.model.TokenResponse
import com.alvevel.crazyquiz.model.VersionResponse
import com.alvevel.crazyquiz.model.VideoResponse
import com.alvevel.crazyquiz.model.WordListResponse
import com.alvevel.crazyquiz.util.JsonCallback
import org.json.JSONObject

object CrazyQuizApi {
    fun requestAccessToken(tag: Any?, callback: JsonCallback<TokenResponse>) {
        // The token request body carries only a fixed corp value, so callers supply nothing but
        // the tag and the callback.
        val info = CorpInfo()
        info.corp = "aliyuncs"
        ApiHost.request(tag,
            "/aiagentapi/base/aiagent/access_token/get",
            JSONObject(JsonUtil.toJson(info)), callback)
    }

    fun requestRankList(
        tag: Any?, request: LevelRequest,
        callback: JsonCallback<RankResponse>
    ) {
        ApiHost.request(
            tag, "/ugc/daltenix/challenge/game/rank/get",
            JSONObject(JsonUtil.toJson(request)), callback
        )
    }

    fun requestVideoList(
        tag: Any?, request: LevelKeyRequest,
        callback: JsonCallback<VideoResponse>
    ) {
        ApiHost.request(
            tag, "/ugc/daltenix/challenge/game/video/get",
            JSONObject(JsonUtil.toJson(request)), callback
        )
    }

    fun requestResources(
        tag: Any?, request: GameIdRequest,
        callback: JsonCallback<GameConfigResponse>
    ) {
        ApiHost.request(
            tag,
            "/ugc/daltenix/challenge/game/resource",
            JSONObject(JsonUtil.toJson(request)),
            callback
        )
    }

    fun requestHomepage(
        tag: Any?, request: GameRequest,
        callback: JsonCallback<LevelListResponse>
    ) {
        ApiHost.request(
            tag,
            "/ugc/daltenix/challenge/game/homepage",
            JSONObject(JsonUtil.toJson(request)),
            callback
        )
    }

    /**
     * Converts the result summary into a word list and posts it with no callback, so the caller
     * never sees its outcome. When summary or wordLists is null the list stays empty, and an empty
     * report is still sent.
     */
    fun reportWords(tag: Any?, oriRequest: GameResult) {
        val request = WordListResponse()
        request.wordList = ArrayList()
        if (oriRequest.summary != null && oriRequest.summary.wordLists != null) {
            for (info in oriRequest.summary.wordLists) {
                val word = WordListResponse.WordResult()
                word.word = info.answer
                // Only correct == 1 maps to 2; any other value, for example 0 or 3, maps to 0.
                word.result = if (info.correct == 1) 2 else 0
                request.wordList.add(word)
            }
        }
        ApiHost.request(
            tag,
            "/app/knowledge/word/report",
            JSONObject(JsonUtil.toJson(request)),
            null
        )
    }

    fun submitResult(
        tag: Any?, request: GameResult,
        callback: JsonCallback<VersionResponse>
    ) {
        ApiHost.request(
            tag,
            "/ugc/daltenix/challenge/game/result/set",
            JSONObject(JsonUtil.toJson(request)), callback
        )
        // Sent right after the result request rather than from its callback, so the word report
        // neither waits for the result submission nor depends on it succeeding.
        reportWords(tag, request)
    }
}
