/*
 * Receives WeChat Open SDK callbacks for the app. onCreate hands the launching intent to the
 * shared WechatApi instance with this activity as the handler, then finishes at once. onReq turns
 * a message that WeChat asks the app to show into a launch of SplashActivityPh, adding a deep-link
 * route taken from the message's extra JSON when one is present. onResp sends each share, auth or
 * subscribe response on to the component that handles it.
 */
package com.alvevel.phonics.wxapi

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alvevel.phonics.activity.SplashActivityPh
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.device.WechatApi
import com.alvevel.phonics.device.WechatBindManager
import com.alvevel.phonics.gsonparsemodel.WXAction
import com.google.gson.JsonSyntaxException
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.obvalia.utils.Logger
import com.obvalia.utils.extension.JsonUtils

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Passing this as the handler makes the SDK deliver the parsed request or response to
        // onReq or onResp; finish follows because nothing here sets up a screen.
        WechatApi.getInstance().handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
        req ?: return

        Logger.d("微信返回")
        // Only show-message requests are handled; any other request type starts nothing.
        if (req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            val intent = Intent(this, SplashActivityPh::class.java)
            (req as? ShowMessageFromWX.Req)?.let { req ->
                val msgObj = req.message.messageExt
                // An empty messageExt only leaves the let block, so the splash activity below
                // still starts, just without data.
                if (msgObj.isNullOrEmpty()) {
                    return@let
                }

                try {
                    var tagData: WXAction? = null
                    // Malformed JSON leaves tagData null, and the outer catch absorbs any other
                    // failure, such as asJsonObject on a non-object value. Example:
                    // {"action":"route","value":{"url":"home"}} yields route "home", which is
                    // placed in the route query parameter of the intent's data URI.
                    try {
                        tagData = JsonUtils.getGson().fromJson(msgObj.toString(), WXAction::class.java)
                    } catch (ex: JsonSyntaxException) {
                    }

                    if (tagData != null) {
                        when (tagData.action) {
                            "route" -> {
                                val route = tagData.value
                                        ?.asJsonObject
                                        ?.get("url")
                                        ?.asString
                                if (route != null) {
                                    val uri = Uri.parse("example-app://app.example/applinks?route=$route")
                                    intent.data = uri
                                }
                            }
                            else -> {}
                        }
                    }
                } catch (ex: Throwable) {
                }
            }

            // Reached even when parsing failed, so every show-message request opens the splash
            // screen.
            startActivity(intent)
        }
    }

    override fun onResp(baseResp: BaseResp?) {
        baseResp ?: return

        Logger.d("baseResp.errCode: ${baseResp.errCode}")
        when (baseResp) {
            is SendMessageToWX.Resp -> {
                AppGlobals.getDataManager().onWxResponse(baseResp)
            }
            is SendAuth.Resp -> {
                // The transaction string picks who handles the auth result. Containing "bind" is
                // checked first, so "bind_login" goes to WechatBindManager. Containing only
                // "login" goes to the cache store. Empty or other values fall through to
                // WechatApi.onAuthResponse.
                val transaction = baseResp.transaction
                if (!TextUtils.isEmpty(transaction)) {
                    if (transaction.contains("bind")) {
                        WechatBindManager.getInstance().requestWechatLogin(baseResp)
                        return
                    }
                }
                if (!TextUtils.isEmpty(transaction)) {
                    if (transaction.contains("login")) {
                        AppGlobals.getCacheStore().onWeixinResponse(baseResp)
                        return
                    }
                }
                WechatApi.getInstance().onAuthResponse(baseResp)
            }
            is SubscribeMessage.Resp -> {
                WechatApi.getInstance().onSubscribeResponse(baseResp)
            }
            else -> {
            }
        }
    }
}
