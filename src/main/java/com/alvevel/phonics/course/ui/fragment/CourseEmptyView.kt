/*
 * Shows the course list's empty state with two panels inside one inflated layout, and one click
 * handler that opens whatever route is held at that moment. setEmptyType brings back the default
 * panel and route. setAddWechet swaps in the second panel with its own texts and route. Callers
 * must call setEmptyType before setAddWechet, because setEmptyType undoes the switch.
 */
package com.alvevel.phonics.course.ui.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.autoclick.AutoClick
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2

class CourseEmptyView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {
  /**
   * Default button target; setEmptyType writes this back into route on every call.
   */
  val jumpRoute="https://www.phonics-course.example/phonics/phonics-web/apply-audition/index.html?disable_back_icon=1&hide_close_button=1&palfish_fullscreen=1&palfish_immersive=1&status_bar_style=1"
  /**
   * Read by every click, so the route set last decides where a click goes.
   */
  var route: String = jumpRoute

  init {
    inflate(context, CourseLayouts.view_course_list_empty, this)
    // tvBtn is wired once here; tvPlanBtn is wired in setEmptyType.
    findViewById<AppCompatTextView>(CourseViewIds.tvBtn).setOnClickListener(this)
  }

  @AutoClick
  override fun onClick(v: View?) {
    // Both tvBtn and tvPlanBtn end up here.
    Router.openRoute(this, route)
  }

  fun setAddWechet(route: String?) {
    // A null route changes nothing. An empty string still passes this check, so the caller has to
    // filter it out.
    if (route != null) {
      findViewById<ConstraintLayout>(CourseViewIds.courseEmptyRoot).visibility = View.GONE
      findViewById<LinearLayout>(CourseViewIds.emptyRoot2).visibility = View.VISIBLE
      this.route = route
      findViewById<AppCompatImageView>(CourseViewIds.ivHint).setImageResource(DrawableRes2.img_phonics_impty_place_holder)
      findViewById<AppCompatTextView>(CourseViewIds.tvTitle).text = "已领取课程"
      findViewById<AppCompatTextView>(CourseViewIds.tvHint).text = "联系课程老师安排课程"
      findViewById<AppCompatTextView>(CourseViewIds.tvBtn).text = "添加课程老师微信"
    }
  }

  fun setEmptyType(type: Int) {
    findViewById<ConstraintLayout>(CourseViewIds.courseEmptyRoot).visibility = View.VISIBLE
    findViewById<LinearLayout>(CourseViewIds.emptyRoot2).visibility = View.GONE
    // The listener is set again on each call, and the later one replaces the earlier.
    findViewById<AppCompatTextView>(CourseViewIds.tvPlanBtn).setOnClickListener(this)
    route=jumpRoute
  }
}
