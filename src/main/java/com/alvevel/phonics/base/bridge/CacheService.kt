package com.alvevel.phonics.base.bridge

import org.json.JSONObject

/**
 * The network response cache: which paths are cached, under which key, reading and writing
 * entries, and the task that answers a request (cache first, refresh, or network only).
 */
interface CacheService {
    fun isWhitelisted(suffix: String, params: JSONObject?): Boolean

    fun buildCacheKey(suffix: String, params: JSONObject?): String

    fun read(suffix: String, params: JSONObject?, callback: (Result<JSONObject>) -> Unit)

    fun write(suffix: String, params: JSONObject?, value: JSONObject?)

    fun createTask(
        suffix: String,
        params: JSONObject?,
        cacheHttpTask: CacheHttpTask,
        cacheStrategyModel: CacheStrategyModel
    ): CacheTask
}
