/*
 * Turns one week lesson into a unit-test row, choosing the button label from the lesson's type and
 * progress before handing both to the view.
 */
package com.alvevel.phonics.course.ui.adapter

import android.text.TextUtils
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.ui.model.WeekCourseLesson
import com.alvevel.phonics.course.ui.view.CourseUnitTestItemView

class CourseUnitTestItem(private val lesson: WeekCourseLesson) :
    RecyclerItem<CourseUnitTestItemView>(CourseUnitTestItemView::class.java) {

    /**
     * A unit test changes label only once its score is above 0, and a practice only once
     * practiced_text is not empty; any other type gets the default start label.
     */
    private fun getButtonText(): String {
        if (lesson.isTypeUnitTest) {
            return if (lesson.score > 0) "测评报告" else "立即开始"
        }
        if (lesson.isTypePractice) {
            return if (!TextUtils.isEmpty(lesson.practiced_text)) {
                "继续练习"
            } else {
                "开始练习"
            }
        }
        return "立即开始"
    }

    override fun bindView(view: CourseUnitTestItemView?, position: Int, extra: Int) {
        view?.bindLesson(lesson, getButtonText())
    }
}
