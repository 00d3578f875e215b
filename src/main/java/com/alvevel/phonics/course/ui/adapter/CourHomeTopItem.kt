/*
 * Shows one course detail and two optional ad entries in the home top view, and shows the topic
 * title only when the detail's topic list is not empty.
 */
package com.alvevel.phonics.course.ui.adapter

import cn.cydevex.ad.model.AdInfo
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.alvevel.phonics.course.ui.view.CourHomeTopView

class CourHomeTopItem(
    private val ent: CourseHomeResponse.CourseDetail,
    private val leftListener: AdInfo?, private val rightightListener: AdInfo?
) : RecyclerItem<CourHomeTopView>(CourHomeTopView::class.java) {
    override fun bindView(view: CourHomeTopView?, position: Int, itemCount: Int) {
        view?.setData(ent)
        view?.bindAds(leftListener,rightightListener)
        view?.setTopTitleVisible(ent.topicList.isNotEmpty())
    }
}
