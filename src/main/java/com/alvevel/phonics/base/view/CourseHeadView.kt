/*
 * A course header that inflates a pad or phone layout into the base header and hides its title. It
 * then links the TabPageIndicator in that layout to the indicator row, and caches view lookups by
 * id.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPadView

open class CourseHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CommonHeadView(context, attrs, defStyleAttr) {


    private var viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Only views that are found get cached. A missing id is looked up again on every call.
     */
    fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /**
     * Inflation must come before the lookups below. If either id is missing from the chosen
     * layout, or has another type, the casts throw.
     */
    init {
        if (isPadView()) {
            inflate(context, LayoutRes2.ph_course_head_view_pad, this)
        } else {
            inflate(context, LayoutRes2.ph_course_head_view, this)
        }
        title.visibility = View.INVISIBLE

        (findCachedView(ViewIds.horizontalScrollView) as TabPageIndicator).setmTabLayout(findCachedView(ViewIds.vgIndicator) as LinearLayout?)
    }

    fun getGetHSV(): TabPageIndicator {
        return findCachedView(ViewIds.horizontalScrollView) as TabPageIndicator
    }

    fun getIndicator(): LinearLayout {
        return findCachedView(ViewIds.vgIndicator) as LinearLayout
    }

}
