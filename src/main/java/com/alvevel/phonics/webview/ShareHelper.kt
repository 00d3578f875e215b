/*
 * Shares web content through a ShareController. showShareDialog shows a share sheet for a
 * ShareData, then downloads its image before sharing to the picked channel. shareWebPage builds a
 * ShareData from route parameters and preloads the thumbnail through the media manager. It then
 * either shows the sheet or shares directly to one channel, taking a second preload path when a
 * mini program image is given. The pending download is held in shareRequest so that cancelShare
 * can stop it.
 */
package com.alvevel.phonics.webview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import com.alvevel.business.share.ShareItem
import com.alvevel.business.share.model.ShareData
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.device.WechatApi
import com.alvevel.phonics.share.MiniProgramFactory
import com.alvevel.phonics.share.ShareController
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.obvalia.utils.toast.ToastUtil
import app.chat.message.ChatEvent
import app.model.share.ShareMessage
import app.core.route.RouteParams
import com.obvalia.utils.PathManager
import app.http.client.ApiClient
import app.http.client.DownloadTask
import app.analytics.ShareConfig
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

class ShareHelper(private val activity: Activity) {

    /**
     * Holds only the most recent download. A second channel pick replaces it, so cancelShare
     * reaches only the latest task.
     */
    private var shareRequest: DownloadTask? = null

    private val shareDialog = ShareController(activity)

    /**
     * Set on each valid showShareDialog call and read again inside the download callback, so a
     * later call changes which image that callback uses.
     */
    private var shareData: ShareData? = null

    /**
     * Every share writes to the same file name in the temp directory, so each download overwrites
     * the previous image.
     */
    private fun buildBitmapPath(): String {
        return "${PathManager.instance().tempPath}web_shared_bitmap.png"
    }

