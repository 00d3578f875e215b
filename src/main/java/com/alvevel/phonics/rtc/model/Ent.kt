/*
 * Top-level correction result wrapped by HomeworkCorrectResponse, holding an overall finish status
 * and the CorrectItem list.
 */
package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Ent(
    /**
     * 批改状态 1为批改成功
     */
    @SerializedName("finish_status")
    val finishStatus: Int = 0,
    /**
     * 批改列表
     */
    @SerializedName("correct_list")
    val correctList: List<CorrectItem> = emptyList()
){
    /**
     * Checks only the overall status; each CorrectItem reports its own.
     */
    fun complete(): Boolean {
        return finishStatus == 1;
    }
}
