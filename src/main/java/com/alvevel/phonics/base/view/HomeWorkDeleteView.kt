/*
 * Delete-confirmation dialog built on BaseDialogView. It styles the base layout's title, hint
 * container and two buttons, looking each one up by id, so those views must exist with the types
 * requested. The title reads "friendly reminder" in orange, a single centred line asks whether to
 * delete, and both buttons get a 24dp rounded background: tinted orange for the negative one and
 * solid orange for the positive one, which is labelled "confirm". The negative button's text is
 * not set here.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.newLinearLayoutParams
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.utils.extension.withAlpha

class HomeWorkDeleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDialogView(context, attrs, defStyleAttr) {

    init {
        // If any of these lookups finds no view, the apply call that follows throws.
        findViewById<MTextView>(ViewIds.title).apply {
            text = "温馨提示"
            withTextColor(BaseColorResources.orange_ff5534)
            withTextSize(22)
        }
        findViewById<LinearLayout>(ViewIds.hints).apply {
            val views = this
            TextView(context).apply {
                setTextColorRes(BaseColorResources.text_color_66)
                setTextSizeSp(16)
                text = "确定删除吗？"
                gravity = Gravity.CENTER
                // The hint line is added to the container, after any children it already holds.
                views.addView(this, newLinearLayoutParams())
            }
        }
        findViewById<MTextView>(ViewIds.negative).apply {
            setBackground(
                GradientBackgroundDrawable(
                    withAlpha("#FF5534".parseColor(), 20),
                    dpToPx(this, 24)
                )
            )
            withTextColor(BaseColorResources.orange_ff5534)
            withTextSize(18)
        }
        findViewById<MTextView>(ViewIds.positive).apply {
            setBackground(
                GradientBackgroundDrawable(
                    "#FF5534".parseColor(),
                    dpToPx(this, 24)
                )
            )
            withTextColor(BaseColorResources.white)
            withTextSize(18)
            text = "确定"
        }
    }

}
