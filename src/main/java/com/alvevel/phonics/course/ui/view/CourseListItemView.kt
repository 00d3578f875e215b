/*
 * Shows one course task card with a title, a subtitle, a rounded background image and one action
 * label, and opens the first button's route when the card is tapped. init inflates the layout
 * once. setData fills the views and then stores the card that onClick reads, so a click before
 * setData has no card to route from.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import com.bumptech.glide.Glide
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.extension.applyCardStyle
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.model.CourseTaskResponse

class CourseListItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs),View.OnClickListener {

    /**
     * Each view found by id is kept here, so later lookups of that id skip findViewById. An id
     * that finds nothing is not stored and is searched again on the next call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findCachedView(id: Int): T? {
        val view = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    init {
        inflate(context, CourseLayouts.view_class_item, this)
        val radius = ScreenUtils2.dpToPx(8f, context)


        findCachedView<CornerImageView>(CourseViewIds.ivImg)!!.setCornerRadii(radius, radius, radius, radius)


        setOnClickListener(this)

        findCachedView<ConstraintLayout>(CourseViewIds.vRoot)!!.applyCardStyle(radius = 20)
    }

    private var data: CourseTaskResponse.TaskCard? = null


    @AutoClick
    override fun onClick(v: View?) {
        // Only the first button's route is used. With no card or an empty button list, the route
        // passed on is null.
        var router = data?.buttons?.getOrNull(0)?.router
        Router.open(this, router)
    }

    fun setData( data: CourseTaskResponse.TaskCard) {
        findCachedView<TextView>(CourseViewIds.tvTitle)!!.setText(data?.title)
        findCachedView<TextView>(CourseViewIds.tvDesc)!!.setText(data?.subTitle)
        Glide.with(context).load(data?.backgroundImg).into(findCachedView<CornerImageView>(CourseViewIds.ivImg)!!)

        setOnClickListener(this)
        // Falls back to a fixed label when the first button or its text is missing.
        findCachedView<TextView>(CourseViewIds.tvPositive)!!.setText(data?.buttons?.getOrNull(0)?.buttonText?:"去上课")
        this.data = data
    }

}
