package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 题目选区的顶点（图片像素坐标）
 */
@Keep
data class CoordPoint(
    @SerializedName("x") val x: Float = 0f,
    @SerializedName("y") val y: Float = 0f
)
