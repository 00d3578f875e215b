/*
 * Wraps the "ent" JSON object of the correction-detail reply as HomeworkCorrectDetailEnt.
 */
package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeworkCorrectDetailResponse(
    @SerializedName("ent")
    val ent: HomeworkCorrectDetailEnt
)
