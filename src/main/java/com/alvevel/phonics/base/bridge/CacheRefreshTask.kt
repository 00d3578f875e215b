/*
 * Races a disk-cache read against a network request for one CacheHttpTask and lets the first
 * result reach the caller's callback, with the finished flag blocking a second delivery. execute
 * starts the cache read, and the network outcome arrives through listener. On success, listener
 * also writes the response back to disk. Cache use depends on CacheService whitelisting the
 * suffix.
 */
package com.alvevel.phonics.base.bridge

import app.http.client.ApiClient
import app.http.client.HttpTask
import org.json.JSONObject
import org.koin.core.context.GlobalContext

class CacheRefreshTask(
    private val suffix: String,
    private val params: JSONObject?,
    val cacheHttpTask: CacheHttpTask,
    private val cacheStrategyModel: CacheStrategyModel
): CacheTask {
    private val scope = GlobalContext.get().koin.rootScope
    val cacheService: CacheService by lazy { scope.get(CacheService::class, null, null) }
    private var networkTask: HttpTask? = null
    private var finished = false

    override val listener: HttpTask.OnTaskFinishListener = HttpTask.OnTaskFinishListener { task ->
        if (task.response.success) {
            // If the cache has already answered, this call does nothing, yet the disk write below
            // still runs.
            deliverResult(getNetworkTask())
            if (hasCache()) {
                cacheService.write(suffix, params, task.response.data)
            }
        } else if (hasCache()) {
            // The network request failed, so fall back to the cached response.
            deliverResult(cacheHttpTask)
        } else {
            // This call goes straight to the callback and skips the finished flag.
            cacheHttpTask.getCallback()?.onTaskFinish(getNetworkTask())
        }
    }

    override fun execute() {
        if (!hasCache()) {
            return
        }
        if (!cacheStrategyModel.isReturnFromCache()) {
            return
        }
        cacheService.read(suffix, params) { result ->
            if (result.isSuccess) {
                cacheHttpTask.response = ApiClient.HttpResult().apply {
                    data = result.getOrNull() ?: JSONObject()
                    success = true
                }
                deliverResult(cacheHttpTask)
            }
            // A failed read stores an unsuccessful response on the wrapper without delivering it;
            // only a later network failure on a whitelisted suffix would hand that wrapper out.
            if (result.isFailure) {
                cacheHttpTask.response = ApiClient.HttpResult().apply {
                    data = JSONObject()
                    success = false
                }
            }
        }
    }

    override fun setTask(task: HttpTask?) {
        networkTask = task
    }

    fun getNetworkTask(): HttpTask? {
        return networkTask
    }

    fun hasCache(): Boolean {
        return cacheService.isWhitelisted(suffix, params)
    }

    // Only the first result, from the cache or the network, reaches the callback.
    fun deliverResult(task: HttpTask?) {
        if (finished) {
            return
        }
        finished = true
        cacheHttpTask.getCallback()?.onTaskFinish(task)
    }
}
