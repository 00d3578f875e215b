/*
 * Holds one marked region of an image: its bounds, selection state, status, icon and nested
 * points. Equality and hashing cover all six properties. Because selected is mutable and is part
 * of hashCode, toggling it changes the hash, so an item changed while stored in a hash-based set
 * or used as a map key can no longer be found there.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.graphics.RectF
import kotlin.collections.emptyList

/**
 * 标注项数据类
 * 
 * 用于表示图片上的一个标注项
 * 
 * @property id 标注项的标识符
 * @property bounds 标注框在图片上的位置
 * @property selected 标注项是否被选中
 * @property correct_status 标注项的状态
 * @property correct_icon 图标类型
 * @property subAnnotations 子标注集合
 */
class AnnotationItem(
    val id : String,
    val bounds: RectF,
    var selected: Boolean = false,
    val correct_status: Int = 0,
    val correct_icon: String, 
    val subAnnotations: List<AnnotationPoint> = emptyList()
){
    

        override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnotationItem) return false

        if (id != other.id) return false
        // RectF equality compares the four float coordinates, so two separate rectangles with the
        // same edges match.
        if (bounds != other.bounds) return false
        if (selected != other.selected) return false
        if (correct_status != other.correct_status) return false
        if (correct_icon != other.correct_icon) return false
        // List equality checks size and then each AnnotationPoint in order, so the same points in
        // a different order make the items unequal.
        if (subAnnotations != other.subAnnotations) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + bounds.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + correct_status
        result = 31 * result + correct_icon.hashCode()
        result = 31 * result + subAnnotations.hashCode()
        return result
    }

    override fun toString(): String {
        // The text is labelled AnnotationEntity, not the class name, which matters when searching
        // logs.
        return "AnnotationEntity(id=$id, " +
                "bounds=$bounds, " +
                "selected=$selected, " +
                "correct_status=$correct_status, " +
                "correct_icon=$correct_icon, " +
                "subAnnotations=$subAnnotations" +
                ")"
    }
}
