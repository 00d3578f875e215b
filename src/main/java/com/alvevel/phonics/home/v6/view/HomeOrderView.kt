/*
 * Shows either a pending-order countdown banner or a floating notice on the home page, and the
 * order wins when both are set. setData and setFloat each store their input and call updateView.
 * updateView picks order mode when adInfo is non-null, float mode when only floatInfo is set, and
 * hides the view otherwise. In order mode, countdownTask reposts itself every second through
 * refreshCountdown until the deadline passes. Clicks open the order route first, falling back to
 * the float router.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.analytics.ReportManager
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.home.v5.HomeOrder
import com.alvevel.phonics.home.v6.model.HomeV7Response
import kotlinx.android.synthetic.main.view_home_order.view.*
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

class HomeOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, R.layout.view_home_order, this)
    }

    private var adInfo: HomeOrder? = null

    private var floatInfo: HomeV7Response.FloatItem? = null

    private val fm = SimpleDateFormat("HH:mm:ss")

    private fun updateView() {
        if (adInfo != null) {
            visibility = if (adInfo != null) View.VISIBLE else View.GONE
            tvOrderAction.text = adInfo?.buttonText
            vRoot.setOnClickListener(this)
            // Removing before posting keeps repeated setData calls from stacking several countdown
            // loops that would each tick once a second.
            removeCallbacks(countdownTask)
            post(countdownTask)
            if (visibility == View.VISIBLE) {
                ReportManager.reportTag("Main_Page_New", "订单信息展示")
            }
            // The two modes differ only in this tint and in where the expiry text comes from.
            imgHomeOrderBg.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor("#DDFF5532"))
            return
        }
        if (floatInfo != null) {
            visibility = if (floatInfo != null) View.VISIBLE else View.GONE
            // In float mode the expiry text is static text taken from the item, not a countdown.
            tvExpireTime.text = floatInfo?.text
            tvOrderAction.text = floatInfo?.buttonText
            vRoot.setOnClickListener(this)
            // Clears any tick still queued so that it cannot overwrite the float text.
            removeCallbacks(countdownTask)
            imgHomeOrderBg.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor("#DD18D0DF"))
            if (visibility == View.VISIBLE) {
                ReportManager.reportTag("Main_Page_New", "浮动信息展示")
            }
            return
        }
        visibility = View.GONE
    }

    /**
     * Treats deadline as epoch seconds and scales it to milliseconds. Returns true only while the
     * order is still pending. It returns false when the order has expired or adInfo is null, which
     * ends the countdownTask loop.
     */
    fun refreshCountdown(): Boolean {
        adInfo?.let {
            val deadline = it.deadline
            val currentTimeMillis = System.currentTimeMillis()
            val deadlineMillis = deadline * 1000
            if (deadlineMillis <= currentTimeMillis) {
                tvExpireTime.text = "订单已经过期"
                return false
            } else {
                val diff = deadlineMillis - currentTimeMillis
                // Hours are not wrapped, so 100 hours or more prints three digits. Example: a diff
                // of 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as
                // "01:02:05".
                val hiu = TimeUnit.MILLISECONDS.toHours(diff)
                val miu = TimeUnit.MILLISECONDS.toMinutes(diff) % 60
                val siu = TimeUnit.MILLISECONDS.toSeconds(diff) % 60
                val time = String.format("%02d:%02d:%02d", hiu, miu, siu)
                tvExpireTime.text = "待支付订单将在 $time 后过期"
                return true
            }
        }
        return false
    }

    private val countdownTask = object : Runnable {
        override fun run() {
            // Dropping itself first guarantees at most one queued copy, even if updateView also
            // posted it.
            this@HomeOrderView.removeCallbacks(this)
            val refreshCountdown = refreshCountdown()
            if (refreshCountdown) {
                this@HomeOrderView.postDelayed(this, 1000)
            }
        }
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // A non-null order with an empty route still falls through to the float router.
        if (!TextUtils.isEmpty(adInfo?.route)) {
            Router.openUrl(this, adInfo?.route ?: "")
            ReportManager.reportTag("Main_Page_New", "订单信息点击")
            return
        }
        if (!TextUtils.isEmpty(floatInfo?.router)) {
            Router.openUrl(this, floatInfo?.router ?: "")
            ReportManager.reportTag("Main_Page_New", "订单信息点击")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticking once the view leaves the window. Reattaching does not restart it; only
        // updateView posts the task again.
        removeCallbacks(countdownTask)
    }

    fun setData(info: HomeOrder?) {
        adInfo = info
        updateView()
    }

    fun setFloat(float: HomeV7Response.FloatItem?) {
        floatInfo = float
        updateView()
    }
}
