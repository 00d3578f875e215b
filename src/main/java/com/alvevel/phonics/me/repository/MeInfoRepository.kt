/*
 * Serves a user's header model and kid profile from three tiers: a remote source, a local store
 * and an in-memory cache whose LiveData the UI observes. It also hands out avatar files and
 * fetches a coin count. Without forceRefresh, a filled cache answers the fetch calls. With
 * forceRefresh, the remote value is written to both cache and local store, and a remote failure
 * falls back to the local copy. Results reach the caller through the cache's set or refresh calls,
 * which receive the caller's callback, so observers and callbacks see the same value.
 */
package com.alvevel.phonics.me.repository

import androidx.lifecycle.LiveData
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.extension.defaultDispatcher
import com.alvevel.phonics.base.extension.requestAsync
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import app.http.log.NativeReporter
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * file is the avatar file and avatarEditTempFile a scratch file for editing; this class only
 * returns or deletes them and never writes to them.
 */
class MeInfoRepository(
    private val localDataSource: MeInfoLocalDataSource,
    private val remoteDataSource: ProfileRepository,
    private val file: File,
    private val avatarEditTempFile: File,
    private val cacheDataSource: UserInfoRepository
) : MineApi {

    /**
     * Passes the cache's LiveData straight through, so observers see every value the cache
     * publishes, whichever path filled it.
     */
    val kidInfoLiveData: LiveData<KidInfo?>
        get() = cacheDataSource.kidInfoData

    val mineHeadLiveData: LiveData<MineHeadModel?>
        get() = cacheDataSource.mineHeadData

    override fun fetchMineHead(
        forceRefresh: Boolean,
        userId: Long,
        block: (Result<MineHeadModel>) -> Unit
    ) {
        // The cache answers only when no refresh is forced and a header is already held; the
        // callback is cast to the nullable-result type that the cache's methods take.
        if (!forceRefresh && cacheDataSource.mineHead != null) {
            cacheDataSource.refreshMineHead(userId, block as (Result<MineHeadModel?>) -> Unit)
            return
        }
        loadMineHeadRemote(forceRefresh, userId, block)
    }

    private fun loadMineHeadRemote(
        forceRefresh: Boolean,
        userId: Long,
        block: (Result<MineHeadModel>) -> Unit
    ) {
        // Forced path: the remote is asked first, and on success the value goes to the cache,
        // which receives block, and is saved locally with an ignored callback.
        if (forceRefresh) {
            remoteDataSource.fetchMineHead(userId) { result ->
                if (result.isSuccess) {
                    result.getOrThrow().also { value ->
                        cacheDataSource.setMineHead(userId, value, block as (Result<MineHeadModel?>) -> Unit)
                        localDataSource.saveMineHead(userId, value) {}
                    }
                }
                if (result.isFailure) {
                    // On remote failure the local copy is used instead; a failed local read
                    // reaches neither the cache nor block.
                    localDataSource.fetchMineHead(userId) { localResult ->
                        if (localResult.isSuccess) {
                            cacheDataSource.setMineHead(
                                userId,
                                localResult.getOrThrow(),
                                block as (Result<MineHeadModel?>) -> Unit
                            )
                        }
                    }
                }
            }
        } else {
            // The cache is empty and no refresh is forced, so only the local store is read, and a
            // failed read leaves the cache unchanged.
            localDataSource.fetchMineHead(userId) { localResult ->
                if (localResult.isSuccess) {
                    cacheDataSource.setMineHead(userId, localResult.getOrThrow(), block as (Result<MineHeadModel?>) -> Unit)
                }
            }
        }
    }

    fun getAvatarFile(): File {
        return file
    }

    fun getAvatarEditTempFile(): File {
        return avatarEditTempFile
    }

    fun deleteAvatarFile(): Boolean {
        // File.delete returns false when nothing was removed, for example when the file does not
        // exist.
        return file.delete()
    }

    fun deleteAvatarEditTempFile(): Boolean {
        return avatarEditTempFile.delete()
    }

    fun fetchKidInfo(forceRefresh: Boolean, userId: Long, block: (Result<KidInfo?>) -> Unit) {
        // Follows the same cache, remote, then local order as fetchMineHead, but a null profile is
        // also passed on.
        if (!forceRefresh && cacheDataSource.kidInfo != null) {
            cacheDataSource.refreshKidInfo(userId, block)
            return
        }
        if (forceRefresh) {
            remoteDataSource.fetchChildProfile(userId) { result ->
                if (result.isSuccess) {
                    result.getOrThrow().also { info ->
                        localDataSource.saveKidInfo(userId, info, block)
                        cacheDataSource.setKidInfo(userId, info, block)
                    }
                } else {
                    // After a remote failure the local record is passed on, or null when that read
                    // also failed, so the cache still receives block.
                    localDataSource.fetchKidInfo(userId) { localResult ->
                        cacheDataSource.setKidInfo(userId, localResult.getOrNull(), block)
                    }
                }
            }
        } else {
            localDataSource.fetchKidInfo(userId) { result ->
                cacheDataSource.setKidInfo(userId, result.getOrNull(), block)
            }
        }
    }

    fun fetchCoinCount(block: (Result<String?>) -> Unit) {
        // Reads "count" from the extras cast to JSONObject; a failed request makes getOrNull null,
        // so block gets success(null) rather than a failure.
        val coinCallback: (Result<Any?>) -> Unit = { result ->
            block(Result.success((result.getOrNull() as JSONObject?)?.optString("count")))
        }
        val handler = RequestHandler()
        RequestBuilder<Any?>()
            .suffix("/wechat/wechatcourse/aicourse/coin/get")
            .code(0)
            .extras(null)
            .callback(object : HttpCallback<ResultState> {
                override fun onResult(t: ResultState) {
                    if (t.isSuccess) {
                        coinCallback.invoke(Result.success(t.getExtras()))
                    } else {
                        // Before the caller hears back, failures are reported under "common" with
                        // the request path, message and code.
                        NativeReporter.report(
                            "common",
                            "\u63a5\u53e3\u9519\u8bef\uff0curl" + "/wechat/wechatcourse/aicourse/coin/get" +
                                ",errMsg" + t.message + ",errCode" + t.code
                        )
                        coinCallback.invoke(Result.failure(Exception(t.message)))
                    }
                }
            })
            .requester(handler)
            .build().execute()
    }

    /**
     * Suspends on the remote call only, leaving cache and local store untouched.
     */
    suspend fun loadKidInfo(userId: Long): KidInfo? {
        return remoteDataSource.fetchKidInfo(userId)
    }


    fun fetchKidInfoWithCache(userId: Long, authType: Long, block: (Result<KidInfo?>) -> Unit) {
        // The remote write runs asynchronously; the cache is also updated right after the call is
        // issued, and the local status is updated once the remote reports success.
        remoteDataSource.setBirthday(userId, authType) { result ->
            if (result.isSuccess) {
                cacheDataSource.updateBirth(userId, authType, block)
                localDataSource.updateKidInfoStatus(userId, authType) {}
            }
        }
        cacheDataSource.updateBirth(userId, authType, block)
    }

    suspend fun updateChildName(userId: Long, name: String): KidInfo? {
        // The body carries only the new name, e.g. {"name":"Amy"}.
        val json = JsonUtils.jsonObjectOf("name" to name)
        val result = requestAsync("/wechat/wechatcourse/child/profile/set", json)
            ?.let { response ->
                withContext(defaultDispatcher) {
                    // The profile is read from data.ent, re-serialised and parsed with Gson off
                    // the main thread; malformed JSON yields null instead of throwing.
                    response.data?.optJSONObject("ent")?.toString()?.let { tS ->
                        try {
                            JsonUtils.gson().fromJson(tS, KidInfo::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        }
                    }
                }
            }
        // Only when a profile was parsed does the cache get the new name, not the whole parsed
        // profile.
        result?.let {
            cacheDataSource.updateName(
                userId,
                name
            )
        }
        return result
    }


    fun fetchChildInfo(userId: Long, authType: Int, block: (Result<KidInfo?>) -> Unit) {
        // Mirrors fetchKidInfoWithCache: the cache is updated immediately and again, with the
        // local setting, after the remote succeeds.
        remoteDataSource.setSex(userId, authType) { result ->
            if (result.isSuccess) {
                cacheDataSource.updateSex(userId, authType, block)
                localDataSource.updateKidInfoSetting(userId, authType) {}
            }
        }
        cacheDataSource.updateSex(userId, authType, block)
    }

    fun uploadKidAvatar(userId: Long, file: File, block: (Result<KidInfo>) -> Unit) {
        // Only success is handled; on failure block is not called from here.
        remoteDataSource.uploadAvatar(userId, file) { result ->
            if (result.isSuccess) {
                result.getOrThrow().let { kidInfo ->
                    cacheDataSource.setKidInfo(userId, kidInfo, block as (Result<KidInfo?>) -> Unit)
                    localDataSource.saveKidInfo(userId, kidInfo) {}
                }
            }
        }
    }
}
