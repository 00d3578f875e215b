/*
 * Home page title bar whose only interactive element is the message icon; tapping it opens the
 * message screen.
 */
package com.alvevel.phonics.home.v6.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.phonics.R
import com.alvevel.phonics.im.message.MessageActivityPh
import kotlinx.android.synthetic.main.view_home_title.view.*

class HomeTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {

    init {
        inflate(context, R.layout.view_home_title, this)
        // Only ivMessage registers this listener, so every onClick comes from the message icon.
        ivMessage.setOnClickListener(this)

    }


    /**
     * 点击消息
     */
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        MessageActivityPh.openMessages(v?.context)
    }
}
