/*
 * CoordinatorLayout behavior that calls toggleDelayed(false) on a NormalAdView child when a nested
 * scroll starts and toggleDelayed(true) when it stops; other child types are ignored.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.alvevel.phonics.base.view.NormalAdView

class ScrollDismissBehavior(context: Context, attrs: AttributeSet?):CoordinatorLayout.Behavior<View>(context, attrs) {
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        (child as? NormalAdView)?.toggleDelayed(false)


        // Accepting every nested scroll on any axis makes onStopNestedScroll follow each start.
        return true
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        (child as? NormalAdView)?.toggleDelayed(true)
    }
}
