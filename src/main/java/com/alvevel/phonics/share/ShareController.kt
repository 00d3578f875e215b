/*
 * Holds the content of one pending share and, once the user picks a channel from a bottom sheet,
 * hands it to the data manager's share method that matches the current media type. Callers first
 * fill the shared fields through setShareData, shareContent, shareWithImageLoad, shareWithMediaUrl
 * or setMiniProgram, then open a sheet with showShareSheet or shareBitmap. A pick runs the
 * optional per-call listener, then resultCallback, then innerCallback, which reports analytics,
 * warns when WeChat is missing and calls dispatchShare. The fields are read only at pick time, so
 * they must be set before the user taps a channel.
 */
package com.alvevel.phonics.share

import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import app.analytics.ReportManager
import app.analytics.ShareConfig
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.web.WebUtils2
import com.alvevel.business.share.ShareItem
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.banner.ShareApi
import com.alvevel.phonics.base.gsonparsemodel.ShareInfoItem
import com.alvevel.phonics.base.share.ShareCallback
import com.alvevel.phonics.base.share.ShareInfo2
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.device.QqShareManager
import com.alvevel.phonics.device.WechatApi
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.obvalia.utils.toast.ToastUtil
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named

class ShareController @JvmOverloads constructor(
    mActivity: Activity,
    title: String? = "分享给好友",
    mMediaType: ShareMediaType = ShareMediaType.kWebPage
) :
    ShareCallback {

    constructor(mActivity: Activity, mMediaType: ShareMediaType = ShareMediaType.kWebPage) : this(
        mActivity, null, mMediaType
    )

    public interface ShareSink {

    }

    private val activity: Activity = mActivity
    /**
     * Readable from outside but replaced only through setShareData, which every content setter
     * here ends in.
     */
    var title: String? = title
        private set
    private var shareDesc: String? = null
    var mediaType = mMediaType
    /**
     * When non-null, innerCallback reports an analytics event before sharing, and the kWebPage
     * branch of dispatchShare passes it on.
     */
    var shareConfig: ShareItem? = null
    private var targetUrl: String? = null
    private var mediaUrl: String? = null
    var thumbBitmap: Bitmap? = null
    private var thumbUrl: String? = null
    private var miniProgramImage: Bitmap? = null
    /**
     * Derived inside setShareData from title and content, never taken from a caller.
     */
    private var canShare = false
    var shareListener: WebUtils2.ShareCallback? = null
    var imagePath: String? = null
    private var miniProgram: WXMiniProgramObject? = null
    /**
     * Receives the picked channel before innerCallback runs, from both shareBitmap and
     * showShareSheet.
     */
    var resultCallback: ((ShareConfig.ShareChannel?)->Unit)? = null


    /**
     * Last step of every sheet pick. The report is sent only when shareConfig is set, and the tag
     * depends on AppController.isServicer(). A null channel still reaches dispatchShare, which
     * returns at once.
     */
    val innerCallback = { channel: ShareConfig.ShareChannel? ->
        if (shareConfig != null) {
            ReportManager.reportWithTag(
                AppController.instance().getApplication(),
                if (AppController.isServicer()) "group_servicer" else "group_customer",
                "分享给外部渠道"
            )
        }
        if ((channel === ShareConfig.ShareChannel.kWeiXin || channel === ShareConfig.ShareChannel.kWeiXinCircle) && !WechatApi.isWechatInstalled(
                activity
            )
        ) {
            // Only warns: dispatchShare still runs for the WeChat channel afterwards.
            ToastUtil.show("请安装微信app")
        }
        dispatchShare(channel)
    }


    /**
     * Presenter of the most recent sheet; each shareBitmap or showShareSheet call replaces it.
     */
    @JvmField
    var dialog: DialogPresenter? = null

    fun attach(sink: ShareSink?){

    }

    override fun onShareFinished(imagePath: String?, delAfterShared: Boolean) {
        // Opens the channel sheet, passing imagePath as the sheet title and delAfterShared as
        // showMore.
        showShareSheet(imagePath, delAfterShared, null)
    }

    override fun handleShareInfo(toShareModel: ShareInfo2) {
        shareWithImageLoad(ShareCompanion.toModel(toShareModel))
    }

    fun shareWithImageLoad(model: ShareCompanion.ShareModel) {
        // The content is set inside the load callback, so the fields stay unchanged until loading
        // reports back, whether it succeeds or fails.
        AppGlobals.getMediaManager().loadOriginal(model.thumbUrl) { success, bitmap, urlOrPath ->
            if (success && bitmap != null && model.thumb == null) {
                shareContent(model.title, model.content, model.targetUrl, bitmap, model.thumbUrl)
            } else {
                shareContent(model.title, model.content, model.targetUrl, model.thumb, model.thumbUrl)
            }
        }
    }

    fun shareModel(model: ShareCompanion.ShareModel) {
        // Uses the model's thumb as given, with no image loading, unlike shareWithImageLoad.
        shareContent(model.title, model.content, model.targetUrl, model.thumb, model.thumbUrl)
    }

    fun shareContent(title: String?, content: String?, targetUrl: String?, thumb: Bitmap?, thumbUrl: String?) {
        setShareData(title, content, targetUrl, thumb, thumbUrl, false)
    }

    fun setShareData(
        title: String?,
        content: String?,
        targetUrl: String?,
        thumb: Bitmap?,
        thumbUrl: String?,
        canShare: Boolean
    ) {
        this.title = title
        // A null content is stored as an empty description, but canShare below still checks the
        // raw content.
        shareDesc = content ?: ""
        this.targetUrl = targetUrl
        thumbBitmap = thumb
        this.thumbUrl = thumbUrl
        // True only when both are non-empty: title "A" with null content gives false, even though
        // shareDesc becomes "".
        this.canShare = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
    }

    fun shareWithMediaUrl(title: String?, content: String?, mediaUrl: String?, targetUrl: String?, thumb: Bitmap?, thumbUrl: String?) {
        // Read only by the kMusic and kVideo branches of dispatchShare; setShareData does not
        // reset it, so it carries over to later shares.
        this.mediaUrl = mediaUrl
        shareContent(title, content, targetUrl, thumb, thumbUrl)
    }

    fun setMiniProgram(miniProgram: WXMiniProgramObject?, image: Bitmap?) {
        this.miniProgram = miniProgram
        miniProgramImage = image
        // The mode switches to kMiniProgram only when checkArgs() passes; otherwise the object and
        // image are still stored, but mediaType is left as it was.
        if (miniProgram != null && miniProgram.checkArgs()) {
            mediaType = ShareMediaType.kMiniProgram
        }
    }

    fun shareBitmap(bmp: Bitmap) {
        // The sheet's callback runs resultCallback first and then innerCallback.
        dialog = ShareDialogFactory().createBitmapShareSheet(activity, bmp){
            this.resultCallback?.invoke(it)
            innerCallback.invoke(it)
        }
    }

    fun dispatchShare(type: ShareConfig.ShareChannel?) {
        // A null channel ends the call with nothing shared.
        type?:return
        // Branches on the mediaType at pick time; kText matches no branch, so nothing is sent for
        // it.
        if (mediaType == ShareMediaType.kWebPage) {
            AppGlobals.getDataManager().shareWithItem(
                type, activity,
                title, shareDesc, targetUrl,
                thumbBitmap, thumbUrl, canShare,
                shareConfig,
                shareListener
            )
        } else if (mediaType == ShareMediaType.kMusic) {
            val dataManager = AppGlobals.getDataManager()
            dataManager.shareLink(
                type, activity,
                title, shareDesc, mediaUrl, targetUrl,
                thumbBitmap, thumbUrl, canShare,shareListener)
        } else if (mediaType == ShareMediaType.kVideo) {
            val dataManager = AppGlobals.getDataManager()
            // kVideo goes through shareLinkToQzone, while kMusic above uses shareLink; both pass
            // mediaUrl along with targetUrl.
            dataManager.shareLinkToQzone(
                type, activity,
                title, shareDesc, mediaUrl, targetUrl,
                thumbBitmap, thumbUrl, canShare,shareListener)
        } else if (mediaType == ShareMediaType.kImage) {
            val dataManager = AppGlobals.getDataManager()
            // Image shares pass an empty description and use imagePath, not targetUrl.
            dataManager.shareImage(type, activity, title, "", thumbBitmap, imagePath,shareListener)
        } else if (mediaType == ShareMediaType.kMiniProgram) {
            val dataManager = AppGlobals.getDataManager()
            // Only the mini-program branch packs the fields into a ShareModel, adding the
            // mini-program object and image set by setMiniProgram.
            val model = ShareCompanion.ShareModel()
            model.title = title
            model.content = shareDesc
            model.targetUrl = targetUrl
            model.thumb = thumbBitmap
            model.thumbUrl = thumbUrl
            model.miniProgramImage = miniProgramImage
            model.miniProgram = miniProgram
            dataManager.shareWithModel(type, activity, model, canShare,shareListener,null)
        }
    }

    fun showShareSheetDefault(title: String?, showMore: Boolean) {
        showShareSheet(title, showMore, null)
    }

    fun showShareSheet(title: String?, showMore: Boolean, listener: ((ShareConfig.ShareChannel?) -> Unit)?) {
        val itemList = java.util.ArrayList<XCEditSheet.Item>()
        itemList.add(XCEditSheet.Item(2, R.mipmap.share_icon_wx, activity.getString(R.string.share_wechat_session)))
        itemList.add(XCEditSheet.Item(1, R.mipmap.share_icon_wx_friend, activity.getString(R.string.share_wechat_timeline)))
        itemList.add(XCEditSheet.Item(3, R.mipmap.share_icon_qq, activity.getString(R.string.share_qq)))
        if (QqShareManager.isQqAvailable(activity)) {
            itemList.add(XCEditSheet.Item(5, R.mipmap.share_icon_space, activity.getString(R.string.share_qqzone)))
        }
        if (showMore) {
            itemList.add(XCEditSheet.Item(7, AppController.instance().appIconResId(), activity.getString(R.string.share_display)))
        }

        // Pick order is the per-call listener, then resultCallback, then innerCallback, which
        // performs the share.
        dialog = ShareDialogFactory().createShareSheet(activity, title){
            listener?.invoke(it)
            this.resultCallback?.invoke(it)
            innerCallback.invoke(it)
        }
    }

    companion object ShareCompanion {
        /**
         * Looks up a ShareApi registered in the Koin root scope under the named qualifier; when
         * the lookup yields null, callback is never called.
         */
        fun fetchShareInfo(addr: String, callback: (item: ShareInfoItem) -> Unit) {
            val container =
                GlobalContext.get().koin
            val key = named("SHARE_MODULE_GET_SHARE_DATA")
            val shareApi = container.rootScope.get<ShareApi?>(ShareApi::class, key, null)
            if (shareApi != null) {
                shareApi.fetchShareInfo(addr, callback)
            }
        }

        /**
         * Copies every field except miniProgram, which stays null in the returned model.
         */
        fun toModel(toShareModel: ShareInfo2): ShareModel {
            val model = ShareModel()
            model.title = toShareModel.title
            model.content = toShareModel.content
            model.targetUrl = toShareModel.targetUrl
            model.thumb = toShareModel.thumb
            model.thumbUrl = toShareModel.thumbUrl
            model.miniProgramImage = toShareModel.miniProgramImage
            return model
        }

        @JvmStatic
        fun shareImage(activity: Activity, title: String?, sharePic: Bitmap, shareCallback: WebUtils2.ShareCallback?,
                       resultCallback: ((ShareConfig.ShareChannel?)->Unit)?) {
            // Uses a fresh controller in kImage mode, so a pick reaches dispatchShare's shareImage
            // branch with sharePic as thumbBitmap and title as imagePath.
            val shareController = ShareController(activity, ShareMediaType.kImage)
            shareController.thumbBitmap = sharePic
            shareController.shareListener = shareCallback
            shareController.imagePath = title
            shareController.resultCallback= resultCallback

            shareController.shareBitmap(sharePic)
        }

        /**
         * Plain holder passed between ShareInfo2, the controller and the data manager's
         * shareWithModel.
         */
        class ShareModel {
            var title: String? = null
            var content: String? = null
            var targetUrl: String? = null
            var thumb: Bitmap? = null
            var thumbUrl: String? = null
            var miniProgram: WXMiniProgramObject? = null
            var miniProgramImage: Bitmap? = null
        }
    }

    /**
     * dispatchShare reads this to choose the data manager call.
     */
    enum class ShareMediaType {
        kImage, // 图片分享
        kText, // 文本分享
        kWebPage, // 页面分享
        kMusic, // 音频分享
        kVideo,  // 视频分享
        kMiniProgram // 小程序
    }
}
