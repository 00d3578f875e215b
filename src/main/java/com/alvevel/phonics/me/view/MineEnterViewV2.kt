/*
 * Builds a vertical list of entry rows from a ModelItemV2 and rebuilds all children on each
 * setData call. For every element of resources_list it adds a MineEnterItemViewV2 bound to that
 * element, followed by a thin gray divider inset from both sides.
 */
package com.alvevel.phonics.me.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.gsonparsemodel.ModelContentV2
import com.alvevel.phonics.gsonparsemodel.ModelItemV2
import com.obvalia.utils.AppUtils
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.newMarginParams
import com.obvalia.widget.recyclerview.DataBindable
import app.media.DimensionUtils
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class MineEnterViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DataBindable<ModelItemV2> {

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        layoutParams = layoutParams as ViewGroup.MarginLayoutParams
    }

    override fun setData(data: ModelItemV2?) {
        // Clearing first keeps repeated binds from stacking rows; with null data or a null list
        // the view ends up empty.
        removeAllViews()
        // The divider inset is 22 dp on tablets and 16 dp otherwise, applied as both left and
        // right margin.
        val padding = if (AppUtils.isPad(context)) {
            dpToPx(22)
        } else dpToPx(16)
        data?.resources_list?.indices?.forEach {
            addView(
                createItemView(data.resources_list?.get(it)),
                newMarginParams()
            )

            // A divider follows every row, including the last, so three entries yield six
            // children.
            addView(createDivider(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimensionUtils.getDimension(context, 2131165338).toInt()
                ).also {
                    backgroundResource = R.color.line_gray_bg
                    it.leftMargin = padding
                    it.rightMargin = padding
                }
            })
        }
    }

    private fun createItemView(content: ModelContentV2?): MineEnterItemViewV2 {
        return MineEnterItemViewV2(context).apply {
            setData(content)
        }
    }

    private fun createDivider(context: Context): View {
        return View(context)
    }
}
