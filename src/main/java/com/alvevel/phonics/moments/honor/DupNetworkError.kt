/*
 * Network failure panel with a tip message and a separate clickable text, built on DupBaseView
 * from the layout that getLayout returns. Only the clickable text receives the listener, so taps
 * elsewhere on the panel are not handled here.
 */
package com.alvevel.phonics.moments.honor

import com.alvevel.phonics.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * DupNetworkError 网络失败的ui
 */
class DupNetworkError @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : DupBaseView(context, attrs, defStyleAttrs) {

    private val tipTextView: TextView
    private val clickTextView: TextView

    init {
        this.tipTextView = findViewById(R.id.textTip)
        this.clickTextView = findViewById(R.id.textClick)
    }

    override fun getLayout(): Int {
        return 2131493091
    }

    fun setClickText(clickText: String) {
        this.clickTextView.text = clickText
    }

    fun setTipText(tipText: String) {
        this.tipTextView.text = tipText
    }

    fun setOnclickListener(listener: View.OnClickListener) {
        // Attached to the click text alone; a later call replaces the earlier listener.
        this.clickTextView.setOnClickListener(listener)
    }
}
