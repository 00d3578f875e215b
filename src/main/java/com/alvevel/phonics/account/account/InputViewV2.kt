/*
 * Wraps an inflated input row for account screens: a left label, a text field, and right-side text
 * and image. Each constructor inflates the layout before binding ButterKnife, so the annotated
 * handler is attached to the field. Typing reaches the optional TextChangeListener as a non-null
 * string. The setters change the hint, content, left prefix and right controls, and both right
 * controls share one click listener.
 */
package com.alvevel.phonics.account.account

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.ButterKnife
import butterknife.OnTextChanged
import com.alvevel.phonics.R
import com.obvalia.utils.AppUtils
import kotlinx.android.synthetic.main.view_input_v2.view.*

class InputViewV2 : ConstraintLayout {
    // Optional: while it is null, text changes are ignored.
    private var textChangeListener: TextChangeListener? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_input_v2, this, true)
        ButterKnife.bind(this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_input_v2, this, true)
        ButterKnife.bind(this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_input_v2, this, true)
        ButterKnife.bind(this)
    }

    // Never actually null, because a null editable yields "".
    val input: String?
        get() = etInput.text?.toString() ?: ""

    @OnTextChanged
    fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
        val listener = textChangeListener
        if (listener != null) {
            listener.onTextChanged(input?.toString() ?: "")
        }
    }

    fun setCountryCode(countryCode: String?) {
        // A null or empty code leaves the left text as it is; "86" becomes "+86".
        if (countryCode != null && countryCode.isNotEmpty()) {
            textLeft.text = "+" + countryCode
        }
    }

    fun setHint(hint: String?) {
        etInput.hint = hint
    }

    fun setInput(content: String?) {
        etInput.setText(content)
    }

    fun setInputViewConfig(inputViewConfig: InputViewConfig) {
        textRight!!.text = inputViewConfig.label
    }

    fun setLeftText(text: String?) {
        textLeft.text = text
    }

    fun setOnTextChangedListener(textChangeListener: TextChangeListener?) {
        this.textChangeListener = textChangeListener
    }

    fun setRightClickListener(onClickListener: View.OnClickListener?) {
        // The listener goes on both the text and the image, so tapping either one triggers the
        // same action.
        textRight.setOnClickListener(onClickListener)
        imgRight.setOnClickListener(onClickListener)
    }

    fun setRightDrawable(bitmap: Bitmap?) {
        bitmap?.let {
            // Keep the bitmap's aspect ratio at a height of 40dp.
            val width = bitmap.width * AppUtils.dpToPx(40f, context) / bitmap.height
            // Example: for a 100x50 bitmap, with 40dp at 120 px, the width is 100*120/50 = 240 px.
            // A null bitmap skips the resizing and clears the image.
            imgRight.layoutParams.width = width
        }
        imgRight.setImageBitmap(bitmap)
    }

    fun setRightText(text: String?) {
        textRight.text = text
    }

    interface TextChangeListener {
        fun onTextChanged(text: String?)
    }

    class InputViewConfig {
        val label: String?
            get() = throw NullPointerException()
    }
}
