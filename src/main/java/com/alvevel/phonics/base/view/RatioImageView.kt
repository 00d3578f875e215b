/*
 * Lets a caller take over how this image view is measured. onMeasure hands measureController and
 * the incoming specs to measureView. A non-null pair is used as the width and height specs for the
 * normal measuring; null keeps the default behaviour.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alvevel.phonics.base.extension.measureView
import kotlin.jvm.JvmOverloads

open class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var measureController: ((Int, Int, Int, Int) -> Pair<Int, Int>?)? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureSize =
            measureView(measureController, widthMeasureSpec, heightMeasureSpec)
        if (measureSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        super.onMeasure(measureSize.first, measureSize.second)
    }
}
