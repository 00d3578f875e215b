/*
 * Lifts an annotated image view so that its selected annotation sits above an on-screen keyboard,
 * then puts the view back. ensureAnnotationVisible saves the view's translateY only on its first
 * call after a restore, so repeated keyboard events never store an already raised position.
 * restoreTranslation animates back to that saved value, clears the flag and deselects the
 * annotation.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.view.View

class AnnotatedImageCallback(container: View, val imageView: AnnotatedImageView) {



    private val tag = "ViewCoordinator"

    /**
     * Last keyboard height passed in; the keyboard top is computed from it as the view height
     * minus this value.
     */
    private var keyboardHeight = 0
    private var savedTranslateY = 0f
    private var hasSavedTranslation = false


    /**
     * 恢复视图位移
     */
    fun restoreTranslation() {
        imageView.animateTranslateYTo(savedTranslateY)
        hasSavedTranslation = false
        imageView.clearSelection()
    }

    /**
     * 选中的标注被键盘遮挡时上移视图
     */
    fun ensureAnnotationVisible(visibleRect: Int, keyboardHeight: Int) {
        this.keyboardHeight = keyboardHeight
        if (!hasSavedTranslation) {
            this.savedTranslateY = imageView.translateY
            hasSavedTranslation = true
        }

        imageView.selectedAnnotation?.let { entity ->

            val rect = imageView.toViewRect(entity)
            val keyboardTop = imageView.height - this.keyboardHeight
            val annotationBottom = rect.bottom


            // Nothing moves when the annotation already ends at or above the keyboard top.
            if (annotationBottom > keyboardTop) {
                val padding = 10
                // Example: height 1000 and keyboard 400 give keyboardTop 600; a bottom at 700
                // gives delta 110, so the view rises 110 px.
                val delta = (annotationBottom - keyboardTop + padding)
                val targetTranslateY = imageView.translateY - delta

                imageView.animateTranslateYTo(targetTranslateY)
            }
        }
    }
}
