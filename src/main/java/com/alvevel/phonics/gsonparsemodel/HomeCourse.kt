/*
 * Describes one course card parsed by Gson, which accepts both joined and underscored key
 * spellings through alternate names. Fields marked @Transient, such as the column and course
 * positions and event, are skipped by Gson and filled in by code instead, for example by
 * HomeContentV4.fillCourseInfo. The boolean getters turn the numeric resource_type, display_type
 * and icontype codes into named checks. A null or unlisted code makes every check in its group
 * false.
 */
package com.alvevel.phonics.gsonparsemodel

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class HomeCourse(
        @SerializedName("applicantsnum", alternate = ["applicants_num"]) var applicantsnum: String?,
        var coursedescription: String?,
        @SerializedName("courseduration", alternate = ["course_duration"]) var courseduration: String?,
        var durationtype: Double?,
        var icon: String?,
        var icontype: Int?,//图片类型
        var name: String?,
        @SerializedName("originalprice", alternate = ["original_price"]) var originalprice: String?,
        var price: String?,
        var subscript: String?,
        var url: String?,
        var videourl: String?,
        @Transient var column_index: Int?,
        @Transient var column_name: String?,
        @Transient var course_index: Int?,
        @SerializedName("courseid", alternate = ["course_id"]) var courseid: String?,
        var display_type: Int?,//展示类型
        var resource_type: Int?,//资源类型 0:图片, 1:Lottie动画, 2:播放视频文件
        var right_url: String?
) {

    //解析出实际的原价
    val realPrice: Float
        get() {
            // A null price yields 0f without any parsing.
            if (originalprice == null) {
                return 0f
            }
            // Takes the text after the first ¥, or the whole string if there is no ¥, and parses
            // it. So "¥99.5" gives 99.5f, while "¥" or "free" gives 0f.
            return runCatching { originalprice!!.substringAfter("¥").toFloatOrNull() }.getOrNull() ?: 0f
        }

    /**
     * Starts as an empty object. It is left out of Gson serialization and parsing, so its value
     * comes only from code that assigns it.
     */
    @Transient
    var event: JSONObject = JSONObject()

    /**
     * 资源类型 0:图片
     */
    val imgType: Boolean
        get() = resource_type == 0

    /**
     * 资源类型 1:Lottie动画
     */
    val lottieType: Boolean
        get() = resource_type == 1

    /**
     * 资源类型 2:播放视频文件
     */
    val videoType: Boolean
        get() = resource_type == 2

    /**
     * 展示类型 0:大UI样式
     */
    val bigStyle: Boolean
        get() = display_type == 0

    /**
     * 展示类型 1:小UI样式带封面
     */
    val smallStyle: Boolean
        get() = display_type == 1

    /**
     * 展示类型 2:无数据UI样式
     */
    val noPicStyle: Boolean
        get() = display_type == 2

    /**
     * 图片类型  1:大图
     */
    val bigPic: Boolean
        get() = icontype == 1

    /**
     * 图片类型  0:小图
     */
    val smallPic: Boolean
        get() = icontype == 0

    /**
     * 图片类型  2:小图靠左
     */
    val smallLeftPic: Boolean
        get() = icontype == 2
}
