/*
 * Provides an abstract form screen with one text field, a description and a next button.
 * Subclasses fill leftText, descText, buttonText and hintText before initViews copies them into
 * the views, adjust the field in setupInputView, and receive the typed text through
 * onInputSubmitted when the next button is tapped.
 */
package com.alvevel.phonics.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import kotlinx.android.synthetic.main.activity_edit_text_ph.*

@SuppressLint("Registered")
abstract class EditTextActivityPh : PhBaseActivity(), View.OnClickListener {
    // Read only in initViews, so a value assigned after initViews has run does not reach the
    // views.
    protected var leftText: String? = null
    protected var descText: String? = null
    protected var buttonText: String? = null
    protected var hintText: String? = null

    protected abstract fun onInputSubmitted(input: String?)

    protected abstract fun setupInputView()

    private fun getInputText(): String {
        return etInput.text.toString()
    }

    override fun initViews() {
        navigationBar?.setLeftText(leftText)
        etInput.hint = hintText
        tvDesc.text = descText
        bnNext.text = buttonText
        setupInputView()
        // Places the caret after any text already in the field; for example, if setupInputView
        // prefills three characters, the selection becomes 3.
        if (etInput.text != null) {
            etInput.setSelection(etInput.text!!.length)
        }
    }

    @AutoClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bnNext -> onInputSubmitted(getInputText())
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils2.bindEditText(etInput, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_text_ph
    }

    protected override fun onPrepareData() {
    }

    override fun onResumeHook() {
        bnNext.setOnClickListener(this)
    }
}
