/*
 * Exit confirmation panel that inflates its layout and forwards clicks on three image buttons to
 * two optional callbacks. The left button calls onDismissListener, and both the close and right
 * buttons call onConfirmListener. Each click goes to AutoClickHelper.trackClick before dispatch,
 * and setLeftSec sets tvDesc to a fixed string.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

class QuizExitView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {

    var onDismissListener: (() -> Unit)? = null
    var onConfirmListener: (() -> Unit)? = null

    init {
        inflate(context, LayoutIds.view_quiz_exit, this)
        findViewById<ImageView>(Id.ivLeftBtn).setOnClickListener(this)
        findViewById<ImageView>(Id.ivClose).setOnClickListener(this)
        findViewById<ImageView>(Id.ivRightBtn).setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        val id = v?.id
        when {
            id == Id.ivLeftBtn -> {
                // Both callbacks are nullable and skipped when unset, so a click before they are
                // assigned does nothing.
                onDismissListener?.invoke()
            }
            id == Id.ivClose || id == Id.ivRightBtn -> {
                onConfirmListener?.invoke()
            }
        }
    }

    fun setLeftSec(sec: Int) {
        findViewById<TextView>(Id.tvDesc).text = "坚持就是胜利呀！"
    }
}
