/*
 * One graded question on a correction picture, made of answer points, result text and nested inner
 * questions. getRectF boxes the points, and hasPoints searches the question tree.
 */
package com.alvevel.phonics.rtc.model

import android.graphics.RectF
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.math.min

@Keep
data class Question(
    /**
     * 题目图片
     */
    @SerializedName("question_pic")
    val questionPic: String = "",
    /**
     * 作答坐标
     */
    @SerializedName("points")
    val points: List<Point>,
    /**
     * 最终答案
     */
    @SerializedName("result")
    val result: String,
    /**
     * 解题思路
     */
    @SerializedName("detail")
    val detail: String = "",
    /**
     * 题目分组id
     */
    @SerializedName("question_id")
    val questionId: Long = 0,
    /**
    * 勾或者叉
    */
    @SerializedName("correct_status")
    val correct_status: Int = 0,

    @SerializedName("correct_icon")
    val correct_icon: String = "",
    /**
     * 内层小问
     */
    @SerializedName("inner_questions")
    val innerQuestions: List<Question> = emptyList(),
) {
    /**
     * Empty points give RectF(0, 0, 0, 0). For example, points (10, 5) and (900, 40) with
     * screenWidth 720 give left 10, top 5, right 720 and bottom 40.
     */
    fun getRectF(screenWidth: Float): RectF {
        val questions = points.map { it.x }
        val ys = points.map { it.y }
        // bounding box of the points, right edge clamped to the screen width
        return RectF(
            questions.minOrNull() ?: 0f,
            ys.minOrNull() ?: 0f,
            min(questions.maxOrNull() ?: 0f, screenWidth),
            ys.maxOrNull() ?: 0f,
        )
    }
    /**
     * A question's own points decide first. Without them, any inner question with points at any
     * depth makes this true.
     */
    fun hasPoints(): Boolean {
        return if(points.size > 0) {
            true
        }else if(innerQuestions.size > 0){
            innerQuestions.any { it.hasPoints() } ?: false
        } else {
            false
        }
    }
}
