/*
 * Pairs a right or wrong flag with a rectangle, compared and hashed on both values, so
 * AnnotationItem lists holding equal points compare equal.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.graphics.RectF

class AnnotationPoint(val isRight: Boolean, val bounds: RectF) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnotationPoint) return false

        if (isRight != other.isRight) return false
        if (bounds != other.bounds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = if (isRight) 1 else 0
        result = 31 * result + bounds.hashCode()
        return result
    }

    override fun toString(): String {
        return "SubAnnotation(isRight=$isRight, bounds=$bounds)"
    }
}
