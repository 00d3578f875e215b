/*
 * Wraps the "ent" JSON object of the correction reply as Ent.
 */
package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HomeworkCorrectResponse(
    @SerializedName("ent")
    val ent: Ent
)
