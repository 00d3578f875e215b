/*
 * Two-choice prompt with a tip line and negative and positive text buttons, built on DupBaseView
 * from the layout that getLayout returns. Callers set each text and each click callback
 * separately. The callbacks attach to the text views themselves, and setPositive changes only the
 * positive label.
 */
package com.alvevel.phonics.moments.honor

import com.alvevel.phonics.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class DupTwoChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0) : DupBaseView(context, attrs, defStyleAttrs) {

    private val tipText: TextView
    private val negativeText: TextView
    private val positiveText: TextView

    init {
        this.tipText = findViewById(R.id.textTip)
        this.negativeText = findViewById(R.id.textNegative)
        this.positiveText = findViewById(R.id.textPositive)
    }

    override fun getLayout(): Int {
        return 2131493093
    }

    fun setNegativeClick(callback: (View) -> Unit) {
        // The lambda becomes a View.OnClickListener, and a later call replaces it.
        this.negativeText.setOnClickListener(callback)
    }

    fun setNegativeText(text: String) {
        this.negativeText.text = text
    }

    fun setPositive(text: String) {
        this.positiveText.text = text
    }

    fun setPositiveClick(callback: (View) -> Unit) {
        this.positiveText.setOnClickListener(callback)
    }

    fun setTipText(text: String) {
        this.tipText.text = text
    }
}
