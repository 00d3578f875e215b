/*
 * Shows one course as a list card: it inflates its layout into itself, binds cover, texts, lock
 * icons and button style from a CourseInfoV3 in setData, and looks up child views through a lazily
 * filled cache. Clicks on the card and on the unlock icon both go to the listener given to
 * setClickListener. They carry whatever model the last setData stored, so a click before any
 * binding passes null. The init block gives the card full width, wrapped height and the default
 * margin.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alvevel.phonics.base.extension.applyCardStyle
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.gsonparsemodel.CourseInfoV3
import com.alvevel.phonics.base.view.CommonCornerImageView
import com.alvevel.phonics.base.view.MarginConstants
import app.ids.ColorRes2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import com.obvalia.utils.extension.setStartDrawableRes
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

import infra.common.image.load.ImageLoader2

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.wrapContent

/**
 * 新版课程卡片
 */
open class CourseItemViewV4 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    DataBindable<CourseInfoV3>,
    ClickableItem<CourseInfoV3> {
    /**
     * The item from the most recent setData, read at click time; null before the first binding or
     * after binding null.
     */
    var model: CourseInfoV3? = null
    var listener: OnItemClickListener<CourseInfoV3>? = null

    /**
     * Filled by findCachedView so repeated setData calls on a recycled card skip findViewById.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    init {
        // The casts below assume the inflated layout has these ids; a missing id yields null and
        // the `as` cast throws.
        inflate(context, CourseLayouts.ph_tab_course_v4, this)
        (findCachedView(CourseViewIds.card) as RelativeLayout).apply {
            applyCardStyle()
        }
        // Both handlers read listener and model when the click happens, so either may be set after
        // construction.
        setOnClickListener { listener?.onItemClick(this, model) }
        (findCachedView(CourseViewIds.unlock) as ImageView).setOnClickListener { listener?.onItemClick(it, model) }
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // params is the same object now held as layoutParams, so reassigning it below passes on
        // whatever applyMargin changed in between.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        applyMargin(MarginConstants.getDefaultMargin())
        // set again so the margin change is applied
        layoutParams = params
    }

    override fun setClickListener(listener: OnItemClickListener<CourseInfoV3>) {
        this.listener = listener
    }

    /**
     * A null t sets every text to null and leaves both lock icons as the previous binding left
     * them, because neither lock branch below matches null.
     */
    override fun setData(t: CourseInfoV3?) {
        model = t
        (findCachedView(CourseViewIds.courseImg) as CommonCornerImageView).apply {
            ImageLoader2.loadCornerImage(this, t?.cover)
        }
        (findCachedView(CourseViewIds.title) as TextView).apply {
            this.text = t?.name
        }
        (findCachedView(CourseViewIds.subTitle) as TextView).apply {
            this.text = t?.description
        }
        (findCachedView(CourseViewIds.btn) as TextView).apply {
            this.text = t?.btn_text
        }
        // Only an explicit false hides both icons; true or null falls through to the lock checks.
        if (t?.lock_visible==false) {
            (findCachedView(CourseViewIds.lock) as ImageView).visibility = View.GONE
            (findCachedView(CourseViewIds.unlock) as ImageView).visibility = View.GONE
        } else {
            // lock true shows only the lock icon and false shows only the unlock icon. Null
            // matches neither, so a recycled card keeps its old icon state.
            if (t?.lock == true) {
                (findCachedView(CourseViewIds.lock) as ImageView).visibility = View.VISIBLE
                (findCachedView(CourseViewIds.unlock) as ImageView).visibility = View.GONE
            }
            if (t?.lock == false) {
                (findCachedView(CourseViewIds.lock) as ImageView).visibility = View.GONE
                (findCachedView(CourseViewIds.unlock) as ImageView).visibility = View.VISIBLE
            }
        }

        (findCachedView(CourseViewIds.subjectIcon) as ImageView).apply {
            ImageLoader2.loadImage(this, t?.subject_icon)
        }
        (findCachedView(CourseViewIds.btn) as TextView).apply {
            // Only buy_status 1 gets the first background, white arrow and white text; any other
            // value, null included, gets the second style.
            if (t?.buy_status == 1) {
                this.setBackgroundResource(DrawableRes2.ph_course_btn_bg)
                this.setStartDrawableRes(DrawableRes2.ph_course_btn_arrow_white)
                textColorResource = ColorRes2.white
            } else {
                this.setBackgroundResource(DrawableRes2.ph_course_btn_bg2)
                this.setStartDrawableRes(DrawableRes2.ph_course_btn_arrow)
                textColorResource = ColorRes2.c_5A73FF
            }
        }

    }

    /**
     * Only non-null results are stored, since apply runs only on a found view; a missing id is
     * searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache.containsKey(id)) {
            return viewCache[id]
        }
        return findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }


}
