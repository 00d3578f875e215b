/*
 * An error panel that starts hidden. showHint displays a message with a reload button, and tapping
 * reload hides the panel and forwards the click to refreshListener. After dismiss is called, later
 * hints appear as a toast instead of the panel.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.toast.ToastUtil

class NormalEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), View.OnClickListener {
    var refreshListener: View.OnClickListener? = null
    /**
     * No member resets this flag, so after dismiss the panel stays hidden for the rest of this
     * view's life.
     */
    private var dismissed = false

    init {
        FrameLayout.inflate(context, LayoutRes.view_normal_empty, this)
        this.visibility = View.GONE

        findViewById<TextView>(ViewIds.tvReload).setOnClickListener(this)
    }

    /**
     * 不在显示错误信息
     */
    fun dismiss() {
        this.dismissed = true
        visibility = View.GONE
    }

    /**
     * 显示错误信息
     */
    fun showHint(msg: String?) {
        // A null message falls back to the built-in default text.
        val msg = msg ?: "网络好像不太给力, 请稍后再试"
        if (dismissed) {
            ToastUtil.show(msg)
            visibility = View.GONE
            return
        }

        findViewById<TextView>(ViewIds.tvHint).text = msg
        visibility = View.VISIBLE
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        this.visibility = View.GONE
        this.refreshListener?.onClick(v)
    }
}
