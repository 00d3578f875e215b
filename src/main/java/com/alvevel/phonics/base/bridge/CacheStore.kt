/*
 * Implements CacheService with a disk cache under the image loader's cache directory. Each entry
 * is keyed by an MD5 hash of the suffix, the params and the server time. read and write run
 * asynchronously, and read posts its results to the main handler. Both paths report disk errors
 * through NativeReporter, and read also reports JSON parse errors there. createTask picks the
 * strategy task that CacheHttpTask delegates to.
 */
package com.alvevel.phonics.base.bridge

import app.http.log.NativeReporter
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.extension.md5Hash
import com.alvevel.phonics.base.extension.readDiskCache
import com.alvevel.phonics.base.extension.writeDiskCache
import org.json.JSONObject

class CacheStore : CacheService {
    companion object {
        private val WHITELIST = setOf(
            "/wechat/wechatcourse/app/index",
            "/wechat/wechatcourse/tab/course",
            "/wechat/wechatcourse/gift/course/group",
            "/thunnusapi/app/coursetab/list",
            "/wechat/wechatcourse/aicourse/tab/type",
            "/wechat/aibackend/my/page/list",
            "/base/configuration/location/advert/list",
            "/thunnusapi/app/coursetab/v2/subject/list/get",
            "/thunnusapi/app/coursetab/v2/course/list/get",
            "/wechat/aibackend/app/index",
            "/wechat/aibackend/app/find/page"
        )
        private val EXACT_MATCH = setOf("/thunnusapi/app/toy/resource/get")
        private val CACHE_DIR = AppGlobals.getImageLoader().cacheDir
        private const val CACHE_NAME = "networkcache"
    }

    /**
     * Only the suffix is compared and params are ignored, so every parameter set of a listed path
     * counts as whitelisted.
     */
    override fun isWhitelisted(suffix: String, params: JSONObject?): Boolean {
        return suffix in WHITELIST
    }

    override fun buildCacheKey(suffix: String, params: JSONObject?): String {
        val paramStr = params?.toString() ?: ""
        // The key joins the suffix, the params JSON text (empty when null) and the current value
        // of AppGlobals.getServerTime(). A read therefore finds a written file only when all three
        // match.
        return suffix + paramStr + AppGlobals.getServerTime() + ""
    }

    override fun read(
        suffix: String,
        params: JSONObject?,
        callback: (Result<JSONObject>) -> Unit
    ) {
        val fileName = buildCacheKey(suffix, params).md5Hash()
        readDiskCache(CACHE_DIR, CACHE_NAME, fileName) { result ->
            AppGlobals.getMainHandler().post {
                val cache = result.getOrNull()
                // A null body covers both a failed disk read and a successful read with no data,
                // and only the failure case is reported.
                if (cache == null) {
                    callback(Result.failure(Exception("cache is null")))
                    if (result.isFailure) {
                        NativeReporter.report(
                            "common",
                            "读取网络缓存错误,url" + suffix + ",errMsg" + result.exceptionOrNull()?.message + "," + result.exceptionOrNull()?.cause
                        )
                    }
                } else {
                    try {
                        val json = JSONObject(cache.decodeToString())
                        callback(Result.success(json))
                    } catch (e: Exception) {
                        callback(Result.failure(Exception("cache json err")))
                        NativeReporter.report(
                            "common",
                            "读取网络缓存错误,url" + suffix + ",JSON 解析错误 errMsg: " + cache.decodeToString()
                        )
                    }
                }
            }
        }
    }

    override fun write(suffix: String, params: JSONObject?, value: JSONObject?) {
        val fileName = buildCacheKey(suffix, params).md5Hash()
        // A null value is written as an empty string, which read later turns into a JSON parse
        // failure.
        writeDiskCache(
            CACHE_DIR,
            CACHE_NAME,
            fileName,
            value?.toString() ?: ""
        ) { result ->
            if (result.isFailure) {
                NativeReporter.report(
                    "common",
                    "写入网络缓存错误,url" + suffix + ",errMsg" + result.exceptionOrNull()?.message + "," + result.exceptionOrNull()?.cause
                )
            }
        }
    }

    override fun createTask(
        suffix: String,
        params: JSONObject?,
        cacheHttpTask: CacheHttpTask,
        cacheStrategyModel: CacheStrategyModel
    ): CacheTask {
        // The checks run in order: the whitelist wins over the strategy's needCache flag, and
        // DirectNetworkTask is the fallback when neither applies.
        if (suffix in WHITELIST) {
            return CachedHttpLoader(suffix, params, cacheHttpTask)
        }
        if (cacheStrategyModel.isNeedCache()) {
            return CacheRefreshTask(suffix, params, cacheHttpTask, cacheStrategyModel)
        }
        return DirectNetworkTask(suffix, params, cacheHttpTask)
    }
}
