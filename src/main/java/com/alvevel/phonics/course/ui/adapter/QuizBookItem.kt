/*
 * Binds one question item to a QuizBookItemView, then copies the sub-type string and answer type
 * onto the view, so the view holds all three after each bind.
 */
package com.alvevel.phonics.course.ui.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.course.data.QuestionListResponse
import com.alvevel.phonics.course.view.QuizBookItemView

class QuizBookItem(private val data: QuestionListResponse.QuestionItem, private val subType: String, private val answerType: Int) :
    RecyclerItem<QuizBookItemView>(QuizBookItemView::class.java) {

    override fun bindView(view: QuizBookItemView?, position: Int, extra: Int) {
        view?.setData(data)
        view?.subType = subType
        view?.answerType = answerType
    }
}
