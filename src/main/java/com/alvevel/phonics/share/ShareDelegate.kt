/*
 * Adapts the base share class to a listener object passed to it, sending each share request and
 * each QQ or WeChat result on to that listener. shareLink goes to shareWebPage and
 * shareLinkToQzone goes to shareWebPageV2. shareImage drops its content argument, and
 * shareWithItem sends both the thumbnail and the ShareItem to shareLink. Activity results go to
 * the QqShareManager singleton, not to the listener, and the three Weibo callbacks do nothing.
 */
package com.alvevel.phonics.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import app.analytics.ShareConfig
import cn.cydevex.web.WebUtils2
import com.alvevel.business.share.ShareListener as DuwoShareBase
import com.alvevel.business.share.ShareItem
import com.alvevel.phonics.device.QqShareManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.UiError

class ShareDelegate(private val phSocialShareManager: ShareListener) : DuwoShareBase() {

    override fun shareWithItem(type: ShareConfig.ShareChannel?, activity: Activity?, title: String?, content: String?, targetUrl: String?, thumb: Bitmap?, thumbUrl: String?, canShare: Boolean, item: ShareItem?, cb: WebUtils2.ShareCallback?) {
        phSocialShareManager.shareLink(type, activity, title, content, targetUrl, thumb, thumbUrl, canShare, item, cb)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        QqShareManager.getInstance()
            .onActivityResult(requestCode, resultCode, data)

    }

    override fun onWbShareSuccess() {

    }

    override fun onWbShareCancel() {

    }

    override fun onWbShareFail() {

    }

    override fun shareImage(type: ShareConfig.ShareChannel?, activity: Activity?, title: String?, content: String?, thumb: Bitmap?, thumbUrl: String?, cb: WebUtils2.ShareCallback?) {
        // The content argument is not forwarded; only title, thumb and thumbUrl reach the
        // listener.
        phSocialShareManager.shareImage(type, activity, title, thumb, thumbUrl, cb)
    }

    override fun shareLink(type: ShareConfig.ShareChannel?, activity: Activity?, title: String?, content: String?, mediaUrl: String?, targetUrl: String?, thumb: Bitmap?, thumbUrl: String?, canShare: Boolean, callback: WebUtils2.ShareCallback?) {
        phSocialShareManager.shareWebPage(type, activity, title, content, mediaUrl, targetUrl, thumb, thumbUrl, canShare, callback)
    }

    override fun shareLinkToQzone(type: ShareConfig.ShareChannel?, activity: Activity?, title: String?, content: String?, mediaUrl: String?, targetUrl: String?, thumb: Bitmap?, thumbUrl: String?, canShare: Boolean, callback: WebUtils2.ShareCallback?) {
        phSocialShareManager.shareWebPageV2(type, activity, title, content, mediaUrl, targetUrl, thumb, thumbUrl, canShare, callback)
    }

    fun shareWithModel(type: ShareConfig.ShareChannel, activity: Activity?, model: ShareController.ShareCompanion.ShareModel, canShare: Boolean, cb: WebUtils2.ShareCallback?, compressFormat: Bitmap.CompressFormat?) {
        // A null activity ends the call before the mini-program share, so the callback is never
        // reached.
        activity ?: return
        phSocialShareManager.shareMiniProgram(type, activity, model, canShare, cb, compressFormat)
    }

    override fun onCancel() {
        phSocialShareManager.onCancel()
    }

    override fun onComplete(response: Any?) {
        phSocialShareManager.onComplete(response)
    }

    override fun onError(response: UiError?) {
        phSocialShareManager.onError(response)
    }

    /**
     * WeChat send responses arrive here rather than through an override, so the caller must invoke
     * this explicitly.
     */
    fun onWxResponse(resp: SendMessageToWX.Resp?) {
        phSocialShareManager.onWeiXinResp(resp)
    }

}
