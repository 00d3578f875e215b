/*
 * Shows a course plan card with a subject header, a title, a subtitle, an image, a status tag and
 * up to two action buttons, each of which opens its own route. init inflates the layout and wires
 * both buttons to onClick. setData fills every view from a TaskCard and then stores it, and
 * onClick picks the route by which button was tapped. Button index 0 drives the positive button
 * and index 1 the negative one, both in setData and in onClick.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.ui.model.CourseTaskResponse

class CoursePlanItemView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs),View.OnClickListener {

    /**
     * Caches each view found by id, so the many repeated lookups in setData skip findViewById. An
     * id that is not found is not cached, and the callers' !! then throws.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findCachedView(id: Int): T? {
        val view = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    init {
        inflate(context, CourseLayouts.view_class_plan_item, this)
        val radius = ScreenUtils2.dpToPx(8f, context)


        findCachedView<CornerImageView>(CourseViewIds.ivImg)!!.setCornerRadii(radius, radius, radius, radius)


        findCachedView<ConstraintLayout>(CourseViewIds.vRoot)!!.applyCardStyle(radius = 20)
        // Only the two buttons take clicks. The card itself gets no click listener here.
        findCachedView<TextView>(CourseViewIds.tvPositive)!!.setOnClickListener(this)
        findCachedView<TextView>(CourseViewIds.tvNegetive)!!.setOnClickListener(this)
    }

    private var data: CourseTaskResponse.TaskCard? = null


    @AutoClick
    override fun onClick(v: View?) {
        var router:String? = null;
       // A click from any other view matches neither branch and opens nothing.
       if( v?.id == CourseViewIds.tvPositive){
           router = data?.buttons?.getOrNull(0)?.router
           Router.open(this, router)
       }else if( v?.id == CourseViewIds.tvNegetive){
           router = data?.buttons?.getOrNull(1)?.router
           Router.open(this, router)
       }
    }

    fun setData(data: CourseTaskResponse.TaskCard) {
        findCachedView<TextView>(CourseViewIds.tvHeader)!!.setText(data?.courseName)
        findCachedView<TextView>(CourseViewIds.tvTitle)!!.setText(data?.title)
        findCachedView<TextView>(CourseViewIds.tvDesc)!!.setText(data?.subTitle)
        Glide.with(context).load(data?.backgroundImg).into(findCachedView<CornerImageView>(CourseViewIds.ivImg)!!)

        // Fixed fallback labels are used when a button exists but has no text. A missing button is
        // hidden just below in any case.
        findCachedView<TextView>(CourseViewIds.tvPositive)!!.setText(data?.buttons?.getOrNull(0)?.buttonText?:"去上课")
        findCachedView<TextView>(CourseViewIds.tvNegetive)!!.setText(data?.buttons?.getOrNull(1)?.buttonText?:"已完课")
        // Example: a card with one button shows the positive button and sets the negative one to
        // GONE, so the negative button takes no space.
        findCachedView<TextView>(CourseViewIds.tvPositive)!!.visibility = if (data?.buttons?.getOrNull(0) == null) View.GONE else View.VISIBLE
        findCachedView<TextView>(CourseViewIds.tvNegetive)!!.visibility = if (data?.buttons?.getOrNull(1) == null) View.GONE else View.VISIBLE
        // 设置课程状态可见性 设置课程状态标签
        val courseStatus = data?.courseStatus

        // Statuses 0, 1 and 2 each set the text, the text colour and the background tint. Any
        // other value, or a null status, hides the tag. Every branch sets visibility, so calling
        // setData again for another card never leaves the old tag showing.
        if(courseStatus == 0){
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.visibility = View.VISIBLE
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setText("待上课")
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setTextColor(Color.parseColor("#FF9729"))
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF3E1"))
        }else if( courseStatus == 1){
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.visibility = View.VISIBLE
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setText("未完课")
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setTextColor(Color.parseColor("#FF5532"))
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF3F1"))
        }else if( courseStatus == 2){

            findCachedView<TextView>(CourseViewIds.tvStatus)!!.visibility = View.VISIBLE
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setText("已完课")
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.setTextColor(Color.parseColor("#2CCE18"))
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#E8FFE5"))
        }else{
            findCachedView<TextView>(CourseViewIds.tvStatus)!!.visibility = View.GONE
        }
        val subject = data?.subject
        // Subjects "CH" and "MATH" get their own header colour and background. Anything else,
        // including null, gets the default style, so the header is restyled on every bind.
        if(subject == "CH"){
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setTextColor(Color.parseColor("#FF5F3B"))
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setBackgroundResource(DrawableRes2.bg_shape_course_plan_title_bg_zh)
        }else if(subject == "MATH"){
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setTextColor(Color.parseColor("#5A74FF"))
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setBackgroundResource(DrawableRes2.bg_shape_course_plan_title_bg_math)
        }else{
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setTextColor(Color.parseColor("#FE9A00"))
            findCachedView<TextView>(CourseViewIds.tvHeader)!!.setBackgroundResource(DrawableRes2.bg_shape_course_plan_title_bg)
        }
        // Stored last, after all views are updated. onClick reads the button routes from this
        // card.
        this.data = data
    }

}
