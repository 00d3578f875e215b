@file:JvmName("BookViewLayout")

package com.alvevel.phonics.device.ui

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.modules.daltenix.R
import com.obvalia.daltenix.base.ui.BookView
import com.obvalia.utils.extension.dpToPx

/**
 * Detaches the cover image from its top and right constraints and gives it a 10dp bottom margin.
 */
fun BookView.adjustCoverLayout() {
    findViewById<ImageView>(R.id.img_cover)?.apply {
        // Other layout param types are left unchanged.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                // UNSET clears the constraint.
                topToTop = ConstraintLayout.LayoutParams.UNSET
                rightToRight = ConstraintLayout.LayoutParams.UNSET
                bottomMargin = dpToPx(10)
            }
        }
    }
}
