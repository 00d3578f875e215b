/*
 * Draws a section header row: a bold 20sp title on the left and a right-aligned 14sp subtitle with
 * a trailing drawable, in a 49dp-high row with 16dp side padding. setData always sets the title
 * and shows the subtitle only when both texts are present.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.alvevel.phonics.base.model.TitleModel
import com.alvevel.phonics.base.view.TitleSubTitleImageView
import app.ids.ColorRes2
import com.alvevel.phonics.course.DrawableRes2
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setBold

open class CourseTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TitleSubTitleImageView<TitleModel>(context, attrs, defStyleAttr) {
    init {
        title.withTextSize(20)
        title.withTextColor(ColorRes2.text_title)
        title.setBold(true)
        subTitleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        subTitle.withTextSize(14)
        subTitle.withTextColor(ColorRes2.text_color_99)
        subTitle.compoundDrawablePadding = subTitle.dpToPx( 4)
        subTitle.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,  DrawableRes2.small_more, 0
        )
        centerVertically()
        lp.height = dpToPx(49)
        setLeftRightPadding(dpToPx(16))
    }


    override fun setData(data: TitleModel?) {
         title.text = data?.name
         // Both name and more must be non-empty. An empty name hides the subtitle even when more
         // has text, and an empty more hides it under any title.
         if (!TextUtils.isEmpty(data?.name) && !TextUtils.isEmpty(data?.more)){
             subTitle.visibility = View.VISIBLE
             subTitle.text = data?.more
         }else{
             subTitle.visibility = View.GONE
         }
    }
}
