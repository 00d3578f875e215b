/*
 * Holds one process-wide access token in the companion, shared by all subclasses.
 * checkAndRefreshToken returns at once while the token has not expired. Otherwise it requests a
 * new token asynchronously and stores the result. So the token may still be missing right after
 * the call.
 */
package com.alvevel.crazyquiz.voice

import com.alibaba.idst.nui.INativeNuiCallback
import com.alvevel.crazyquiz.CrazyQuizNet
import com.alvevel.crazyquiz.model.GetAccessTokenResponse
import com.alvevel.crazyquiz.utils.NetCallback

abstract class RealTimeVoiceEngine: INativeNuiCallback{

    companion object{
        private var token: GetAccessTokenResponse.GetAccessTokenEnt? = null

        /**
         * 检查实时识别和合成需要用到的token是否过期，若已过期会重新请求token
         */
        fun checkAndRefreshToken(){
            if(isTokenValid()){
                return
            }
            CrazyQuizNet.api.requestAccessToken(null, object : NetCallback<GetAccessTokenResponse>(){
                override fun onResponse(result: GetAccessTokenResponse?) {
                    // A response without ent clears the stored token, so the next check requests a
                    // new one.
                    setToken(result?.ent)
                }

                override fun onFailure(statusCode: Int, message: String?) {
                }
            })
        }

        /**
         * 获取当前token
         */
        fun getToken():GetAccessTokenResponse.GetAccessTokenEnt? = token

        /**
         * 设置token
         */
        fun setToken(token:GetAccessTokenResponse.GetAccessTokenEnt?){
            this.token = token
        }

        /**
         * token是否有效
         */
        fun isTokenValid():Boolean{
            getToken()?.let { getAccessToken ->
                return System.currentTimeMillis() < getAccessToken.expireTime
            }
            return false
        }
    }
}
