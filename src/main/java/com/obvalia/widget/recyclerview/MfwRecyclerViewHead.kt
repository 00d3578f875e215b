package com.obvalia.widget.recyclerview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The pull-to-refresh head: its height follows the finger. State 0 idle, 1 pulling,
 * 2 released far enough to refresh, 3 refreshing. A [header] set on it is told of each step.
 */
class MfwRecyclerViewHead(context: Context) : RelativeLayout(context) {
    private val hintView: TextView = TextView(context)

    var header: PullRefreshHeader? = null
        set(value) {
            field = value
            if (value is View && value.parent == null) {
                addView(value, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    addRule(CENTER_IN_PARENT)
                })
                hintView.visibility = GONE
            }
        }

    /** The height at which a release starts a refresh, 60 dp. */
    val defaultHeight: Int = (60 * context.resources.displayMetrics.density + 0.5f).toInt()

    var state: Int = 0
        set(value) {
            if (field == value) return
            val old = field
            field = value
            when (value) {
                0 -> {
                    hintView.text = "下拉刷新"
                    if (old == 3) header?.onComplete()
                    header?.onReset()
                    header?.stopRefreshing()
                }
                1 -> {
                    hintView.text = "下拉刷新"
                    if (old == 0) header?.onPullStart()
                }
                2 -> {
                    hintView.text = "松开刷新"
                    header?.onRelease()
                }
                3 -> {
                    hintView.text = "正在刷新..."
                    header?.onRefresh()
                    header?.startRefreshing()
                }
            }
        }

    var layoutHeight: Int
        get() = layoutParams?.height ?: 0
        set(value) {
            val lp = layoutParams ?: return
            lp.height = if (value < 0) 0 else value
            layoutParams = lp
        }

    private var pullProgress = 0f

    init {
        hintView.text = "下拉刷新"
        hintView.setTextColor(Color.GRAY)
        hintView.gravity = Gravity.CENTER
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_HORIZONTAL)
            addRule(ALIGN_PARENT_BOTTOM)
            bottomMargin = (defaultHeight - (20 * context.resources.displayMetrics.density).toInt()) / 2
        })
    }

    /** How far the pull has gone, as a share of [defaultHeight]; it fades the hint in. */
    fun setPullProgress(progress: Float) {
        pullProgress = progress
        hintView.alpha = progress.coerceIn(0f, 1f)
    }
}