    fun showShareDialog(data: Serializable?) {
        // Null or any non-ShareData value is ignored without feedback.
        if (data !is ShareData) {
            return
        }
        // Stops here for a finishing activity, so no sheet or progress HUD is attached to it.
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return
        }
        shareData = data
        val shareData = shareData ?: return
        shareDialog.setShareData(shareData.title, shareData.shareDescription, shareData.url,
          null, shareData.shareImage, true)
        // The share config pairs the kPalFishCard event with the JSON form of the same data.
        shareDialog.shareConfig = ShareItem(ChatEvent.kPalFishCard, shareData.toJson().toString())
        // After a channel is picked, the thumbnail is downloaded to the bitmap path. When the
        // download ends the HUD is dismissed; on success the decoded file is attached before
        // sharing to that channel.
        shareDialog.showShareSheet(activity.getString(2131821596), true) { channel ->
            val client = ApiClient.requireInstance()
            // The HUD stays up for the whole download and is dismissed in the callback whatever
            // the result.
            XCProgressHUD.show(activity)
            this.shareRequest = DownloadTask(this.shareData!!.shareImage, client, buildBitmapPath(), null,
                    false, false) {
                XCProgressHUD.dismiss(activity)
                // On a failed download only the HUD is dismissed, and the picked channel is never
                // shared to.
                if (it.response.success) {
                    // decodeFile yields null for an unreadable file, in which case the share
                    // proceeds with a null thumbnail.
                    val bmp = BitmapFactory.decodeFile(buildBitmapPath())
                    shareDialog.thumbBitmap = bmp
                    shareDialog.innerCallback.invoke(channel)
                }
            }
            shareRequest!!.execute()
        }

    }

    /**
     * Does nothing when no download has been started.
     */
    fun cancelShare() {
        shareRequest?.cancel()
    }

    /**
     * Each missing parameter falls back to another value. A missing title takes the page title, a
     * missing url takes the page url, and a missing description takes the title.
     */
    fun shareWebPage(wvWebPage: BaseWebView, params: RouteParams, callback: WebUtils2.ShareCallback?, channel: ShareConfig.ShareChannel) {
        var title = params.getString("title", "")
        if (title.isEmpty()) {
            title = wvWebPage.title
        }
        var url = params.getString("url", "")
        if (url.isEmpty()) {
            url = wvWebPage.url
        }
        var msg = params.getString("description", "")
        if (msg.isEmpty()) {
            msg = title
        }
        var imageUrl = params.getString("image_url", "")
        var thumbUrl = params.getString("avatar", "")
        // image_url and avatar fill in for each other. With only avatar "a.png", both thumbUrl and
        // imageUrl become "a.png".
        if (thumbUrl.isEmpty() && imageUrl.isNotEmpty()) {
            thumbUrl = imageUrl
        }
        if (imageUrl.isEmpty() && thumbUrl.isNotEmpty()) {
            imageUrl = thumbUrl
        }
        val shareMessageRaw = params.getString("action")
        // A missing show_type selects the large card. It is turned into a CardType further down
        // through fromCode.
        val showType = params.getInt("show_type", ShareData.CardType.kLargeCard.code)
        val route = params.getString("route")
        val shareMediaType = params.getInt("media_type", 0)
        // Only media_type 1 selects image sharing. Any other value, including a missing one
        // (default 0), shares as a web page.
        if (shareMediaType == 1) {
            shareDialog.mediaType = ShareController.ShareMediaType.kImage
        } else {
            shareDialog.mediaType = ShareController.ShareMediaType.kWebPage
        }
        // Defaults to true and is passed through to showShareSheetDefault.
        val shareEnabled = params.getBoolean("palfish_share_enable", true)
        val wxMiniProgramObject = MiniProgramFactory.createMiniProgramObject(params)
        val miniProgramImagePath = params.getString("miniprogram_image")
        val shareData = ShareData(title, title, imageUrl, url, title, route, msg, thumbUrl)
        // A malformed action string is logged, and the share continues without an action.
        if (!TextUtils.isEmpty(shareMessageRaw)) {
            try {
                shareData.setAction(ShareMessage().parse2(JSONObject(shareMessageRaw ?: "")))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        shareData.cardType = ShareData.CardType.fromCode(showType)
        // The rest of the share happens in this callback, which receives the load result, the
        // bitmap and the path.
        AppGlobals.getMediaManager().preload(thumbUrl) { isSuccess, bitmap, path ->
            shareCardWithImage(this, title, msg, url, thumbUrl, shareData, callback, miniProgramImagePath, channel, title, shareEnabled, wxMiniProgramObject, isSuccess, bitmap, path)
        }
    }

    fun canShare(): Boolean {
        return false
    }

    /**
     * Receives its owner as self and the loaded thumbnail from the preload. It fills the
     * controller and then either starts the mini program path or shares straight away.
     */
    private fun shareCardWithImage(
        self: ShareHelper,
        title: String,
        msg: String,
        url: String,
        thumbUrl: String,
        shareData: ShareData,
        callback: WebUtils2.ShareCallback?,
        miniProgramImagePath: String?,
        channel: ShareConfig.ShareChannel,
        shareText: String,
        shareEnabled: Boolean,
        miniProgramObject: WXMiniProgramObject,
        isSuccess: Boolean,
        bitmap: Bitmap?,
        loadedThumbUrl: String?
    ) {
        // Content, config and listener are set before branching, so the mini program path sees the
        // same title, text, url and thumbnail.
        self.shareDialog.shareContent(title, msg, url, bitmap, thumbUrl)
        self.shareDialog.shareConfig = ShareItem(ChatEvent.kPalFishCard, shareData.toJson().toString())
        self.shareDialog.shareListener = callback
        // When a mini program image is given, a second preload runs, and imagePath is never set on
        // that path.
        if (!TextUtils.isEmpty(miniProgramImagePath)) {
            AppGlobals.getMediaManager().preload(miniProgramImagePath ?: "") { miniProgramImageLoaded, miniProgramBitmap, miniProgramImageUrl ->
                shareMiniProgram(self, miniProgramObject, bitmap, channel, shareText, shareEnabled, miniProgramImageLoaded, miniProgramBitmap, miniProgramImageUrl)
            }
        } else {
            // imagePath is set only when the load succeeded and produced a bitmap. It then points
            // at the media manager's disk-cache copy of the loaded url.
            if (isSuccess) {
                if (bitmap != null) {
                    self.shareDialog.imagePath = AppGlobals.getMediaManager().getDiskCachePath(loadedThumbUrl)
                }
            }
            // kAll opens the sheet for the user to choose. Any other channel is dispatched
            // directly.
            if (channel == ShareConfig.ShareChannel.kAll) {
                self.shareDialog.showShareSheetDefault(shareText, shareEnabled)
            } else {
                // For the two WeChat channels, a toast asks the user to install WeChat when it is
                // missing. dispatchShare still runs afterwards.
                if (channel == ShareConfig.ShareChannel.kWeiXin || channel == ShareConfig.ShareChannel.kWeiXinCircle) {
                    if (!WechatApi.isWechatInstalled(self.activity)) {
                        ToastUtil.show("请安装微信app")
                    }
                }
                self.shareDialog.dispatchShare(channel)
            }
        }

    }

    private fun shareMiniProgram(
        self: ShareHelper,
        miniProgramObject: WXMiniProgramObject,
        bitmap: Bitmap?,
        channel: ShareConfig.ShareChannel,
        shareText: String,
        shareEnabled: Boolean,
        isSuccess: Boolean,
        miniProgramBitmap: Bitmap?,
        imagePath: String?
    ) {
        // The mini program uses the image loaded from miniprogram_image.
        self.shareDialog.setMiniProgram(miniProgramObject, miniProgramBitmap)
        // Applies the same channel rule as shareCardWithImage, after the mini program object and
        // its image are set.
        if (channel == ShareConfig.ShareChannel.kAll) {
            self.shareDialog.showShareSheetDefault(shareText, shareEnabled)
        } else {
            self.shareDialog.dispatchShare(channel)
        }
    }

}
