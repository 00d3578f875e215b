/*
 * One question's result and detail text from JSON; questionId is private to the class.
 */
package com.alvevel.phonics.rtc.model

import com.google.gson.annotations.SerializedName

data class HomeworkCorrectDetailItem (
    var result: String,
    var detail: String,
    @SerializedName("question_id")
    private var questionId: Int,
)
