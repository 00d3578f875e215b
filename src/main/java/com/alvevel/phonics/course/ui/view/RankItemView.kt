/*
 * One row of a ranking list. bindData fills the rank, avatar, name, score and region from an entry
 * and hands the entry to the embedded like view. It also stores the entry in the root view's tag
 * and styles the row differently for the current user. init sets this click listener only on
 * vRoot. onClick reads the tag back to open a profile dialog, whose like callback refreshes the
 * row's like icon from the same entry.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import cn.cydevex.autoclick.AutoClick
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.view.crop.dpToPx
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.ui.model.RankResponse
import app.media.ContextUtils
import app.media.ScreenUtils2

class RankItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {

    private val viewCache by lazy { mutableMapOf<Int, View>() }
    val activeColor = Color.parseColor("#5A73FF")
    val color33 = Color.parseColor("#333333")
    val color99 = Color.parseColor("#999999")
    val rootBackgroundColor = Color.parseColor("#F4F6FF")

    /**
     * Glide resizes avatar requests to 40dp.
     */
    val options: RequestOptions = RequestOptions().override(dpToPx(40))

    init {
        inflate(context, CourseLayouts.view_rank_item, this)
        val radius = ScreenUtils2.dp2px(20f, context)
        (getChildView(CourseViewIds.ivAvatar) as CornerImageView).setCornerRadii(radius, radius, radius, radius)
        (getChildView(CourseViewIds.vRoot) as ConstraintLayout).setOnClickListener(this)
    }

    fun bindData(data: RankResponse.RankUserEntry, isMe:Boolean) {
        (getChildView(CourseViewIds.tvRank) as TextView).text = if (data.rank < 10) {"0${data.rank}"} else {data.rank.toString()}
        Glide.with(context).load(data.avatar).placeholder(DrawableRes2.default_avatar).apply(options).into((getChildView(CourseViewIds.ivAvatar) as CornerImageView))
        (getChildView(CourseViewIds.tvName) as TextView).text = data.name
        (getChildView(CourseViewIds.tvNum) as TextView).text = "${data.score}${data.unitName}"
        (getChildView(CourseViewIds.vLike) as LikeUserIconView).uid = data.uid
        (getChildView(CourseViewIds.vRoot) as ConstraintLayout).tag = data
        (getChildView(CourseViewIds.vLike) as LikeUserIconView).setLikeStatue(data)
        // Both branches set the same background, colours and share visibility, so a row rebound
        // from one state to the other keeps no leftover styling. Only the current user's row
        // clears the like icon.
        if (isMe) {
            (getChildView(CourseViewIds.vRoot) as ConstraintLayout).setBackgroundColor(rootBackgroundColor)
            (getChildView(CourseViewIds.tvRank) as TextView).setTextColor(activeColor)
            (getChildView(CourseViewIds.tvName) as TextView).setTextColor(activeColor)
            (getChildView(CourseViewIds.tvNum) as TextView).setTextColor(activeColor)
            (getChildView(CourseViewIds.tvShare) as TextView).visibility = View.VISIBLE
            (getChildView(CourseViewIds.vLike) as LikeUserIconView).resetLikeIcon()
        } else {
            (getChildView(CourseViewIds.vRoot) as ConstraintLayout).setBackgroundColor(Color.WHITE)
            (getChildView(CourseViewIds.tvRank) as TextView).setTextColor(color99)
            (getChildView(CourseViewIds.tvName) as TextView).setTextColor(color33)
            (getChildView(CourseViewIds.tvNum) as TextView).setTextColor(color33)
            (getChildView(CourseViewIds.tvShare) as TextView).visibility = View.GONE
        }

        (getChildView(CourseViewIds.tvNameDesc) as TextView).text = data.region

    }

    @AutoClick
    override fun onClick(v: View?) {
        // Every click is ignored when the context does not resolve to an activity, including the
        // dialog branch.
        val activity = ContextUtils.getActivity(context) ?: return
        val id = v?.id
        if (id == CourseViewIds.vRoot) {
            val data = v?.tag
            if (data is RankResponse.RankUserEntry) {
                // createDialog may return null, in which case no callback is attached. The
                // callback re-reads data.likeStatus, so a change made to that entry shows up on
                // the row.
                val dialog = UserProfileDlgView.createDialog(context, data)
                dialog ?.let {
                    it.likeCallback = Runnable {
                        (getChildView(CourseViewIds.vLike) as LikeUserIconView).setLikeStatue(data)
                    }
                }
            }
        } else if (id == CourseViewIds.ivAvatar) {

            // These routes are reachable only if the avatar or name view receives this listener,
            // which init does not set up here.
            val request = RouteParams()
            request.put("code", "16")

            Router.getInstance().open(activity, "/app/setting", request)
        } else if (id == CourseViewIds.tvName) {
            val request = RouteParams()
            request.put("request_code", 1)
            Router.getInstance().open(activity, "/user/modify/username", request)
        }
    }

    /**
     * Caches only successful findViewById results, so a null return leads to a fresh search next
     * time.
     */
    fun getChildView(viewId: Int): View? {
        var view = viewCache[viewId]
        view?.let {
            return it
        }

        view = findViewById<View>(viewId)
        if (null != view) {
            viewCache[viewId] = view
        }
        return view
    }
}
