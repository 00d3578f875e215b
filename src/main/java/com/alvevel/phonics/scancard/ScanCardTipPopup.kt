/*
 * Shows a tip popup inflated from view_scan_card_tip and anchored to a view.
 * ensureContainerMeasured should run before showAboveView, because the offset reads the
 * container's measured width and treats a missing width as 0. Clicks are sent to a
 * TipSelectListener, with the clicked view's tag as the index.
 */
package com.alvevel.phonics.scancard

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Logger

class ScanCardTipPopup(context: Context) : PopupWindow(), View.OnClickListener {
    private var mContainer: FrameLayout? = null
    private var mTipSelectListener: TipSelectListener? = null

    init {
        contentView = View.inflate(context, R.layout.view_scan_card_tip, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A background drawable, here fully transparent, lets a touch outside the focusable popup
        // dismiss it.
        setBackgroundDrawable(ColorDrawable(0))
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        contentView?.apply {
            mContainer = findViewById<View>(R.id.botCardContainer) as FrameLayout?
        }
    }

    fun ensureContainerMeasured() {
        Logger.log("mContainer?.measuredWidth is " + mContainer?.measuredWidth)
        if (mContainer?.measuredWidth!! <= 0) {
            // UNSPECIFIED specs let the container take the size its content wants, so a width
            // exists before the popup is shown.
            mContainer?.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            Logger.log("mContainer?.measuredWidth is " + mContainer?.measuredWidth)
        }
    }

    // Shows the popup below the view, shifted left so its edge lines up with the view's center
    fun showAboveView(view: View) {
        // Example: a 300 px container, a 100 px view and 55 px for the dp term give 300 - 50 - 55
        // = 195, so the popup starts 195 px left of the view's left edge.
        var offset = (mContainer?.measuredWidth ?: 0) - view.measuredWidth / 2 - AndroidPlatformUtil.dpToPx(27.5f, view.context)
        Logger.log(" offset is $offset  AndroidPlatformUtil.dpToPx(33.5f, view.context) ${AndroidPlatformUtil.dpToPx(33.5f, view.context)}")
        showAsDropDown(view, -offset, 0)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.click(v)
        // The clicked view's tag must hold an Int, which is passed on as the index.
        mTipSelectListener?.onItemSelected(this, v?.tag as Int)
    }

    interface TipSelectListener {
        fun onItemSelected(popWindow: ScanCardTipPopup?, index: Int)
    }
}
