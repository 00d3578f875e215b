/*
 * A centred, bold page-title header. Sizes are chosen for pad or phone, and the horizontal padding
 * is a tenth of a fixed left margin. After the first layout pass, init and layoutViews fix the
 * header's minimum height. The subtitle is laid over the title's own bounds and kept invisible.
 * setPageName writes the same text to both.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.applyMargin
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.extension.setPaddingVertical
import com.obvalia.widget.recyclerview.OnItemClickListener
import ui.kit.view.density.dp
import ui.kit.view.density.dpToPxFloat

open class CommonHeadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TitleSubTitleImageView<Any>(context, attrs, defStyleAttr) {

    var subTitleClickLis: OnItemClickListener<Any?>? = null

    /**
     * The title is 35 (pad) or 25 text size and the subtitle 24 or 18, passed to withTextSize as
     * plain numbers.
     */
    private val titleTextSize: Int = if (isPadView()) 35 else 25
    private val subTitleTextSize: Int = if (isPadView()) 24 else 18
    private val titleBottomMargin: Int = dp(0)
    private val titleTopMargin: Int = titleBottomMargin
    /**
     * Added to the title's top margin and subtracted again in adjustMinHeight. At 0dp neither has
     * any effect.
     */
    val topEll: Int = dp(0)
    private val titleHeight: Int = dp(if (isPadView()) 50 else 35)
    /**
     * One tenth of getCommonLeftMargin: 41dp on pads and 15dp otherwise. That method checks the
     * application's isPad, while the other sizes here check isPadView.
     */
    private val horizontalPadding = dpToPxFloat(getCommonLeftMargin() / 10)

    var titleName: String = "示例课堂"

    init {
        subTitleLP
        title.apply {
            withTextColor(BaseColorResources.text_color_33)
            withTextSize(titleTextSize)
            text = titleName
            setBold(true)
            gravity = Gravity.CENTER
        }

        val marginModel = MarginModel()
        marginModel.left = getCommonLeftMargin()
        marginModel.right = getCommonLeftMargin()
        applyMargin(marginModel)
        layoutViews()
    }

    fun layoutViews() {
        applyMargin(MarginModel())
        setPaddingVertical(0)
        setPaddingHorizontal(horizontalPadding.toInt())
        titleLP.apply {
            topMargin = titleTopMargin + topEll
            bottomMargin = titleBottomMargin
            height = titleHeight
        }

        // Posted so it runs after layout, when height is known. With topEll at 0 the minimum
        // height becomes the first laid-out height, so the header cannot shrink below it later.
        post{adjustMinHeight(this)}

        subTitle.apply {
            setBold(true)
            visibility = View.INVISIBLE
            gravity = Gravity.CENTER
            withTextColor(BaseColorResources.text_color_33)
            withTextSize(subTitleTextSize)
            text = titleName
            (layoutParams as RelativeLayout.LayoutParams).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_TOP, ViewIds.title)
                addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.title)
            }.run {
                subTitle.layoutParams = this
            }
        }
    }

    private fun adjustMinHeight(head: CommonHeadView) {
        head.run {
            val lp = layoutParams as ViewGroup.LayoutParams
            minimumHeight = height - topEll
            layoutParams = lp
        }
    }

    override fun setData(item: Any?) {
        super.setData(item)
    }

    /**
     * The listener is also stored in subTitleClickLis after the parent has taken it.
     */
    override fun setClickListener(listener: OnItemClickListener<Any?>) {
        super.setClickListener(listener)
        subTitleClickLis = listener
    }

    /**
     * Both views get the same text, so the hidden subtitle always mirrors the title.
     */
    fun setPageName(s: String) {
        title.text = s
        subTitle.text = s
    }

    /**
     * Returns a value in dp, not pixels. The callers convert it.
     */
    private fun getCommonLeftMargin(): Float {
        return if (AppContextHolder2.getApplication().isPad()) 410f else 150f
    }

}
