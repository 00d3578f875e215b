/*
 * Item view for one level of the English-style quiz home path. It inflates its layout and exposes
 * setters that load images through ImageServiceImpl, toggle badges and set the leaderboard label.
 * updateState combines the lock, playable, vip and start flags into the enabled states, the node
 * icon and the colours of the two progress connectors. setIsFirstItem and setIsEndItem then hide
 * the outer connectors at the ends of the list.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageServiceImpl
import app.ids.DrawableIds
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

class ItemQuizEnView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    val VALUE_SCALE_BREATH_FACTOR = 1.08f

    val VALUE_SCALE_DOWN_FACTOR = 0.75f

    /**
     * currentColor and passedColor paint the left and right progress connectors around each node.
     */
    private val currentColor = Color.parseColor("#FFD645")
    private val passedColor = Color.parseColor("#FF8058")

    init {
        View.inflate(context, LayoutIds.view_item_quiz_en, this)
    }

    /**
     * When playable, the level image is enabled only if unlocked. Otherwise a vip level stays
     * enabled even while locked, for example locked=true, vip=true, playable=false gives enabled.
     */
    fun updateState(startVisible: Boolean, locked: Boolean, playable: Boolean, vip: Boolean) {
        if (playable) {
            findViewById<ImageView>(Id.ivLevel).setEnabled(!locked)
        } else {
            findViewById<ImageView>(Id.ivLevel).setEnabled(!locked || vip)
        }
        findViewById<TextView>(Id.tvListBoard).setEnabled(!locked)
        if (startVisible) {
            findViewById<ImageView>(Id.ivStartGame).setVisibility(View.VISIBLE)
        } else {
            // INVISIBLE rather than GONE keeps the start button's space, so the layout does not
            // shift between states.
            findViewById<ImageView>(Id.ivStartGame).setVisibility(View.INVISIBLE)
        }

        // The lock flag picks the node icon and a shared colour for both connectors.
        if (locked) {
            findViewById<ImageView>(Id.ivGameNode).setImageResource(DrawableIds.ic_quiz_home_level_node)
            findViewById<View>(Id.vPercentLeft).setBackgroundColor(passedColor)
            findViewById<View>(Id.vPercentRight).setBackgroundColor(passedColor)
        } else {
            findViewById<ImageView>(Id.ivGameNode).setImageResource(DrawableIds.ic_quiz_home_level_node_current)
            findViewById<View>(Id.vPercentLeft).setBackgroundColor(currentColor)
            findViewById<View>(Id.vPercentRight).setBackgroundColor(currentColor)
        }
        // Runs after the lock branch, so when the start button is visible it overrides those
        // colours with currentColor on the left and passedColor on the right.
        if (startVisible) {
            findViewById<View>(Id.vPercentLeft).setBackgroundColor(currentColor)
            findViewById<View>(Id.vPercentRight).setBackgroundColor(passedColor)
        }
    }

    /**
     * The level image's scale is reset to 1 on attach and detach, so a recycled view never starts
     * with a leftover scale.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ImageView>(Id.ivLevel).setScaleX(1f)
        findViewById<ImageView>(Id.ivLevel).setScaleY(1f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<ImageView>(Id.ivLevel).setScaleX(1f)
        findViewById<ImageView>(Id.ivLevel).setScaleY(1f)
    }

    fun setIsEndItem(isEnd: Boolean) {
        // GONE removes the connector from layout, so the last item shows no line after its node.
        findViewById<View>(Id.vPercentRight).setVisibility(if (isEnd) View.GONE else View.VISIBLE)
    }

    fun setIsFirstItem(isFirst: Boolean) {
        findViewById<View>(Id.vPercentLeft).setVisibility(if (isFirst) View.GONE else View.VISIBLE)
    }

    fun setBackgroundImg(url: String?) {
    }

    fun setIsSelected(selected: Boolean) {
        if (selected) {
            findViewById<ImageView>(Id.ivSelectedBg).setVisibility(View.VISIBLE)
        } else {
            findViewById<ImageView>(Id.ivSelectedBg).setVisibility(View.GONE)
        }
    }

    fun setIsVip(vip: Boolean) {
        findViewById<ImageView>(Id.ivLevelVip).setVisibility(if (vip) View.VISIBLE else View.GONE)
    }

    fun setItemClickListener(listener: View.OnClickListener) {
        findViewById<ImageView>(Id.ivLevel).setOnClickListener(listener)
        findViewById<ImageView>(Id.ivStartGame).setOnClickListener(listener)
    }

    fun setLevel(level: Int) {
        // Builds labels like "LV.5排行榜" for level 5.
        findViewById<TextView>(Id.tvListBoard).setText("LV.".plus(level).plus("排行榜"))
    }

    fun setLevelBoardListener(listener: View.OnClickListener) {
        findViewById<TextView>(Id.tvListBoard).setOnClickListener(listener)
    }

    fun setLevelImg(url: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(url, findViewById<ImageView>(Id.ivLevel))
    }

    fun setLevelNameImg(url: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(url, findViewById<ImageView>(Id.tvLevelName))
    }

    fun setShowBreath(show: Boolean) {

    }

    fun setStarImg(url: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(url, findViewById<ImageView>(Id.ivStar))
    }
}
