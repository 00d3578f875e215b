/*
 * Serves a request from a local store first and then from the network. execute reads the store
 * once per cache key. The network task's finish listener delivers the live response: on success it
 * is saved to the store, and on failure the loader falls back to stored data. Both paths report
 * through the callback of the wrapped CacheHttpTask, and a stored reply is passed on only while no
 * network success has arrived.
 */
package com.alvevel.phonics.base.bridge

import app.http.client.ApiClient
import app.http.client.HttpManager
import app.http.client.HttpTask
import org.json.JSONObject
import org.koin.core.context.GlobalContext

class CachedHttpLoader(
    private val suffix: String,
    private val params: JSONObject?,
    private val cacheHttpTask: CacheHttpTask
) : CacheLoader {

    companion object {
        /**
         * Shared by all instances and keyed by the store's cache key, so a second loader for the
         * same request skips the first store read.
         */
        private val cacheFlags = HashMap<String, Boolean>()
    }

    /**
     * Set once the network call succeeds; from then on, store reads no longer call the callback.
     */
    private var loaded = false
    private var result: HttpTask? = null
    override val listener = HttpTask.OnTaskFinishListener { onResult(result = it) }

    val store: CacheService by GlobalContext.get().koin.rootScope.inject()

    override fun execute() {
        // Requests that are not whitelisted do nothing here and rely only on the network listener.
        if (store.isWhitelisted(suffix, params)) {
            if (!checkCached()) {
                checkCached(true)
                fetchRemote()
            }
        }
    }


    override fun setTask(result: HttpTask?) {
        this.result = result
    }

    fun getTask(): CacheHttpTask = cacheHttpTask

    override fun getResult(): HttpTask? = result

    fun isLoaded(): Boolean = loaded

    // Reads, and optionally updates, whether the cache for this request has been consulted
    fun checkCached(flag: Boolean ?= null): Boolean {
        val cacheKey = store.buildCacheKey(suffix, params)
        flag?.let { cacheFlags[cacheKey] = it }
        return cacheFlags.getOrPut(cacheKey) { false }
    }

    fun fetchRemote() {
        store.read(suffix, params) {
            if (it.isSuccess) {
                val data = it.getOrNull()
                cacheHttpTask.response = ApiClient.HttpResult().apply {
                    this.data = data ?: JSONObject()
                    success = true
                }
            }

            if (it.exceptionOrNull() != null) {
                cacheHttpTask.response = ApiClient.HttpResult().apply {
                    this.data = null
                    this.errorMessage = it.exceptionOrNull()?.message ?: this.errorMessage
                    success = false
                }
            }

            // A store read that finishes after the network success is dropped, so stored data
            // never replaces the live response.
            if (!isLoaded()) {
                getTask().getCallback()?.onTaskFinish(getTask())
            }
        }
    }

    private fun onResult(result: HttpTask) {
        if (result.response.success) {
            loaded = true
            getTask().getCallback()?.onTaskFinish(getResult())
            if (store.isWhitelisted(suffix, params)) {
                store.write(suffix, params, result.response.data)
            }
        } else {
            // On a failed request, fall back to cached data when caching is enabled
            if (store.isWhitelisted(suffix, params)) {
                // Clearing the flag lets a later execute read the store again for this key.
                checkCached(false)
                fetchRemote()
            } else {
                getTask().getCallback()?.onTaskFinish(getResult())
            }
        }
    }
}
