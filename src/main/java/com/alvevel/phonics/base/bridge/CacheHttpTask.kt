/*
 * Wraps a request in an HttpTask whose own request step is empty and whose execute runs a cache
 * strategy task picked by the resolved CacheService. The strategy later gets the real network task
 * through setPostTask and answers through the original callback.
 */
package com.alvevel.phonics.base.bridge

import app.http.client.ApiClient
import app.http.client.GetTask
import app.http.client.HttpTask
import org.json.JSONObject
import org.koin.core.context.GlobalContext

class CacheHttpTask(
    private val suffix: String,
    engine: ApiClient,
    private val params: JSONObject?,
    private val callback2: HttpTask.OnTaskFinishListener?,
    private val cacheStrategyModel: CacheStrategyModel
) : HttpTask(suffix, engine, callback2) {
    private val scope = GlobalContext.get().koin.rootScope
    val cacheService: CacheService by lazy { scope.get(CacheService::class, null, null) }
    /**
     * Round-tripping through text gives the strategy its own JSONObject, so later edits to the
     * caller's params don't change the cache key.
     */
    private val copiedParams = params?.let { JSONObject(it.toString()) }
    private val cacheTask = cacheService.createTask(suffix, copiedParams, this, cacheStrategyModel)
    private val listener = cacheTask.listener

    override fun performRequest() {}

    override fun execute(): HttpTask {
        cacheTask.execute()
        return this
    }

    fun getListener(): HttpTask.OnTaskFinishListener {
        return listener
    }

    fun getCallback(): HttpTask.OnTaskFinishListener? {
        return callback2
    }

    fun setPostTask(postTask: GetTask) {
        cacheTask.setTask(postTask)
    }
}
