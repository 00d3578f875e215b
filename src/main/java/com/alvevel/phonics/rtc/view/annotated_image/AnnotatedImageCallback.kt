package com.alvevel.phonics.rtc.view.annotated_image

import android.view.View

class AnnotatedImageCallback(passive1: View, val passive2: AnnotatedImageView) {



    private val tag = "ViewCoordinator"

    private var keyboardHeight = 0
    private var savedTranslateY = 0f
    private var hasSavedTranslation = false


    /**
     * 恢复视图位移
     */
    fun restoreTranslation() {
        passive2.animateTranslateYTo(savedTranslateY)
        hasSavedTranslation = false
        passive2.clearSelection()
    }

    /**
     * 选中的标注被键盘遮挡时上移视图
     */
    fun ensureAnnotationVisible(visibleRect: Int, keyboardHeight: Int) {
        // The current offset is saved before any shift so restoreTranslation can return to it.
        this.keyboardHeight = keyboardHeight
        if (!hasSavedTranslation) {
            this.savedTranslateY = passive2.translateY
            hasSavedTranslation = true
        }

        passive2.selectedAnnotation?.let { entity ->

            val rect = passive2.toViewRect(entity)
            val keyboardTop = passive2.height - this.keyboardHeight
            val annotationBottom = rect.bottom


            if (annotationBottom > keyboardTop) {
                val padding = 10
                // Example: height 1000 and keyboard 400 give keyboardTop 600; a bottom at 700
                // gives delta 110, so the view rises 110 px.
                val delta = (annotationBottom - keyboardTop + padding)
                val targetTranslateY = passive2.translateY - delta

                passive2.animateTranslateYTo(targetTranslateY)
            }
        }
    }
}
