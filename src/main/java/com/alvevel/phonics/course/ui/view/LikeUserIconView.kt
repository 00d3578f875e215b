/*
 * A like button for one ranked user. Each tap raises a local counter shown as "+n", switches the
 * icon to the liked drawable, and sends a like request for uid when uid is non-zero. If that
 * request succeeds, the bound rank entry is marked as liked. Each tap removes the pending reset
 * runnable and posts it again, so the counter clears one second after the last tap. Child views
 * are found through a cache that stores only successful lookups.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import com.alvevel.business.util.ThreadUtil
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.data.UidPair
import com.alvevel.phonics.course.ui.model.RankResponse
import com.google.gson.Gson

import org.json.JSONObject

class LikeUserIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnClickListener {

    private val viewCache by lazy { mutableMapOf<Int, View>() }
    /**
     * A uid of 0 means taps still animate locally, but no request is sent.
     */
    var uid: Long = 0
    private var likeCount = 0
    // 停止点击1秒后清空点赞计数
    private val resetCountTask: Runnable = object : Runnable {
        override fun run() {
            (getChildView(CourseViewIds.tvUserLikeCount) as TextView).text = ""
            likeCount = 0
        }
    }
    var dataRank: RankResponse.RankUserEntry? = null

    init {
        inflate(context, CourseLayouts.view_like_user, this)
        setOnClickListener(this)
    }

    fun resetLikeIcon() {
        (getChildView(CourseViewIds.ivLike) as ImageView).setImageResource(0)
    }

    @AutoClick
    override fun onClick(v: View?) {
        likeCount++
        setLikeStatue(1)
        // Removing the task before posting it keeps only the newest timer alive. For taps at 0s
        // and 0.5s, the reset runs at 1.5s.
        ThreadUtil.mainHandler.removeCallbacks(resetCountTask)

        ThreadUtil.runOnMainThreadDelayed(resetCountTask, 1000)
        (getChildView(CourseViewIds.tvUserLikeCount) as TextView).text = "+$likeCount"

        // The counter and icon have already updated at this point, so only the network call is
        // skipped.
        if (0L == uid) {
            return
        }
        val param = UidPair();
        param.toUid = uid;

        NetworkConfig.createRequestWithTag(null, "/thunnusapi-a/app/user/action/like", JSONObject(Gson().toJson(param))) { httpTask ->
            if (httpTask != null && httpTask.response.success) {
                dataRank?.let {
                    it.likeStatus = 1
                }
            }
        }
    }

    /**
     * Keeps the entry so a later successful like request can set its likeStatus. A null entry is
     * stored, but the icon is left unchanged.
     */
    fun setLikeStatue(entry: RankResponse.RankUserEntry?) {
        dataRank = entry
        entry?.let {
            setLikeStatue(entry.likeStatus)
        }
    }


    private fun setLikeStatue(status: Int){
        (getChildView(CourseViewIds.ivLike) as ImageView).setImageResource(
            if (status > 0) {
                DrawableRes2.ic_like_user_super
            } else {
                DrawableRes2.ic_like_user_def
            }
        )
    }

    /**
     * A miss is not cached, so a null result leads to a fresh findViewById on the next call.
     */
    fun getChildView(viewId: Int): View? {
        var view = viewCache[viewId]
        view?.let {
            return it
        }

        view = findViewById<View?>(viewId)
        if (null != view) {
            viewCache[viewId] = view
        }
        return view
    }
}
