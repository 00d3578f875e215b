/*
 * Full-screen loading overlay with a Lottie animation and an error view whose reload button
 * restarts loading. The companion adds one instance to an activity's decor view, finds it again by
 * a fixed id, and removes it 200 ms after dismissAfterDelay. The cancel flag set by dismiss turns
 * later showLoading calls into no-ops, including the one from the reload click, so a dismissed
 * instance does not show its loading content again.
 */
package com.alvevel.business.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.airbnb.lottie.LottieAnimationView
import network.error.R

class FullLoadingEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    var refreshListener: View.OnClickListener? = null
    private var cancel = false

    companion object {
        /**
         * 显示一个加载中的lottie动画，按页面添加删除
         */
        fun showFullLoading(activity: Activity) {
            try {
                val decorView = activity.window.decorView
                // If the decor view is not a FrameLayout, the cast throws; the catch below logs it
                // and no overlay is added.
                val layout = decorView as FrameLayout
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                var emptyView: FullLoadingEmptyView? =
                    layout.findViewById(R.id.full_loading_lottie_full)
                if (emptyView != null) {
                    // An overlay still attached (e.g. awaiting its delayed removal) is replaced.
                    layout.removeView(emptyView)
                }
                // A new instance is created each time, so its cancel flag starts false even when
                // the previous overlay was dismissed.
                emptyView = FullLoadingEmptyView(activity)
                emptyView.id = R.id.full_loading_lottie_full
                emptyView.layoutParams = params
                emptyView.showLoading()
                layout.addView(emptyView)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * 隐藏加载页面，延迟200毫秒后移除
         */
        fun dismissAfterDelay(activity: Activity) {
            try {
                val decorView = activity.window.decorView
                val layout = decorView as FrameLayout
                // Null when no overlay is attached, in which case nothing is posted.
                val loadingView = layout.findViewById<FullLoadingEmptyView>(R.id.full_loading_lottie_full)
                // Hiding and removal run together in one runnable, so the view stays in the
                // hierarchy, still showing, for the full 200 ms.
                loadingView?.postDelayed({
                    loadingView.dismiss()
                    layout.removeView(loadingView)
                }, 200)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    init {
        inflate(context, R.layout.view_fulll_loading_empty, this)
        // Starts hidden; showLoading or a reload click makes it visible.
        visibility = View.GONE
        findViewById<View>(R.id.tvReload).setOnClickListener(this)
    }

    fun dismiss() {
        cancel = true
        visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.vLoadingLottie).cancelAnimation()
        findViewById<LinearLayout>(R.id.vLoadingView).visibility = View.GONE
    }

    fun showLoading() {
        // Once dismiss has run, this instance ignores every later request to show loading.
        if (cancel) {
            return
        }
        visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.vErrorView).visibility = View.GONE
        findViewById<LinearLayout>(R.id.vLoadingView).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.vLoadingLottie).playAnimation()
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // Visibility is set here as well as in showLoading, and the refresh listener runs after
        // the loading UI with the clicked view passed through.
        visibility = View.VISIBLE
        showLoading()
        refreshListener?.onClick(v)
    }
}
