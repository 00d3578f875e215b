/*
 * Sends child-profile and user-info requests and routes each response into a callback class that
 * turns it into a Result. Each callback-style method builds a RequestBuilder with an endpoint
 * suffix, code 0, an optional JSON body and a new RequestHandler, then executes it. The listener
 * is given the same path for its error reports. fetchKidInfo is the suspend counterpart that
 * parses the profile itself. uploadAvatar chains the image uploader with the profile-set request.
 */
package com.alvevel.phonics.me.repository

import com.alvevel.phonics.account.logoff.ImageUploader
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.extension.getDefaultDispatcher
import com.alvevel.phonics.base.extension.requestAsync
import com.alvevel.phonics.base.gsonparsemodel.KidInfo
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import kotlinx.coroutines.withContext
import java.io.File

class ProfileRepository(
    private val uploadImageService: ImageUploader
) {
    /**
     * Sends no body; KidInfoCallback parses the response into KidInfo and delivers it to block.
     */
    fun fetchChildProfile(id: Long, block: (Result<KidInfo>) -> Unit) {
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/wechatcourse/child/profile/get")
            code(0)
            extras(null)
            listener(KidInfoCallback(block, "/wechat/wechatcourse/child/profile/get"))
            requester(RequestHandler())
        }.build().execute()
    }

    suspend fun fetchKidInfo(id: Long): KidInfo? {
        // The profile sits under the ent key of the response data. A null response, missing data,
        // a missing key or malformed JSON all end in null. The Gson parse runs on the dispatcher
        // from getDefaultDispatcher.
        return requestAsync("/wechat/wechatcourse/child/profile/get", null)?.let { response ->
            withContext(getDefaultDispatcher()) {
                response.data?.optJSONObject("ent")?.let {
                    try {
                        JsonUtils.gson.fromJson(it.toString(), KidInfo::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                }
            }
        }
    }

    fun fetchMineHead(id: Long, block: (Result<MineHeadModel>) -> Unit) {
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/wechatcourse/user/self/info")
            code(0)
            extras(null)
            listener(MineHeadCallback(block, "/wechat/wechatcourse/user/self/info"))
            requester(RequestHandler())
        }.build().execute()
    }

    fun setBirthday(id: Long, birth: Long, block: (Result<KidInfo>) -> Unit) {
        // The body holds only the birth field, so the set endpoint receives a single attribute;
        // setSex and uploadAvatar send sex or avatar the same way.
        val parameter = JsonUtils.toJsonObject("birth" to birth)
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/wechatcourse/child/profile/set")
            code(0)
            extras(parameter)
            listener(BirthSetCallback(block, "/wechat/wechatcourse/child/profile/set"))
            requester(RequestHandler())
        }.build().execute()
    }

    fun setSex(id: Long, sex: Int, block: (Result<KidInfo>) -> Unit) {
        val parameter = JsonUtils.toJsonObject("sex" to sex)
        RequestBuilder<ResultState>().apply {
            suffix("/wechat/wechatcourse/child/profile/set")
            code(0)
            extras(parameter)
            listener(SexSetCallback(block, "/wechat/wechatcourse/child/profile/set"))
            requester(RequestHandler())
        }.build().execute()
    }

    /**
     * Upload and profile update run in sequence. When the uploader returns a null avatar, no
     * request is made and block receives a failure with the upload error details.
     */
    fun uploadAvatar(id: Long, file: File, block: (Result<KidInfo>) -> Unit) {
        // Only a successful upload (non-null avatar) updates the profile.
        uploadImageService.uploadImage(file.path) { avatar, errorCode, errorMsg ->
            if (avatar != null) {
                // The uploaded avatar value becomes the body of the same profile-set request that
                // setBirthday and setSex use.
                val parameter = JsonUtils.toJsonObject("avatar" to avatar)
                RequestBuilder<ResultState>().apply {
                    suffix("/wechat/wechatcourse/child/profile/set")
                    code(0)
                    extras(parameter)
                    listener(AvatarSetCallback(block, "/wechat/wechatcourse/child/profile/set"))
                    requester(RequestHandler())
                }.build().execute()
            } else {
                // block is still called on this path, so the caller gets a failure that carries
                // the uploader's code and message.
                block(Result.failure(IllegalStateException("Avatar upload failed: $errorCode $errorMsg")))
            }
        }
    }
}
