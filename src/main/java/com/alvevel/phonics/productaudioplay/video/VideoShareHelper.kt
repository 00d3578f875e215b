/*
 * Builds and sends shares of a TV video, and makes two requests about it: unlocking it for the
 * current user and reporting how long it was played. Both share paths first fetch the "TV" share
 * info, then assemble a ShareModel through buildShareParams. The Weixin path adds a mini program
 * object and a generated thumbnail, while the channel path uses the downloaded cover image. Unlock
 * responses are routed through onUnlockResponse to UnlockCallback or a toast.
 */
package com.alvevel.phonics.productaudioplay.video

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import app.http.client.HttpTask
import app.http.client.NetworkTask
import app.analytics.ShareConfig
import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.firstNonEmpty
import com.alvevel.phonics.base.gsonparsemodel.ShareInfoItem
import com.alvevel.phonics.share.ShareController
import com.alvevel.phonics.share.ShareUrl
import com.alvevel.phonics.share2.ShareHelper
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONException
import org.json.JSONObject

object VideoShareHelper {

    @JvmStatic
    fun shareToTv(activity: Activity, videoInfo: TvVideo, callback: WebUtils2.ShareCallback?) {
        ShareController.fetchShareInfo("TV") { item ->
            NetworkTask.getExecutor().execute {
                val thumb = ShareHelper.createThumbnail(videoInfo)
                // Here the plain thumb stays null; the image goes only into the mini program
                // fields.
                val params = buildShareParams(videoInfo, item, shareThumb = null, miniProgramImage = thumb, miniProgramObject = buildMiniProgramObject(videoInfo))
                ShareHelper.shareToWeixin(activity, params, callback)
            }
        }
    }

    @JvmStatic
    fun shareVideoWithType(activity: Activity?, videoInfo: TvVideo, type: ShareConfig.ShareChannel, callback: WebUtils2.ShareCallback?) {
        ShareController.fetchShareInfo("TV") { item ->
            AppGlobals.getMediaManager().preload(videoInfo.cover) { success, bitmap, url ->
                var thumb = bitmap
                // A failed download or a null bitmap falls back to a bundled bitmap so the share
                // still gets a thumb image.
                if (!success || thumb == null) {
                    thumb = AppGlobals.getMediaManager().loadResourceBitmap(activity, 2131232052)
                }
                val params = buildShareParams(videoInfo, item, shareThumb = thumb)
                // activity must be non-null here despite the nullable parameter, or the !! throws.
                val controller = ShareController(activity!!)
                controller.shareModel(params)
                // The listener is set before dispatchShare so the callback is in place when the
                // share is sent.
                controller.shareListener = callback
                controller.dispatchShare(type)
            }
        }
    }

    @JvmStatic
    fun unlockVideo(tvId: Long, callback: UnlockCallback?) {
        val data = JSONObject()
        // A JSONException is swallowed, and the request is still sent with whichever fields were
        // added.
        try {
            data.put("tvid", tvId)
            data.put("uid", AppGlobals.getAppLike().getUserId())
        } catch (e: JSONException) {
        }
        NetworkConfig.createRequest("/wechat/wechatcourse/album/tv/unlock", data) { task ->
            onUnlockResponse(callback, task)
        }
    }

    private fun onUnlockResponse(callback: UnlockCallback?, task: HttpTask) {
        val response = task.response
        // On success the callback, if any, is notified; on failure only a toast with the
        // response's error message is shown and the callback is not called.
        if (response.success) {
            callback?.onUnlocked()
        } else {
            ToastUtil.show(response.errorMessage)
        }
    }

    @JvmStatic
    fun reportPlayDuration(tvId: Long, duration: Long) {
        val data = JSONObject()
        try {
            data.put("tvid", tvId)
            // Integer division drops the remainder, so 65432 is sent as 65.
            data.put("duration", duration / 1000)
        } catch (e: JSONException) {
        }
        // No response handler is passed, so the result of this request is not checked.
        NetworkConfig.createRequest("/ugc/album/tv/playinfo/set", data, null)
    }

    fun buildShareParams(
        videoInfo: TvVideo,
        item: ShareInfoItem?,
        shareThumb: Bitmap?,
        miniProgramImage: Bitmap? = null,
        miniProgramObject: WXMiniProgramObject? = null
    ): ShareController.ShareCompanion.ShareModel {
        val params = ShareController.ShareCompanion.ShareModel()
        params.title = "我家宝贝爱看动画「${videoInfo.title}」，推荐给你哦~"
        params.content = "小熊动画TV，让宝贝们欢乐看动画、开心学英语。"
        // firstNonEmpty chooses between the item's shareurl, which is null when item is null, and
        // a share URL formatted with the user id and tvId, the same URL buildMiniProgramObject
        // uses for webpageUrl.
        params.targetUrl = item?.shareurl.firstNonEmpty(String.format(ShareUrl.kShareVideo.getUrl(), AppGlobals.getAppLike().getUserId(), videoInfo.tvId))
        params.thumb = shareThumb
        params.thumbUrl = ""
        params.miniProgramImage = miniProgramImage
        params.miniProgram = miniProgramObject
        return params
    }

    fun buildMiniProgramObject(videoInfo: TvVideo): WXMiniProgramObject {
        val miniProgramObject = WXMiniProgramObject()
        miniProgramObject.userName = ShareHelper.miniProgramId
        // When the path template is empty, path is left unset.
        if (!TextUtils.isEmpty(ShareHelper.miniProgramPath)) {
            // The path template carries a "_tvid_" placeholder for the video id
            miniProgramObject.path = ShareHelper.miniProgramPath!!.replace("_tvid_", "" + videoInfo.tvId, false)
        }
        miniProgramObject.withShareTicket = true
        miniProgramObject.webpageUrl = String.format(ShareUrl.kShareVideo.getUrl(), AppGlobals.getAppLike().getUserId(), videoInfo.tvId)
        return miniProgramObject
    }

    /**
     * Called only after a successful unlock response.
     */
    interface UnlockCallback {
        fun onUnlocked()
    }
}
