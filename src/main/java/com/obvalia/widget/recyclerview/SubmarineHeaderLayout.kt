/*
 * Adapts a SubmarineLoadingLayout to the PullRefreshHeader callbacks used by pull-to-refresh.
 * Building the header creates the loading layout with a white background and adds it to parent at
 * full width and content height. Pull start, release and reset all return the animation to its
 * start state through reset(), and only onRefresh switches it to the refreshing state.
 */
package com.obvalia.widget.recyclerview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.pulltorefresh.internal.SubmarineLoadingLayout

/***
 * 下拉刷新头，使用 [SubmarineLoadingLayout] 展示动画效果
 */
class SubmarineHeaderLayout @JvmOverloads constructor(
    context: Context?,
    pullFromStart: PullToRefreshBase.Mode,
    vertical: PullToRefreshBase.Orientation,
    typedArray: TypedArray,
    parent: ViewGroup,
) :
    PullRefreshHeader {
    private val loadingLayout: SubmarineLoadingLayout = SubmarineLoadingLayout(
        context,
        pullFromStart,
        vertical,
        typedArray
    )


    /**
     * Constructing the header attaches its view at once, so every new instance adds another view
     * to parent.
     */
    init {
        loadingLayout.setBackgroundColor(Color.WHITE)
        parent.addView(
            loadingLayout, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    override fun onPullStart() {
        loadingLayout.reset()
    }

    override fun onRelease() {
        loadingLayout.reset()
    }

    override fun onReset() {
        loadingLayout.reset()
    }

    override fun onRefresh() {
        loadingLayout.refreshing()
    }
}
