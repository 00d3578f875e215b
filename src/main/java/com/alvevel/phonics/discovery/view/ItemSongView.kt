/*
 * Shows a song cover tile with a title that either opens a route or, when the lock view's status
 * is 2, shows an unlock dialog built from the share info. The caller fills the tile through the
 * setters, and onClick reads the stored route, image URL and share info. Reports use the page name
 * taken once in the constructor from the hosting PhBaseActivity. When there is no such activity,
 * statPage stays null and every report is skipped.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.ReportManager
import app.image.ImageServiceImpl
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.model.ResourceItem
import com.alvevel.phonics.discovery.viewmodel.ShareUrlBuilder

class ItemSongView : RelativeLayout, View.OnClickListener {
    private var route: String? = null
    private var imgUrl: String? = null
    private var shareInfo: ContentResponse.ResourceShare? = null
    /**
     * Null when the context is not a PhBaseActivity; every report call checks it first.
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
        inflate(context, LayoutRes.view_item_song, this)
        // Only the cover image takes clicks; the title and the rest of the layout do not.
        findCachedView<RoundImageView>(ViewIdResources.ivCover)!!.setOnClickListener(this)
        (ContextUtils.getActivity(context) as? PhBaseActivity)?.apply {
            statPage = getPageName()
        }
    }

    fun setTile(text: String?) {
        // tvTitle must exist in the inflated layout, since the !! lookup throws otherwise; a null
        // title clears the text.
        findCachedView<TextView>(ViewIdResources.tvTitle)!!.text = text
    }

    @AutoClick
    override fun onClick(v: View?) {
        // albumid falls back to 0 when setShareInfo has not been called.
        val param = mapOf("albumid" to (shareInfo?.resourceId ?: 0L))
        if (findCachedView<DiscoveryLockView>(ViewIdResources.ivLockStatus)!!.lockStatus == 2) {
            // A locked tile with no share info does nothing on click.
            val share = shareInfo ?: return
            var item = ResourceItem().apply {
                title = imgUrl
                // The dialog item is built with locked set to true; the other fields use the
                // share's values or 0 when those are null.
                locked = true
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
            // Any status other than 2 opens the stored route, which may be null if setRoute was
            // never called, and reports a click.
            Router.openRoute(this@ItemSongView, route)
            statPage?.let { ReportManager.reportWithParams(context, it, "Music_Hall_click", param) }
        }
    }

    fun setImgUrl(url: String) {
        // The URL is stored for the dialog's title before the image loads.
        this.imgUrl = url
        ImageServiceImpl.getInstance().displayPlaceholder(
                url,
                findCachedView<RoundImageView>(ViewIdResources.ivCover),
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
        // An exposure is reported on every call, not once per tile.
        this.shareInfo = shareInfo
        val param = mapOf("albumid" to (shareInfo?.resourceId ?: 0L))
        statPage?.let { ReportManager.reportWithParams(context, it, "Music_Hall_exposure", param) }
    }
}
