package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 题目坐标信息
 *
 * 对应 JSON 中 ent.coordinates 列表的每一项：
 * {
 *   "question_pic": "...",       // 题目图片地址
 *   "points": [CoordPoint, ...]  // 题目选区的顶点
 * }
 */
@Keep
data class CoordItem(
    @SerializedName("question_pic") val question_pic: String,
    @SerializedName("points") val points: List<CoordPoint>? = null
)
