/*
 * Gson payload under "ent" of HomeworkCorrectDetailResponse: a nullable list of per-question
 * detail items.
 */
package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeworkCorrectDetailEnt(
    /**
     * 正确列表
     */
    @SerializedName("correct_list")
    val correctList: List<HomeworkCorrectDetailItem>? = null
)
