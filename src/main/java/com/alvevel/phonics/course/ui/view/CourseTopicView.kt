/*
 * Lays out a row of two topic tiles, left and right, and binds course topic data into either slot.
 * A slot with no topic is hidden.
 */
package com.alvevel.phonics.course.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.media.ScreenUtils2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.obvalia.utils.extension.setPaddingHorizontal

class CourseTopicView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findCachedView(id: Int): T? {
        val view = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
        @Suppress("UNCHECKED_CAST")
        return view as T?
    }

    init {
        inflate(context, CourseLayouts.view_course_topic, this)
        setPaddingHorizontal(ScreenUtils2.dpToPx(9f, context))
    }

    fun bindItem(isLeft: Boolean, data: CourseHomeResponse.CourseTopic?, posIndex: Int) {
        // isLeft chooses the vLeft or the vRight tile.
        val itemView =
            findCachedView<CourseTopicItemView>(if (isLeft) CourseViewIds.vLeft else CourseViewIds.vRight)!!

        if (data == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining tile keeps
            // its place in the row.
            itemView.visibility = View.INVISIBLE
        } else {
            itemView.visibility = View.VISIBLE
            itemView.setTitle(data.topicName)
            itemView.setCover(data.topicImg)
            itemView.setStatus(data.topicStatus)
            itemView.setRoute(data.topicUrl)
            // posIndex is only stored here. The tile reports it when clicked.
            itemView.posIndex = posIndex
        }
    }

    fun setRootBg(backgroundId: Int) {
        // backgroundId is a drawable resource applied to the inner root view, not to this view
        // itself.
        findCachedView<LinearLayout>(CourseViewIds.vRoot)!!.setBackgroundResource(backgroundId)
    }
}
