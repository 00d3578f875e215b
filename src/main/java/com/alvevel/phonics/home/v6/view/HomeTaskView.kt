/*
 * Displays a home task card from a PositionItem, with a title, a subtitle, a background image, an
 * optional reminder line and an icon. setAdDataInfo fills the views and keeps the item as the tag,
 * which onClick uses to open the item's router.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.bumptech.glide.Glide
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v6.model.HomeV7Response
import app.media.ScreenUtils2
import kotlinx.android.synthetic.main.view_home_task.view.*

class HomeTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, R.layout.view_home_task, this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)

        val tag = v?.tag
        if (tag !is HomeV7Response.PositionItem) return

        Router.openRoute(this, tag.router)
    }

    fun setAdDataInfo(positionItem: HomeV7Response.PositionItem?) {
        // A card without a router is hidden, since clicking it would have nowhere to go.
        visibility = if (positionItem != null && !TextUtils.isEmpty(positionItem.router)) View.VISIBLE else View.GONE

        tvTitle.text = positionItem?.title
        tvDesc.text= positionItem?.subTitle

        // Falls back to the bundled drawable when no background URL is given.
        if (TextUtils.isEmpty(positionItem?.background)) {
            ivTaskBg.setImageResource(R.drawable.bg_task_home)
        } else {
            Glide.with(context).load(positionItem?.background).into(ivTaskBg)
        }

        // When a reminder line shows, the title shrinks to 16sp and the icon to 16dp square to
        // make room. Otherwise the title and icon use 18sp and 18dp.
        val nameHeight = ScreenUtils2.dp2px(18f, context)
        val iconHeight = ScreenUtils2.dp2px(16f, context)
        if (!TextUtils.isEmpty(positionItem?.remindText)) {
            tvTitle.textSize = 16f
            ivIcon.layoutParams.width = iconHeight.toInt()
            ivIcon.layoutParams.height = iconHeight.toInt()
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = positionItem?.remindText
        } else {
            tvTitle.textSize = 18f
            ivIcon.layoutParams.width = nameHeight.toInt()
            ivIcon.layoutParams.height = nameHeight.toInt()
            tvSubTitle.visibility = View.GONE
        }

        ivIcon.visibility = if (TextUtils.isEmpty(positionItem?.icon)) View.GONE else View.VISIBLE
        // The load runs even for an empty icon URL; in that case the icon view is already GONE.
        Glide.with(context).load(positionItem?.icon).into(ivIcon)

        // onClick reads this tag and ignores any value that is not a PositionItem.
        tag = positionItem
        setOnClickListener(this)
    }
}
