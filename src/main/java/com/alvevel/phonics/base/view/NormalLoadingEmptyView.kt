/*
 * Shows either a loading panel with a Lottie animation or an error panel with a hint and a reload
 * button, and starts out gone. showLoading and showError swap the two panels and make the whole
 * view visible. The reload button calls showLoading and then refreshListener. hideForever latches
 * neverShow, after which loading requests are ignored and errors go to a toast instead.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.airbnb.lottie.LottieAnimationView
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.toast.ToastUtil

/**
 * 通用loading和无数据空页
 */
class NormalLoadingEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    private var neverShow = false
    fun hideForever() {
        neverShow = true
        // The hide runs 150 ms later and also cancels the animation, so nothing keeps playing
        // while the view is gone.
        postDelayed({
            visibility = GONE
            vLoadingLottie.cancelAnimation()
            vLoadingView.visibility = GONE
        }, 150)
    }

    var refreshListener: View.OnClickListener? = null
    /**
     * These getters call findViewById on every access, so they resolve only once init has inflated
     * the layout.
     */
    private val vEmptyRoot: FrameLayout
        get() = findViewById(ViewIds.vEmptyRoot)
    private val vErrorView: LinearLayout
        get() = findViewById(ViewIds.vErrorView)
    private val tvHint: TextView
        get() = findViewById(ViewIds.tvHint)
    private val vLoadingLottie: LottieAnimationView
        get() = findViewById(ViewIds.vLoadingLottie)
    private val vLoadingView: LinearLayout
        get() = findViewById(ViewIds.vLoadingView)

    fun showLoading() {
        if (neverShow) {
            return
        }
        visibility = View.VISIBLE
        vErrorView.visibility = View.GONE
        vLoadingView.visibility = View.VISIBLE
        vLoadingLottie.playAnimation()
    }

    /**
     * Loading is stopped and the error panel shown before the neverShow check, so both branches
     * leave the same child state. A null text becomes the built-in default message.
     */
    fun showError(text: String?) {
        var text = text
        if (null == text) {
            text = "网络好像不太给力, 请稍后再试"
        }
        vLoadingLottie.cancelAnimation()
        vLoadingView.visibility = View.GONE
        vErrorView.visibility = View.VISIBLE
        if (neverShow) {
            ToastUtil.show(text)
            visibility = View.GONE
            return
        }
        tvHint.text = text
        visibility = View.VISIBLE
    }

    init {
        inflate(context, LayoutRes2.view_normal_loading_empty, this)
        visibility = GONE
        findViewById<View>(ViewIds.tvReload).setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        visibility = View.VISIBLE
        showLoading()
        if (null != refreshListener) {
            refreshListener!!.onClick(v)
        }
    }

    /**
     * Only the color argument sets the two backgrounds; the hint text is always set to light gray.
     */
    fun setBlackBg(color: Int) {
        vEmptyRoot.setBackgroundColor(color)
        vErrorView.setBackgroundColor(color)
        tvHint.setTextColor(Color.parseColor("#cccccc"))
    }
}
