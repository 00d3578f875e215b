/*
 * FrameLayout that reapplies AutoSize density conversion each time it builds child layout params
 * from XML attributes, with a 562 dp design width on pads and 375 dp elsewhere.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obvalia.utils.AppUtils
import me.jessyan.autosize.AutoSizeCompat

open class FixAutoSizeFragmentLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    fun isAutoSizeEnabled(): Boolean {
        return true
    }

    fun getSizeInDp(): Float {
        val isIpad = AppUtils.isPad(context)
        return if (isIpad) {
            562f
        } else {
            375f
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        // The conversion runs before the super call so that the dimensions in attrs are resolved
        // with the adjusted density.
        AutoSizeCompat.autoConvertDensity(
            this.resources, getSizeInDp(), isAutoSizeEnabled()
        );
        return super.generateLayoutParams(attrs)
    }
}
