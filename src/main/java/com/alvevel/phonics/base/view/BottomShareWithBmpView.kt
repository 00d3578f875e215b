/*
 * Shows a share sheet with a preview bitmap above the same two share channels and cancel, all
 * reporting through onClicked. setBmp waits until the image container has been laid out. It then
 * sets the preview's dimensionRatio from the bitmap and the container size, and shows the bitmap.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.ShareConfig
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.setVisibility

class BottomShareWithBmpView(context: Context) : RelativeLayout(context) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        View.inflate(context, LayoutRes2.ph_share_dlg_new_with_bmp, this)
        setVisibility(View.GONE, findCachedView<TextView>(ViewIds.share_sina), findCachedView<TextView>(ViewIds.share_qq_friend), findCachedView<TextView>(ViewIds.share_palfish))
        findCachedView<TextView>(ViewIds.share_weixin_circle).setOnClickListener {
            onClicked?.invoke(ShareConfig.ShareChannel.kWeiXinCircle)
        }
        findCachedView<TextView>(ViewIds.share_weixin_friend).setOnClickListener {
            onClicked?.invoke(ShareConfig.ShareChannel.kWeiXin)
        }
        findCachedView<TextView>(ViewIds.cancel).setOnClickListener {
            onClicked?.invoke(null)
        }
    }

    // Finds a child view by id and remembers it for later lookups
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    val circleTV: TextView?
        get() {
            return findCachedView<TextView>(ViewIds.share_weixin_circle)
        }

    val weixinfriendTV: TextView?
        get() {
            return findCachedView<TextView>(ViewIds.share_weixin_friend)
        }

    fun setBmp(bmp: Bitmap) {
        // Posting waits for the container's layout pass, so updateImageRatio reads its width and
        // height after layout rather than the zero size it has before measuring.
        findCachedView<ConstraintLayout>(ViewIds.imgRoot).post {
            updateImageRatio(bmp)
        }
    }

    private fun updateImageRatio(bmp: Bitmap) {
        val w = findCachedView<ConstraintLayout>(ViewIds.imgRoot).width
        val h = findCachedView<ConstraintLayout>(ViewIds.imgRoot).height
        // bw is a Float, so bw / bh is float division; with Ints, 600 / 800 would give 0.
        val bw = 1f * bmp.width
        val bh = bmp.height
        val imageRatio = bw / bh
        val rootRatio = w * 1f / h
        val params = (findCachedView<ImageView>(ViewIds.ivImg).layoutParams as ConstraintLayout.LayoutParams)
        // Both branches keep the bitmap's shape: 600x800 in a 300x200 root (0.75 <= 1.5) gives
        // 600:800, while 1000x500 there (2 > 1.5) gives 400:200, truncating imageRatio * h to an
        // Int.
        if (imageRatio <= rootRatio) {
            params.dimensionRatio = "${bmp.width}:${bmp.height}"
        } else {
            params.dimensionRatio = "${ (imageRatio * h).toInt()}:$h"
        }
        findCachedView<ImageView>(ViewIds.ivImg).layoutParams = params
        findCachedView<ImageView>(ViewIds.ivImg).setImageBitmap(bmp)
    }

    var onClicked: ((channel: ShareConfig.ShareChannel?) -> Unit)? = null

}
