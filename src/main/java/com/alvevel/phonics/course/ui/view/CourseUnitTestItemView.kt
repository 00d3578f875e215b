/*
 * A weekly lesson card that shows a lesson's course name, lesson name, cover and action label,
 * plus either a unit-test score or a practice note, and opens the lesson's route when tapped. init
 * gives the card its own RecyclerView layout params, background, padding and card style.
 * bindLesson then fills the views and replaces the click handler for each lesson.
 */
package com.alvevel.phonics.course.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.text.HtmlFormatter
import app.media.ScreenUtils2
import com.bumptech.glide.Glide
import com.alvevel.business.widget.CornerImageView
import com.alvevel.phonics.base.extension.applyCardStyle
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.ui.model.WeekCourseLesson
import com.obvalia.utils.extension.dpToPx
import com.alvevel.phonics.base.utils.Router
import org.jetbrains.anko.f_2
import org.jetbrains.anko.h_2

class CourseUnitTestItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    ConstraintLayout(context, attrs) {

    /**
     * This does no caching: each call runs findViewById again and returns null for an unknown id.
     */
    private fun <T : View> findCachedView(id: Int): T? {
        return findViewById(id)
    }

    init {
        inflate(context, CourseLayouts.item_course_unit_test_view, this)
        // Full parent width and a height wrapped to content.
        val layoutParams = RecyclerView.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        f_2.d(layoutParams, dpToPx(7))
        f_2.c(layoutParams, dpToPx(15))
        this.layoutParams = layoutParams
        h_2.b(this, DrawableRes2.bg_shape_white_radius_10)
        // Sets 10dp of padding on all four sides. Inside apply, `this` is the converted pixel
        // value, not the view.
        dpToPx(10).apply {
            setPadding(this, this, this, this)
        }

        val radius = ScreenUtils2.dpToPx(8f, context)
        findCachedView<CornerImageView>(CourseViewIds.ivImg)!!
            .setCornerRadii(radius, radius, radius, radius)


        applyCardStyle(3, 20, Color.WHITE)

    }

    fun bindLesson(lesson: WeekCourseLesson, label: String) {

        findCachedView<AppCompatTextView>(CourseViewIds.title)!!.text = lesson.course_name
        findCachedView<AppCompatTextView>(CourseViewIds.sub_title)!!.text = lesson.lesson_name
        findCachedView<AppCompatButton>(CourseViewIds.submit)!!.text = label
        Glide.with(context).load(lesson.cover)
            .placeholder(DrawableRes2.course_week_lesson_ic_def)
            .into(findCachedView<ImageView>(CourseViewIds.ivImg)!!)

        val tvFenNum = findCachedView<AppCompatTextView>(CourseViewIds.tvFenNum)!!;
        val tvFen = findCachedView<AppCompatTextView>(CourseViewIds.tvFen)!!;
        // Unit tests show the score only when it is above 0, so a score of 0 hides both score
        // views. Practice lessons hide the score and show practiced_text rendered as HTML.
        if (lesson.isTypeUnitTest()) {
            if (lesson.score > 0) { // 有分数
                tvFenNum.text = lesson.score.toString()
                tvFenNum.visibility = View.VISIBLE
                tvFen.visibility = View.VISIBLE
            } else {
                tvFenNum.visibility = View.GONE
                tvFen.visibility = View.GONE
            }

            findCachedView<TextView>(CourseViewIds.tvPracticed)!!.visibility = View.GONE
        } else if (lesson.isTypePractice()) {
            tvFenNum.visibility = View.GONE
            tvFen.visibility = View.GONE

            findCachedView<TextView>(CourseViewIds.tvPracticed)!!.visibility = View.VISIBLE
            HtmlFormatter.setHtml(findCachedView<TextView>(CourseViewIds.tvPracticed)!!, lesson.practiced_text)
        }

        // One listener serves both the whole card and the submit button, and it captures this
        // lesson. Navigation happens only when the context is an Activity; otherwise a click does
        // nothing.
        val click = View.OnClickListener {
            (context as? Activity)?.let { activity -> Router.getInstance().open(activity, lesson.router) }
        }
        setOnClickListener(click)
        findCachedView<View>(CourseViewIds.submit)!!.setOnClickListener(click)

    }
}
