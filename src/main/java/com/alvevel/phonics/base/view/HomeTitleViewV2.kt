/*
 * Section header for a list. It shows a bold title on the left, a grey subtitle with a small start
 * drawable pinned to the right edge, and a second grey one-line caption placed between the two.
 * setData fills all three texts from a MoreModel and shows or hides the image and subtitle by
 * has_more. A tap on the subtitle reaches the listener saved by setClickListener, but only if the
 * model has a url and the subtitle is visible.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setStartDrawableRes
import com.obvalia.utils.extension.setVisibility
import com.obvalia.widget.recyclerview.OnItemClickListener
import lib.ui.util.density.DensityUtils

class HomeTitleViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TitleSubTitleImageView<MoreModel>(context, attrs, defStyleAttr) {

    var subTitle2: MTextView
    var subTitleLP2: RelativeLayout.LayoutParams
    /**
     * Stays null until setClickListener runs, and until then subtitle taps do nothing.
     */
    var clickCB: OnItemClickListener<MoreModel?>? = null

    init {
        subTitle2 = with(MTextView(context)) {
            withTextSize(14)
            withTextColor(BaseColorResources.text_color_99)
            if (this.isPadView()) {
                // This pad size overrides the 14sp set just above.
                withTextSize(20)
            }
            includeFontPadding = false
            maxLines = 1
            this
        }
        // The caption sits right of the title, is bottom-aligned with it, and is bounded by the
        // subtitle's left edge, so it cannot run under the subtitle.
        subTitleLP2 = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.RIGHT_OF, ViewIds.title)
            leftMargin = DensityUtils.dp2px(this@HomeTitleViewV2, 10)
            addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.title)
            addRule(RelativeLayout.LEFT_OF, ViewIds.subTitle)
        }
        // Taking the title's top and bottom centres the subtitle's text on the title row.
        subTitleLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        subTitleLP.addRule(RelativeLayout.ALIGN_TOP, ViewIds.title)
        subTitleLP.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.title)
        title.apply {
            withTextColor(BaseColorResources.text_color_33)
            withTextSize(20)
            setBold(true)
            gravity = Gravity.CENTER
            includeFontPadding = false
            if (isPadView()) {
                withTextSize(30)
            }
        }
        subTitle.apply {
            withTextSize(14)
            withTextColor(BaseColorResources.text_color_99)
            includeFontPadding = false
            setStartDrawableRes(DrawableRes.small_more)
            gravity = Gravity.CENTER
            compoundDrawablePadding = if (isPadView()) {
                DensityUtils.dp2px(subTitle, 12)
            } else {
                DensityUtils.dp2px(subTitle, 5)
            }
            if (isPadView()) {
                withTextSize(20)
            }
        }

        // The caption's rules refer to the title and subtitle by id, and RelativeLayout resolves
        // those ids among its own children.
        addView(subTitle2, subTitleLP2)
    }

    override fun setClickListener(listener: OnItemClickListener<MoreModel?>) {
        super.setClickListener(listener)
        clickCB = listener
    }

    private fun onSubTitleClick(model: MoreModel?, homeView: HomeTitleViewV2, view: View) {
        if (model != null) {
            // Visibility is checked when the tap happens, so after a rebind that hid the subtitle,
            // taps are ignored.
            if (model.url != null && homeView.subTitle.visibility == View.VISIBLE) {
                homeView.clickCB?.onItemClick(homeView.subTitle, model)
            }
        }
    }

    override fun setData(data: MoreModel?) {
        title.text = data?.title
        // Only an explicit false hides them; null data or a null has_more leaves them visible.
        if (data?.has_more == false) {
            setVisibility(View.GONE, img, subTitle)
        } else {
            setVisibility(View.VISIBLE, img, subTitle)
        }
        subTitle.text = data?.text
        // A new listener is attached on each bind and captures this bind's data, so a recycled
        // view reports the current model.
        subTitle.setOnClickListener {
            onSubTitleClick(data, this, it)
        }
        // Null data leaves the margins from the last bind in place.
        data?.let {
            applyMargin(it.margin)
        }
        subTitle2.text = data?.sub_title
    }
}
