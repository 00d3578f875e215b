/*
 * Draws a rounded, tinted button that shows an icon and a label as one horizontally centred pair.
 * The constructor sets the background, the label style and the icon's size and rules. setData
 * fills the button from a HowToLearnModel and hides it when the model lacks a label or a URL.
 * onLayout then moves the two children after the normal pass so that they stay centred together.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import butterknife.R
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.alvevel.phonics.base.view.TitleSubTitleImageView
import com.alvevel.phonics.gsonparsemodel.HowToLearnModel
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getColor2
import com.obvalia.utils.extension.getDrawable2

class HowToLearn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TitleSubTitleImageView<HowToLearnModel>(context, attrs, defStyleAttr) {

    init {
        //背景
        GradientBackgroundDrawable(GradientDrawable.Orientation.LEFT_RIGHT).run {
            cornerRadius = dpToPx(12).toFloat()
            setSolidColor(getColor2(R.color.colorFFF0DD))
            background = this
        }

        //标题
        title.run {
            withTextSize(14)
            withTextColor(R.color.colorAccent)
            titleLP.addRule(RelativeLayout.CENTER_VERTICAL)
        }

        //图标
        imgLP.run {
            addRule(RelativeLayout.CENTER_VERTICAL)
            width = dpToPx(36)
            height = dpToPx(29)
            addRule(RelativeLayout.LEFT_OF, R.id.title)
            rightMargin = dpToPx(12)
        }
    }

    override fun setData(t: HowToLearnModel?) {
        super.setData(t)
        // Visibility is reset first, so a recycled view that an invalid model once hid shows again
        // for a valid one.
        isVisible = true
        if (isInvalid(t)) {
            isVisible = false
            return
        }

        // The URL is kept in the view tag for whoever handles clicks.
        tag = t?.url
        title.text = t?.buttontext
        ImageLoader2.load(img, t?.buttonimg)
    }

    /**
     * Sets the label and a drawable resource without touching visibility or the tag.
     */
    fun setTitleAndIcon(t: String, i: Int) {
        title.text = t
        img.setImageDrawable(getDrawable2(i))
    }

    fun isInvalid(model: HowToLearnModel?) = model == null
            || TextUtils.isEmpty(model.buttontext)
            || TextUtils.isEmpty(model.url)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // The 14 dp is the gap between icon and label. With width 300, label 100 and icon 36,
        // content is 150, the icon spans 75 to 111 and the label 125 to 225.
        val contentWidth = title.measuredWidth + img.measuredWidth + dpToPx(14)
        val center = measuredWidth / 2f
        val imgLeft = (center - contentWidth / 2f).toInt()
        // Only horizontal positions change here; the top and bottom from the RelativeLayout pass
        // are kept.
        img.layout(imgLeft, img.top, img.measuredWidth + imgLeft, img.bottom)
        val titleRight = (center + contentWidth / 2f).toInt()
        title.layout(
            titleRight - title.measuredWidth, title.top,
            titleRight, title.bottom
        )
    }
}
