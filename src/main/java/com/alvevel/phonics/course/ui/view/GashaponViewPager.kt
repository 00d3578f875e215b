/*
 * A ViewPager that lets the neighbouring pages show at the sides by adding horizontal padding and
 * turning off clip-to-padding. It also installs a page transformer that shrinks, shifts and fades
 * each page by its distance from the centre. The distance is capped at 1, so every page one or
 * more steps away gets the same look. The transformer is registered with reverse drawing order
 * enabled.
 */
package com.alvevel.phonics.course.ui.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.obvalia.utils.extension.setPaddingHorizontal
import app.media.ScreenUtils2
import kotlin.math.abs

class GashaponViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FixedTransformerViewPager(context, attrs) {

    private val vpTransFormer = object : ViewPager.PageTransformer {

        private val evaluator: ArgbEvaluator = ArgbEvaluator()
        private val minScale = 0.875f
        private val scaleDelta = 1.0f - minScale

        // Worked example for position 0.5: secondScale is 0.5 and scale is 1 - 0.125 * 0.5 =
        // 0.9375. translationX is width * 0.0625, negated because position is not below zero, then
        // doubled. Alpha becomes 0.6 + 0.5 * 0.4 = 0.8.
        override fun transformPage(page: View, position: Float) {
            var pageWidth = page.width
            // A page that has not been measured yet reports width 0, so the width is estimated
            // from the screen width minus 150dp.
            if (page.width == 0) {
                pageWidth = (ScreenUtils2.getScreenWidth(page.context) - ScreenUtils2.dp2px(150f, page.context))
            }
            var pageHeight = page.height
            if (page.width == 0) {
                pageHeight = (ScreenUtils2.getScreenWidth(page.context) - ScreenUtils2.dp2px(150f, page.context))
            }

            var secondScale = abs(position)
            if (1.0f < secondScale) {
                secondScale = 1.0f
            }
            val scale = 1.0f - scaleDelta * secondScale
            page.scaleX = scale
            page.scaleY = scale

            var translateX: Float = (pageWidth * (scaleDelta*secondScale))
            // Pages left of centre move right and pages right of centre move left, which pulls the
            // shrunken side pages in toward the middle.
            if (position < 0.0f) {
                translateX *= 1.0f
            } else {
                translateX *= -1.0f
            }
            page.translationX = translateX * 2

            // translateY is never negative, so pages away from the centre only move down.
            val translateY: Float = (pageHeight * (scaleDelta*secondScale))
            page.translationY = translateY
            page.alpha = 0.6f + (1 - secondScale) * 0.4f
        }

    }

    init {
        setupPagePadding()
        // Passing true here makes the pager draw its pages in reverse order.
        setPageTransformer(true, vpTransFormer)
        clipToPadding = false
        setHorizontalFadingEdgeEnabled(false)
        setVerticalFadingEdgeEnabled(false)

    }

    // 让两边的page 显示出来
    fun setupPagePadding() {
        setPaddingHorizontal(ScreenUtils2.dp2px(72f, context))
    }

}
