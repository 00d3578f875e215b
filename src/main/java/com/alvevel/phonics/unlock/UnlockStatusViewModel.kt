/*
 * Fetches the TV album unlock status and publishes it through a LiveData. Each load first sets
 * UnlockStatus(0), then replaces it with the parsed extras of a successful response, or with null
 * when the request fails or returns no content.
 */
package com.alvevel.phonics.unlock

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.gsonparsemodel.UnlockStatus
import com.google.gson.Gson
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState

class UnlockStatusViewModel {

    val unlockStatus = MutableLiveData<UnlockStatus>()
    /**
     * Returns the same object as unlockStatus, so both names observe one stream.
     */
    val unlockStatusLiveData: MutableLiveData<UnlockStatus>
        get() = unlockStatus

    fun loadUnlockStatus() {
        // Set before the request so observers see a placeholder at once; LiveData.setValue must
        // run on the main thread.
        unlockStatusLiveData.value = UnlockStatus(0)
        val requestBuilder = RequestBuilder<ResultState>()
        requestBuilder.suffix("/wechat/wechatcourse/album/tv/unlockstatus")
        requestBuilder.code(0)
        requestBuilder.extras(null)
        requestBuilder.setRequester(object : HttpCallback<ResultState> {
            override fun onResult(result: ResultState) {
                if(result.isSuccess) {
                    if (result.extras == null) {
                        unlockStatusLiveData.value = null
                        return
                    }
                    // extras is parsed from its toString() form, so it must print as the JSON of
                    // UnlockStatus.
                    val content = result.extras.toString()
                    if (TextUtils.isEmpty(content)) {
                        unlockStatusLiveData.value = null
                        return
                    }
                    val data: UnlockStatus? = Gson().fromJson(
                            content,
                            UnlockStatus::class.java
                    )
                    unlockStatusLiveData.value = data
                }  else {
                    unlockStatusLiveData.value = null
                }
            }
        })
        requestBuilder.setHandler(RequestHandler())
        requestBuilder.build().execute()
    }
}
