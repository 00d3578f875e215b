package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 根节点数据结构
 *
 * 该数据文件中仅关注 ent 字段（含 coordinates 列表）。
 */
@Keep
data class QuestionCoordResponse(
    @SerializedName("ent") val ent: EntCoord
)
