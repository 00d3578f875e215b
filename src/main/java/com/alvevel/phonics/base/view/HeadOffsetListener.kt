/*
 * Fades a header's title as an AppBarLayout collapses, and shows its subtitle once the scroll
 * offset reaches topEll.
 */
package com.alvevel.phonics.base.view

import android.view.View
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class HeadOffsetListener(private val homeTitleView: CommonHeadView) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Example: with topEll 100, an offset of -50 gives alpha 0.5 and an offset of -100 gives
        // alpha 0.
        homeTitleView.title.alpha = 1 - abs(verticalOffset).toFloat() / homeTitleView.topEll.toFloat()
        if (abs(verticalOffset) >= homeTitleView.topEll.toInt()) {
            homeTitleView.subTitle.visibility = View.VISIBLE
        } else {
            homeTitleView.subTitle.visibility = View.GONE
        }
    }
}
