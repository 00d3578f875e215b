package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 作答坐标点（图片像素坐标）
 */
@Keep
data class Point(
    @SerializedName("x") val x: Float = 0f,
    @SerializedName("y") val y: Float = 0f
)
