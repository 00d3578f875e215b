/*
 * Empty-state view that inflates its layout into itself and exposes only the message text. Each
 * constructor chains to the three-argument one, so initViews runs once per instance and
 * noDataTextView is bound before setContent can be called.
 */
package com.alvevel.business.errorui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.network.error.R

class EngNoDataView : ConstraintLayout {
    private lateinit var noDataTextView: AppCompatTextView
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews(context, attrs)
    }

    private fun initViews(context: Context?, attrs: AttributeSet?) {
        inflate(context, R.layout.eng_error_data_view, this)
        noDataTextView = findViewById(R.id.eng_no_data_text)
    }

    fun setContent(content: String) {
        noDataTextView.text = content
    }
}
