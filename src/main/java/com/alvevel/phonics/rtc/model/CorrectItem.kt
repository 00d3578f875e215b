/*
 * Gson model of one corrected picture, with homework and resource ids, a finish status and the
 * graded questions on it.
 */
package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CorrectItem(
    /**
     * 批改图片
     */
    @SerializedName("pic")
    val pic: String,
    /**
     * 作业id
     */
    @SerializedName("homework_id")
    val homeworkId: Int = 0,
    /**
     * 批改状态 1为批改成功
     */
    @SerializedName("finish_status")
    val finishStatus: Int = 0,
    /**
     * 批改资源id
     */
    @SerializedName("resource_id")
    val resource_id: Long = 0,
    /**
     * 批改题目结果列表
     */
    @SerializedName("questions")
    val questions: List<Question>? = null
) {
    fun complete(): Boolean {
        return finishStatus == 1;
    }
    /**
     * Null or empty questions give false; otherwise it is true once any question, or any of its
     * nested inner questions, has points.
     */
    fun hasPoints(): Boolean {
        return (questions?.size?: 0) > 0 && questions?.any { it.hasPoints() } ?: false
    }

}
