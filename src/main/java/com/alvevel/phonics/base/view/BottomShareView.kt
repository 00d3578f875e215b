/*
 * Builds a share sheet on a white rounded background with two active share channels and a cancel
 * button, each reporting through onClicked. Init hides the other three share entries in the
 * inflated layout.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.ShareConfig
import com.alvevel.phonics.course.DrawableRes2
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.setVisibility
import com.obvalia.utils.extension.wh

class BottomShareView(context: Context) : ConstraintLayout(context) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        background = resources.getDrawable(DrawableRes2.ph_bg_corner_white_12)
        View.inflate(context, LayoutRes2.ph_share_dlg_new, this)
        // The hidden entries get no click listener here, so they never report a channel through
        // onClicked.
        setVisibility(View.GONE, findCachedView<TextView>(ViewIds.share_sina), findCachedView<TextView>(ViewIds.share_qq_friend), findCachedView<TextView>(ViewIds.share_palfish))
        findCachedView<TextView>(ViewIds.share_weixin_circle).setOnClickListener {
            onClicked?.invoke(ShareConfig.ShareChannel.kWeiXinCircle)
        }
        findCachedView<TextView>(ViewIds.share_weixin_friend).setOnClickListener {
            onClicked?.invoke(ShareConfig.ShareChannel.kWeiXin)
        }
        // Cancel reports a null channel, which is how onClicked tells it apart from the two share
        // taps.
        findCachedView<TextView>(ViewIds.cancel).setOnClickListener {
            onClicked?.invoke(null)
        }
        layoutParams = wh()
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

    val circleTV:TextView?
        get() {
            return findCachedView<TextView>(ViewIds.share_weixin_circle)
        }

    val weixinfriendTV:TextView?
        get() {
            return findCachedView<TextView>(ViewIds.share_weixin_friend)
        }

    /**
     * While this is null, every tap in this view is ignored; it is read at click time, so it can
     * be set after construction.
     */
    var onClicked: ((channel: ShareConfig.ShareChannel?) -> Unit)? = null
}
