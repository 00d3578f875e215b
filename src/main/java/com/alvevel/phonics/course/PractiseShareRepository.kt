/*
 * Fetches course share settings with a single config request and publishes the parsed model
 * through one shared LiveData. fetchShareData returns that LiveData at once, and the value arrives
 * later when ShareResponseHandler runs. Parsing happens in two passes: first the response JSON,
 * then the info's content string into contentObj.
 */
package com.alvevel.phonics.course

import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.course.gsonparsemodel.PractiseShareModel
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import org.json.JSONObject

/**
 * 做题列表分享数据
 */
object PractiseShareRepository {

    /**
     * A single instance for the whole process, so every observer sees the latest fetch.
     */
    private val shareLiveData:MutableLiveData<PractiseShareModel?> = MutableLiveData();

    fun getShareData():MutableLiveData<PractiseShareModel?>{
        return shareLiveData;
    }

    fun fetchShareData():MutableLiveData<PractiseShareModel?>{
        val requestBuilder = RequestBuilder<Any>();
        requestBuilder.suffix("/wechat/wechatcourse/courseconfig/get")
        requestBuilder.code(0);
        val params = JSONObject();
        // The course id depends on the environment; sharetype and channel are fixed request
        // values.
        params.put("courseid",if (NetworkConfig.isProductEnv())279619381258242L else 100001L)
        params.put("sharetype",3)
        params.put("channel",26)
        requestBuilder.extras(params)
        requestBuilder.setListener(ShareResponseHandler());
        requestBuilder.setRequester(RequestHandler());
        val request = requestBuilder.build();
        request.execute();
        return shareLiveData;
    }

    class ShareResponseHandler:HttpCallback<ResultState>{
        /**
         * Uses setValue, so this callback must run on the main thread.
         */
        override fun onResult(state: ResultState) {
            if (!state.isSuccess)
            {
                // A failure with non-null extras still goes on below and overwrites this null with
                // whatever parses.
                shareLiveData.value=null;
            }
            val json = state.extras
            if (json!=null){
                var shareModel: PractiseShareModel?=null;
                try {
                    // Malformed JSON leaves shareModel null, and null is then published.
                    shareModel= JsonUtils.getGson().fromJson(json.toString(), PractiseShareModel::class.java);
                }catch (ex:JsonSyntaxException){

                }
                if (shareModel!=null){
                    shareModel.info?.apply {
                        try {
                            // content is itself a JSON string, parsed separately; a parse failure
                            // leaves contentObj unset while the outer model is still published.
                            contentObj=Gson().fromJson(content, PractiseShareModel.Content::class.java)
                        }catch (ex:JsonSyntaxException){

                        }
                    }
                }
                shareLiveData.value =shareModel;
            }
        }

    }

}
