/*
 * Wraps one task card as a recycler row and hands it to CourseListItemView on each bind; position
 * and extra are ignored.
 */
package com.alvevel.phonics.course.ui.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.ui.model.CourseTaskResponse
import com.alvevel.phonics.course.ui.view.CourseListItemView

class CourseListItem(private val data: CourseTaskResponse.TaskCard): RecyclerItem<CourseListItemView>(CourseListItemView::class.java) {

    override fun bindView(view: CourseListItemView?, position: Int, extra: Int) {
        view?.setData(data)
    }
}
