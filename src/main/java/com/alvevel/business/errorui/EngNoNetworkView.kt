/*
 * No-network view that inflates its layout into itself and lets the caller attach a retry action
 * to the refresh text. All constructors chain to the three-argument one, which binds refresh, so
 * it is set before setRefreshClickListener can run; a later call replaces the earlier listener.
 */
package com.alvevel.business.errorui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.network.error.R

class EngNoNetworkView : ConstraintLayout {
    private lateinit var refresh: AppCompatTextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context?, attrs: AttributeSet?) {
        inflate(context, R.layout.eng_error_no_network_view, this)
        refresh = findViewById(R.id.eng_no_net_refresh)
    }

    fun setRefreshClickListener(listener: View.OnClickListener) {
        refresh.setOnClickListener(listener)
    }
}
