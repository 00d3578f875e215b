/*
 * Item view for one cartoon album, showing a rounded cover, a title and a lock badge. Its setters
 * store the route, the image URL and the share info that onClick needs, and setShareInfo also
 * reports an exposure. A click on the cover reads the badge's lock status: status 2 opens
 * UnlockAlbumDlg, and any other status routes to the album. pageName is resolved once at
 * construction from a hosting PhBaseActivity, and every report is skipped when it is null.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.course.DrawableRes2
import app.ids.LayoutRes2
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.model.ResourceItem
import com.alvevel.phonics.discovery.viewmodel.ShareUrlBuilder
import app.analytics.ReportManager

class ItemCartoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {
    /**
     * Stays null unless the context resolves to a PhBaseActivity.
     */
    private var pageName: String? = null
    private val viewCache: MutableMap<Int, View> = HashMap()
    private var route: String? = null
    private var imgUrl: String? = null
    /**
     * Set by setShareInfo; onClick builds the album id and the dialog fields from it, with each
     * field defaulting to 0 when it is absent.
     */
    private var shareInfo: ContentResponse.ResourceShare? = null


    /**
     * Sets a 12dp radius on all four cover corners and registers the cover's click.
     */
    init {
        inflate(
            context,
            LayoutRes2.view_item_cartoon, this
        )

        (findChildView(ViewIdResources.ivCover) as CornerImageView).setCornerRadii(
            ScreenUtils2.dpToPx(12f, context),
            ScreenUtils2.dpToPx(12f, context),
            ScreenUtils2.dpToPx(12f, context),
            ScreenUtils2.dpToPx(12f, context)
        )

        (findChildView(ViewIdResources.ivCover) as CornerImageView).setOnClickListener(this)


        // Resolved only once, so a view built from a non-activity context never reports.
        ContextUtils.getActivity(context)?.let {
            if (it is PhBaseActivity){
                pageName = it.getPageName()
            }
        }

    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)

        // The album id falls back to 0L when the share info or its id is missing.
        val map = mapOf("albumid" to (shareInfo?.resourceId?:0L))


        // Lock status 2: the album is unlocked by sharing
        if ((findChildView(ViewIdResources.ivLockStatus) as DiscoveryLockView).lockStatus == 2){
            // The lock status is read back from the badge view, so this branch follows the last
            // setLockStatus call.
            UnlockAlbumDlg.show(context, ResourceItem().apply {
                title = imgUrl
                locked = false
                // The dialog image is the share URL built by ShareUrlBuilder from shareInfo.
                imageUrl = ShareUrlBuilder.buildMiniShareUrl(shareInfo)
                position = shareInfo?.playCount?:0
                resourceId = shareInfo?.resourceId?:0L
                resourceType = shareInfo?.resourceType?:0
                activityId = shareInfo?.activityId?:0L
                activityType = shareInfo?.activityType?:0
            })

            // Opening the dialog reports a popup exposure rather than a click.
            pageName?.let { name ->
                ReportManager.reportWithParams(context, name, "SharePopup_Exposure", map)
            }
        }else{
            // Any other status, including 0, routes with the stored route, which may still be
            // null.
            Router.open(this, route)

            pageName?.let { name ->
                ReportManager.reportWithParams(context, name, "Animation_Museum_click", map)
            }
        }

    }

    /**
     * Keeps the URL for the dialog's title, then loads it with the default placeholder.
     */
    fun setImgUrl(url: String) {
        imgUrl = url
        ImageServiceImpl.getInstance().displayPlaceholder(
            url, findChildView(ViewIdResources.ivCover) as CornerImageView?,
            DrawableRes2.img_phonics_default
        )
    }

    fun setLockStatus(lockStatus: Int) {
        (findChildView(ViewIdResources.ivLockStatus) as DiscoveryLockView).lockStatus = lockStatus
    }

    fun setRoute(url: String?) {
        route = url
    }

    /**
     * Takes a non-null value, and each call reports one exposure, so binding the same item twice
     * reports twice.
     */
    fun setShareInfo(shareInfo: ContentResponse.ResourceShare){
        this.shareInfo = shareInfo
        pageName?.let { name ->

            val map = mapOf("albumid" to shareInfo.resourceId)
            ReportManager.reportWithParams(context, name, "Animation_Museum_exposure", map)
        }
    }

    fun setTile(title: String?) {
        (findChildView(ViewIdResources.tvTitle) as TextView).text = title
    }

    /**
     * A missing id returns null, and the non-null casts at the callers then throw.
     */
    private fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }
}
