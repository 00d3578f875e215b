/*
 * Base for flex-box rows of DiscoveryContent that split the row into equal item shares with fixed
 * gaps between them, scaled against a pad or phone design width.
 */
package com.alvevel.phonics.discovery.view

import android.content.Context
import android.util.AttributeSet
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.roundFloat
import com.alvevel.phonics.base.view.BaseFlexBoxView
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryContent

abstract class BaseShowsView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFlexBoxView<DiscoveryContent>(context,attrs, defStyleAttr) {

    // 设计稿 常量
    val designWidth = if (isPadView()) 670f else 343f
    /**
     * This is a getter, so it is read again on each use, in the same units as designWidth.
     */
    val gapSize get() = if (isPadView()) 20 else 10

    override fun onDataChanged(list: List<DiscoveryContent>?) {
        super.onDataChanged(list)
    }

    /** Lays out a row of [count] items (TwoShowsView's form of computeLayout). */
    fun initItems(count: Int) = computeLayout(count)

    fun computeLayout(dataSize:Int,gap:Int = gapSize) {
        // With no items, there is one full-width share and no gap.
        var pair = if (dataSize == 0) {
            Pair(1f, 0f)
        } else {
            computeFlexPercents(gap, designWidth, dataSize)
        }
        myFlexBasisPercent = pair.first
        dividerViewWidthFlexBasisPercent = pair.second
    }

    fun computeFlexPercents(gap: Int, base: Float, count: Int): Pair<Float, Float> {
        val gpp           = (gap / base).roundFloat(3)
        // The gap fraction is g = gap/base, and each item gets (1 - (count-1)·g)/count, so the
        // items and gaps add up to about 1. Example: gap 10 and base 343 give g ≈ 0.029, and count
        // 3 gives (1 - 0.058)/3 ≈ 0.314.
        return Pair((((1 - (count  - 1) * gpp).roundFloat(3)) / count).roundFloat(3), gpp)
    }

}
