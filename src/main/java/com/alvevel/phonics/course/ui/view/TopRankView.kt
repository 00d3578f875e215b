/*
 * Binds the first three ranking entries to three podium item views, choosing a tablet or phone
 * layout at inflation.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.model.RankResponse

import kotlin.jvm.JvmOverloads

/**
 * 排行榜前三名
 */
class TopRankView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Holds the item views in rank order vTop1, vTop2, vTop3, so each index equals its podium
     * position.
     */
    val vList = mutableListOf<View>()

    init {
        inflate(
            context,
            if (isPadView()) CourseLayouts.view_top_raking_pad else CourseLayouts.view_top_raking,
            this
        )

        vList.add(findViewById<TopRankItemView>(CourseViewIds.vTop1))
        vList.add(findViewById<TopRankItemView>(CourseViewIds.vTop2))
        vList.add(findViewById<TopRankItemView>(CourseViewIds.vTop3))
    }

    fun bindData(data: List<RankResponse.RankUserEntry>, curPrimary: Int) {
        var i = 0
        vList.forEach {
            val position = i
            if (it is TopRankItemView) {
                // getOrNull passes null for missing entries, so a two-entry list leaves the third
                // slot as a placeholder.
                it.bindData(data.getOrNull(position), position)
            }
            i++
        }
    }
}
