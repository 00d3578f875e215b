package com.alvevel.phonics.rtc.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlin.math.sqrt

/**
 * ent 字段数据（题目坐标列表）
 *
 * 对应 JSON 中的 ent 字段：
 * {
 *   "coordinates": [CoordItem, ...]
 * }
 */
@Keep
data class EntCoord(
    @SerializedName("coordinates") val coordinates: List<CoordItem> = emptyList()
) {
    /**
     * 根据传入内容尺寸（width x height），找到中心点最接近容器中心的 CoordItem。
     *
     * 说明：
     * - 每个 CoordItem 的中心点取第 1 个点（索引 0）与第 3 个点（索引 2）的中点，
     *   与容器几何中心做距离比较。
     * - 最小距离者为最合适的 CoordItem，返回之；距离相同时取靠前者。
     */
    fun findClosestToCenter(width: Int, height: Int): CoordItem? {
        // An empty list yields null rather than any item.
        if (coordinates.isEmpty()) return null
        val cx = width / 2.0
        val cy = height / 2.0

        // Items without non-null points of at least three entries are skipped. For
        // example, 800x600 gives centre (400,300); points (100,100) and (300,300) give (200,200).
        // On ties the first item wins.
        return coordinates.filter { (it.points?.size ?: 0) >= 3 }.minByOrNull { item ->
            val points = item.points!!
            // 中心点取索引 0 与索引 2 两点的中点
            val px = (points[0].x + points[2].x).toDouble() / 2.0
            val py = (points[0].y + points[2].y).toDouble() / 2.0
            val dx = px - cx
            val dy = py - cy
            sqrt((dx * dx + dy * dy))
        }
    }
}
