/*
 * An empty-state view for a ranking list. Its go-study text opens a route chosen by requestType:
 * the value 4 opens a fixed web page, and any other value opens the class tab route.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds

class RankEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {


    private val viewCache: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }
    /**
     * Defaults to 0, so the class tab route is used unless the caller sets 4.
     */
    var requestType = 0

    init {
        inflate(context, CourseLayouts.view_rank_empty, this)
        (getChildView(CourseViewIds.tvGoStudy) as TextView).setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        if (requestType == 4) {
            Router.open(this, "https://www.phonics-course.example/phonics/phonics-web/word-shorthand/index.html?course_id=571430368028942&palfish_fullscreen=1&status_bar_style=1&hide_close_button=1&palfish_immersive=1&disable_back_icon=1")
        } else {
            Router.open(this, "/tabbar/switch/class")
        }
    }

    /**
     * Caches only views that were found, so a missing id is searched for again on every call.
     */
    fun getChildView(viewId: Int): View? {
        var view = viewCache[viewId]
        view?.let {
            return it
        }

        view = findViewById<View>(viewId)
        if (null != view) {
            viewCache[viewId] = view
        }
        return view
    }
}
