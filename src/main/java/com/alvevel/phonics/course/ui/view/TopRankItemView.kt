/*
 * Shows one podium slot of a ranking for a RankResponse.RankUserEntry: a rounded avatar, name,
 * region, score and a like control, or a placeholder when the slot is empty. bindData picks the
 * medal image and score color from the position, fills or clears the fields, and keeps the entry
 * in dataRank. Clicking a filled slot opens a user profile dialog. That dialog's like callback
 * re-applies dataRank to the like control, so the icon reflects a like made inside the dialog.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

import com.bumptech.glide.Glide
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.CourseDrawables
import com.alvevel.phonics.course.ui.model.RankResponse

import app.core.media.ScreenUtils

import kotlin.jvm.JvmOverloads

class TopRankItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
    ) : RelativeLayout(context, attrs), View.OnClickListener {

    /**
     * Holds the last entry passed to bindData, or null for an empty slot; the dialog's like
     * callback reads it.
     */
    var dataRank: RankResponse.RankUserEntry? = null

    init {
        inflate(context, CourseLayouts.view_top_rank_single_view, this)
        // Four equal radii of 60dp, converted to pixels, round every corner of the avatar.
        val radius = ScreenUtils.dpToPx(60.0f, context)
        findViewById<CornerImageView>(CourseViewIds.ivAvatar).setCornerRadii(radius, radius, radius, radius)
    }

    fun bindData(data: RankResponse.RankUserEntry?, position: Int) {
        dataRank = data
        // Only positions 0 to 2 set the medal and score color; any other position keeps whatever
        // was set before.
        when(position){
            0 -> {
                findViewById<ImageView>(CourseViewIds.heat).setImageResource(CourseDrawables.ic_rank_top_1_img)
                findViewById<TextView>(CourseViewIds.tvNum).setTextColor(Color.parseColor("#F2A017"))
            }
            1 -> {
                findViewById<ImageView>(CourseViewIds.heat).setImageResource(CourseDrawables.ic_rank_top_2_img)
                findViewById<TextView>(CourseViewIds.tvNum).setTextColor(Color.parseColor("#7497BF"))
            }
            2    -> {
                findViewById<ImageView>(CourseViewIds.heat).setImageResource(CourseDrawables.ic_rank_top_3_img)
                findViewById<TextView>(CourseViewIds.tvNum).setTextColor(Color.parseColor("#F2A017"))
            }
        }
        // A filled slot puts the entry in the root's tag and sets this as its listener, which is
        // what onClick relies on.
        if (data != null) {
            findViewById<TextView>(CourseViewIds.tvTitle).text = data.name
            Glide.with(findViewById<CornerImageView>(CourseViewIds.ivAvatar).context).load(data.avatar).into(findViewById<CornerImageView>(CourseViewIds.ivAvatar))
            findViewById<TextView>(CourseViewIds.tvNum).text = data.score.toString()
            findViewById<LikeUserIconView>(CourseViewIds.tvLike).visibility = View.VISIBLE
            findViewById<LikeUserIconView>(CourseViewIds.tvLike).uid = data.uid
            findViewById<ConstraintLayout>(CourseViewIds.vRoot).tag = data
            findViewById<ConstraintLayout>(CourseViewIds.vRoot).setOnClickListener(this)
            findViewById<LikeUserIconView>(CourseViewIds.tvLike).setLikeStatue(data)
            findViewById<TextView>(CourseViewIds.tvRegion).text = data.region
            findViewById<TextView>(CourseViewIds.tvRegion).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(CourseViewIds.tvRegion).visibility = View.GONE
            findViewById<TextView>(CourseViewIds.tvTitle).text = "抢占先机"
            findViewById<CornerImageView>(CourseViewIds.ivAvatar).setImageResource(CourseDrawables.img_default_avatar)
            findViewById<TextView>(CourseViewIds.tvNum).text = ""
            findViewById<LikeUserIconView>(CourseViewIds.tvLike).visibility = View.GONE
            findViewById<ConstraintLayout>(CourseViewIds.vRoot).tag = null
            findViewById<ConstraintLayout>(CourseViewIds.vRoot).setOnClickListener(null)
        }
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        val tag = v?.tag
        if (tag is RankResponse.RankUserEntry) {
            // createDialog may return null; in that case no like callback is attached.
            UserProfileDlgView.createDialog(context, tag)?.setLikeCallback {
                findViewById<LikeUserIconView>(CourseViewIds.tvLike).setLikeStatue(dataRank)
            }
        }
    }


}
