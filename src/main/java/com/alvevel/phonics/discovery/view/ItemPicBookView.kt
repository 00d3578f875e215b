/*
 * Shows a picture-book cover tile that either opens a route or, when the lock view's status is 2,
 * shows an unlock dialog built from the share info. The caller fills the tile through setImgUrl,
 * setRoute, setLockStatus and setShareInfo, and onClick reads the stored values. Every report uses
 * the page name taken once in the constructor from the hosting PhBaseActivity. If the context does
 * not resolve to one, statPage stays null and no report is sent.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.analytics.ReportManager
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.model.ResourceItem
import com.alvevel.phonics.discovery.viewmodel.ShareUrlBuilder

class ItemPicBookView : FrameLayout, View.OnClickListener {
    private var route: String? = null
    private var imgUrl: String? = null
    private var shareInfo: ContentResponse.ResourceShare? = null
    /**
     * Page name read once at construction; null skips all reports in this class.
     */
    private var statPage: String? = null

    constructor(context: Context) : this(context, null) {}

    private val cachedViews = mutableMapOf<Int, View>()
    private fun <T : View?> findCachedView(id: Int): T? {
        @Suppress("UNCHECKED_CAST")
        var view = cachedViews[id] as? T
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, LayoutRes.view_item_pic_book, this)
        // The 12dp value serves as the radius for all four corners of the cover.
        val padding = ScreenUtils2.dp2px(12f, context)
        findCachedView<CornerImageView>(ViewIdResources.ivCover)!!.setCornerRadii(padding, padding, padding, padding)
        // Only the cover image takes clicks, not the whole frame.
        findCachedView<CornerImageView>(ViewIdResources.ivCover)!!.setOnClickListener(this)
        (ContextUtils.getActivity(context) as? PhBaseActivity)?.apply {
            statPage = getPageName()
        }
    }

    fun setTile(text: String?) {
    }

    @AutoClick
    override fun onClick(v: View?) {
        // albumid is the share's resourceId, or 0 when no share info has been set yet.
        val param = mapOf("albumid" to (shareInfo?.resourceId ?: 0L))
        if (findCachedView<DiscoveryLockView>(ViewIdResources.ivLockStatus)!!.lockStatus == 2) {
            // With status 2 but no share info, the click returns here, so no dialog opens and
            // nothing is reported.
            val share = shareInfo ?: return
            // The dialog item carries the cover URL as title and a share URL built from the share
            // as imageUrl; numeric fields fall back to 0 when the share's values are null.
            val item = ResourceItem().apply {
                title = imgUrl
                locked = false
                imageUrl = ShareUrlBuilder.buildMiniShareUrl(share)
                position = share?.playCount ?: 0
                position = share?.playCount ?: 0
                resourceId = share?.resourceId ?: 0L
                resourceType = share?.resourceType ?: 0
                activityId = share?.activityId ?: 0L
                activityType = share?.activityType ?: 0
            }
            UnlockAlbumDlg.show(context, item)
            statPage?.let { ReportManager.reportWithParams(context, it, "SharePopup_Exposure", param) }
        } else {
            // Any status other than 2 opens the stored route and reports a click.
            Router.openRoute(this@ItemPicBookView, route)
            statPage?.let { ReportManager.reportWithParams(context, it, "DalteNixLibrary_click", param) }
        }
    }

    fun setImgUrl(url: String) {
        // The URL is kept so that onClick can hand it to the unlock dialog.
        this.imgUrl = url
        ImageServiceImpl.getInstance().displayPlaceholder(
                url,
                findCachedView<CornerImageView>(ViewIdResources.ivCover),
                DrawableRes.img_phonics_default
        )
    }

    fun setRoute(route: String?) {
        this.route = route
    }

    fun setLockStatus(status: Int) {
        findCachedView<DiscoveryLockView>(ViewIdResources.ivLockStatus)!!.lockStatus = status
    }

    fun setShareInfo(shareInfo: ContentResponse.ResourceShare) {
        // Each call sends one exposure report, so setting share info again for the same tile
        // reports again.
        this.shareInfo = shareInfo
        val param = mapOf("albumid" to (shareInfo?.resourceId ?: 0L))
        statPage?.let { ReportManager.reportWithParams(context, it, "DalteNixLibrary_exposure", param) }
    }
}
