/*
 * Shows an unlock-album popup. The companion show() wraps this view in a centered, non-cancelable
 * BYDialog whose close button dismisses it. setShareModel fills the cover, its corner shape and
 * the learner-count line from a ResourceItem. Tapping the share button first triggers the close
 * button, then posts a user-task request built from the stored model, opens the model's imageUrl
 * through Router and reports a share click. The stored shareModel is the only state shared between
 * setup and the click, so setShareModel must run before a click for real ids to be sent.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.discovery.ViewIdResources
import com.alvevel.phonics.discovery.model.ActivityResource
import com.alvevel.phonics.discovery.model.ResourceItem
import com.google.gson.Gson
import com.obvalia.utils.dialog.BYDialog
import common.device.screen.ScreenOrientation
import app.analytics.ReportManager
import org.json.JSONObject

class UnlockAlbumDlg @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null
) : FrameLayout(context, attr), View.OnClickListener {

    private var shareModel: ResourceItem? = null

    init {
        inflate(context, LayoutRes.view_unlock_album, this)
        // Only the share button gets this view as its listener; the close button's listener comes
        // from setCloseListener.
        findViewById<TextView>(ViewIdResources.tvShareBtn).setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.click(v)
        // Running the close button's click reuses whatever setCloseListener installed, so under
        // show() the dialog is dismissed before the request and navigation run.
        findViewById<ImageView>(ViewIdResources.ivClose).performClick()
        // Each field falls back to 0 when no model was set.
        val model = ActivityResource().also {
            it.activityId = shareModel?.activityId ?: 0L
            it.activityType = shareModel?.activityType ?: 0
            it.resourceType = shareModel?.resourceType ?: 0
            it.resourceId = shareModel?.resourceId ?: 0L
        }
        // The model is turned into a JSONObject body via Gson, null is passed as the last
        // argument, and no result is read back here.
        NetworkConfig.createRequestWithTag(
            this,
            "/aicourse/activity/usertask/create",
            JSONObject(Gson().toJson(model)),
            null
        )
        Router.open(this, shareModel?.imageUrl)
        val activity = ContextUtils.toActivity(context)
        (activity as? PhBaseActivity)?.let {
            val pageName = it.getPageName()
            if (pageName != null) {
                ReportManager.reportWithParams(
                    it, pageName, "Share_button_click",
                    mapOf("albumid" to (shareModel?.resourceId ?: 0L))
                )
            }
        }
    }

    fun setCloseListener(listener: OnClickListener) {
        findViewById<ImageView>(ViewIdResources.ivClose).setOnClickListener(listener)
    }

    fun setImgUrl(imgUrl: String?) {
        ImageServiceImpl.getInstance()
            .displayWithoutCallback(imgUrl, findViewById<CornerImageView>(ViewIdResources.vCover))
    }

    fun setIsRound(isRound: Boolean) {
        // Both radii are converted from dp on each call; for example, 75dp on a 2.0-density screen
        // gives 150px, half of the 150dp width set below.
        val corner = ScreenUtils2.dpToPx(12f, context)
        val roundCorner = ScreenUtils2.dpToPx(75f, context)

        if (isRound) {
            findViewById<CornerImageView>(ViewIdResources.vCover).setCornerRadii(
                roundCorner,
                roundCorner,
                roundCorner,
                roundCorner
            )
            // Only the round branch changes the width, and only when layout params already exist;
            // the other branch leaves the width as it is.
            findViewById<CornerImageView>(ViewIdResources.vCover).layoutParams?.let {
                it.width = ScreenUtils2.dpToPx(150f, context)
            }
        } else {
            findViewById<CornerImageView>(ViewIdResources.vCover).setCornerRadii(
                corner,
                corner,
                corner,
                corner
            )
        }
    }

    fun setShareModel(model: ResourceItem) {
        shareModel = model
        // isLocked picks the round cover shape, and title is passed as the image address.
        setIsRound(model.isLocked)
        setImgUrl(model.title)
        findViewById<TextView>(ViewIdResources.tvTitle).text = "${model.position}人已经学习了"
        // The count text is always written but stays hidden unless position is above zero; for
        // example, 0 hides it and 3 shows it.
        findViewById<TextView>(ViewIdResources.tvTitle).visibility = if (model.position > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        fun show(context: Context?, model: ResourceItem) {
            val activity = ContextUtils.toActivity(context)
            // Contexts that do not resolve to a FragmentActivity return without showing anything.
            if (activity !is FragmentActivity) {
                return
            }
            val dlg = UnlockAlbumDlg(activity)
            dlg.setShareModel(model)
            val dialog = BYDialog.BYDialogBuilder(activity).setGravity(Gravity.CENTER)
                .setDimAmount(0.65f)
                .setUseHelper(false)
                .setCustomView(dlg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setWidthRatio(
                    if (ScreenOrientation.isLandscape()) {
                        0.6f
                    } else {
                        0.8f
                    }
                ).build()
            // The close listener is attached after build() because it needs the built dialog to
            // dismiss.
            dlg.setCloseListener {
                dialog.dismiss()
            }
        }
    }
}
