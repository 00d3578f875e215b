/*
 * Builds a LoadingLayout for the pull-to-refresh library and adds a Lottie header to the parent of
 * its header image. The layout's callbacks forward to that header: pulling starts the looping
 * animation and reset stops it. Refreshing calls the header's empty onReset, so the animation
 * keeps running. Callers use the layout property; the wrapper holds no other state.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase
import cn.cydevex.ui.widget.pulltorefresh.internal.LoadingLayout
import com.obvalia.utils.extension.dpToPx
import ptr.ui.res.PtrDrawables

class PullToRefreshScrollViewHeadLottie2(
    context: Context,
    mode: PullToRefreshBase.Mode,
    scrollDirection: PullToRefreshBase.Orientation,
    attrs: TypedArray
) {
    val layout: LoadingLayout = object :
        LoadingLayout(context, mode, scrollDirection, attrs) {
        // Stays null when the header image has no ViewGroup parent, and then every callback does
        // nothing.
        var loadingLayout: PullToRefreshScrollViewHeadLottie? = null
        override fun onRefreshing() {
            loadingLayout?.let {
                it.onReset()
            }
        }

        override fun onReset() {
            loadingLayout?.let {
                it.stopRefreshing()
            }
        }

        // Called on every pull step; startRefreshing ignores these calls while the animation is
        // running.
        override fun onPull(scale: Float) {
            loadingLayout?.let {
                it.startRefreshing()
            }
        }

        override fun getDefaultDrawableResId(): Int {
            return PtrDrawables.default_ptr_rotate
        }

        // The library's drawable is ignored, and release and pull-end need no action here.
        override fun setLoadingDrawable(imageDrawable: Drawable?) {}
        override fun onRelease() {}
        override fun onPullEnd() {}

        init {
            // Runs after the LoadingLayout constructor, so headerImage is read as that constructor
            // left it.
            val parent = headerImage.parent
            if (parent is ViewGroup) {
                loadingLayout = PullToRefreshScrollViewHeadLottie(context)
                loadingLayout?.setBackgroundColor(0)
                // These params replace the RelativeLayout params set in the header's own init,
                // giving a 70x70 dp view centered horizontally.
                val layoutParams = FrameLayout.LayoutParams(
                    parent.dpToPx(70),
                    parent.dpToPx(70)
                )
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                parent.addView(loadingLayout, layoutParams)
            }
        }
    }
}
