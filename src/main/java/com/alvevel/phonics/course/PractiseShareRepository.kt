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
     * One LiveData for the process lifetime; each fetch overwrites the previous value.
     */
    private val shareLiveData:MutableLiveData<PractiseShareModel?> = MutableLiveData();

    fun getShareData():MutableLiveData<PractiseShareModel?>{
        return shareLiveData;
    }

    /**
     * Returns the shared LiveData at once; the value arrives later through ShareResponseHandler.
     */
    fun fetchShareData():MutableLiveData<PractiseShareModel?>{
        val b = RequestBuilder<Any>();
        b.suffix("/wechat/wechatcourse/courseconfig/get")
        b.code(0);
        val obj = JSONObject();
        // Production and other environments use different course ids.
        obj.put("courseid",if (NetworkConfig.isProductEnv())279619381258242L else 100001L)
        obj.put("sharetype",3)
        obj.put("channel",26)
        b.extras(obj)
        b.setListener(ShareResponseHandler());
        b.setRequester(RequestHandler());
        val request = b.build();
        request.execute();
        return shareLiveData;
    }

    class ShareResponseHandler:HttpCallback<ResultState>{
        override fun onResult(e: ResultState) {
            // A failure publishes null but does not return, so any extras are still parsed below.
            if (!e.isSuccess)
            {
                shareLiveData.value=null;
            }
            val json = e.extras
            // With no extras the value is left unchanged, even on success.
            if (json!=null){
                var gson: PractiseShareModel?=null;
                try {
                    gson= JsonUtils.getGson().fromJson(json.toString(), PractiseShareModel::class.java);
                }catch (ex:JsonSyntaxException){

                }
                if (gson!=null){
                    gson.info?.apply {
                        // content holds a JSON string, decoded in a second pass into contentObj.
                        try {
                            contentObj=Gson().fromJson(content, PractiseShareModel.Content::class.java)
                        }catch (ex:JsonSyntaxException){

                        }
                    }
                }
                // Publishes null when the outer parse failed.
                shareLiveData.value =gson;
            }
        }

    }

}
