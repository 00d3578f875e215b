/*
 * Builds a RelativeLayout row holding a RatioImageView and two MTextViews for title and subtitle,
 * each with its own id and layout params. The params are public properties, so callers can add
 * rules such as those in centerVertically. setData only stores the bound item in model.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.ViewIds
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener
import kotlin.jvm.JvmOverloads

open class TitleSubTitleImageView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), DataBindable<T?>, ClickableItem<T?> {

    var model: T? = null

    var lp: MarginLayoutParams = MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    var title: MTextView = MTextView(context)

    var titleLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * Returns a new MTextView with wrap-content RelativeLayout params; the view is not added to
     * this layout.
     */
    fun newTextView(): MTextView {
        return MTextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * This changes the same params objects passed to addView in init, so the existing children use
     * the rule on their next layout pass.
     */
    fun centerVertically() {
        titleLP.addRule(CENTER_VERTICAL)
        subTitleLP.addRule(CENTER_VERTICAL)
        imgLP.addRule(CENTER_VERTICAL)
    }

    var subTitle: MTextView = MTextView(context)

    var subTitleLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun setData(data: T?) {
        model = data
    }

    override fun setClickListener(listener: OnItemClickListener<T?>) {

    }

    var img: RatioImageView = RatioImageView(context)

    var imgLP = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * This block runs after every child and params property above it is initialized; placed above
     * them, it would hand uninitialized values to addView.
     */
    init {
        layoutParams = lp
        img.id = ViewIds.img
        addView(img, imgLP)
        title.id = ViewIds.title
        addView(title, titleLP)
        subTitle.id = ViewIds.subTitle
        addView(subTitle, subTitleLP)
    }

    /**
     * Keeps the top and bottom padding; setTopBottomPadding below does the reverse.
     */
    fun setLeftRightPadding(paddingValue: Int) {
        setPadding(paddingValue, paddingTop, paddingValue, paddingBottom)
    }

    fun setTopBottomPadding(paddingValue: Int) {
        setPadding(paddingLeft, paddingValue, paddingRight, paddingValue)
    }


}
