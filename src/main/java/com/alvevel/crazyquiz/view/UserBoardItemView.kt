/*
 * Renders one row of a ranking board, with setters for avatar, name colour, rank, star count,
 * elapsed time, divider and row visibility. Ranks 1 to 3 get a medal image.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import app.image.ImageServiceImpl

import app.ids.DrawableIds
import com.alvevel.crazyquiz.LayoutIds

import kotlinx.android.synthetic.main.view_user_board_item.view.*

class UserBoardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        inflate(context, LayoutIds.view_user_board_item, this)
    }

    fun setAvatar(avatarUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(avatarUrl, ivAvatar)
    }

    fun setIsMyself(isMySelf: Boolean) {
        if (isMySelf) {
            // Highlight colour used for the user's own entry; other entries are white.
            tvUserName.setTextColor(Color.parseColor("#FFF966"))
        } else {
            tvUserName.setTextColor(Color.WHITE)
        }
    }

    fun setUserName(text: String?) {
        tvUserName.text = text
    }


    // Rank 0 shows blank text. Any rank other than 1 to 3 clears the image, so a reused row never
    // keeps an old medal.
    fun setNum(num: Int) {
        tvNum.text = num.toString()
        if (num == 0) {
            tvNum.text = ""
        }
        when (num) {
            1 -> {
                ivNumCover.setImageResource(DrawableIds.ic_quiz_user_board_level_1)
            }
            2 -> {
                ivNumCover.setImageResource(DrawableIds.ic_quiz_user_board_level_2)
            }
            3 -> {
                ivNumCover.setImageResource(DrawableIds.ic_quiz_user_board_level_3)

            }
            else -> {
                ivNumCover.setImageDrawable(null)
            }
        }
    }

    fun setStartNum(num: Int) {
        // A count of 5 displays as "X5".
        tvStar.text = "X$num"
    }

    // cost is in milliseconds, and the fraction keeps hundredths. For example, 12345 gives 12
    // seconds and (345 / 10) = 34, shown as "12.34s".
    fun setCostTime(cost: Long) {
        val secondValue = cost / 1000
        val corner = ((cost % 1000) / 10).toInt()
        val text = String.format("%02d.%02ds", secondValue, corner)
        tvCoastTime.text = text
    }

    fun setShowDividerLine(show: Boolean) {
        vDivider.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setRootViewVisible(visible: Boolean) {
        // Uses INVISIBLE, so a hidden row still takes its layout space, unlike the divider, which
        // uses GONE.
        visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
