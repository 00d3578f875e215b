/*
 * Immutable Gson model of one V3 course entry; the JSON key "id" fills course_id, and any field
 * may be absent.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.google.gson.annotations.SerializedName

data class CourseInfoV3(
    val btn_text: String?,
    val btn_url: String?,
    @SerializedName("id")
    val course_id: Long?,
    val cover: String?,
    val description: String?,
    val lock: Boolean?,
    val lock_visible: Boolean?,
    val name: String?,
    val subject: String?,
    val subject_icon: String?,
    val is_play: Boolean?,
    val buy_status: Int?,
)
