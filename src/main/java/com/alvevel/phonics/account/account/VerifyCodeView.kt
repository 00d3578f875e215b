/*
 * Shows a fixed-length verification code as four separate boxes, while the typing itself happens
 * in one edit text whose cursor is hidden. After every edit the full text is stored in
 * editContent, handed to myTextWatcher, and split into one character per box. updateSelection then
 * marks filled boxes as selected and gives the first empty box the focus state. The four box views
 * are looked up in init before initListeners attaches the watcher, because the watcher writes into
 * codeViews.
 */
package com.alvevel.phonics.account.account

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.widget.PhMyEditText

/**
 * 自定义验证码输入框，与方形输入框联动
 */
class VerifyCodeView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    //验证码中字符个数
    private val codeLength = 4
    // 验证码输入框
    private var codeViews: Array<TextView?>
    fun getMyEtInput(): PhMyEditText? {
        return findViewById(R.id.editText)
    }

    /**
     * Null until the first edit; after that it holds the whole edit text content, even beyond four
     * characters.
     */
    var editContent: String? = null
        private set
    /**
     * Receives the full text after each change, or "" if editContent is null.
     */
    var myTextWatcher: ((String)->Unit)? = null

    private fun initListeners() {
        val myEt: PhMyEditText = findViewById(R.id.editText)
        myEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                editContent = findViewById<PhMyEditText>(R.id.editText).getText().toString()
                if (myTextWatcher != null){
                    myTextWatcher!!.invoke(editContent?:"")
                }
                // Characters past index 3 are not shown, and a box whose index is beyond the text
                // is cleared. Example: "12" fills boxes 0 and 1 and empties boxes 2 and 3.
                for (i in 0 until codeLength) {
                    if (i < editContent!!.length) {
                        codeViews[i]!!.setText(editContent!![i].toString())
                    } else {
                        codeViews[i]!!.setText("")
                    }
                    updateSelection(true)
                }
            }
        })
        findViewById<PhMyEditText>(R.id.editText).setOnFocusChangeListener(OnFocusChangeListener { view, hasFocus -> updateSelection(hasFocus) })
    }

    /**
     * With "12" entered, boxes 0 and 1 become selected, and box 2, the first empty one, is set to
     * focusable. If all four boxes are filled, selectionIndex stays 0.
     */
    fun updateSelection(focusable: Boolean) {
        var selectionIndex = 0
        var isAllChecked = false
        for (i in codeViews.indices) {
            if (codeViews[i] != null) {
                codeViews[i]!!.isSelected = codeViews[i]!!.text.toString().isNotEmpty()
            }
            // the first empty box gets the selection
            if (codeViews[i]?.text.toString().isNullOrEmpty() && !isAllChecked) {
                selectionIndex = i
                isAllChecked = true
            }
        }
        if (selectionIndex == -1){
            selectionIndex = 0
        }
        if (selectionIndex < codeViews.size && selectionIndex > -1) {
            codeViews[selectionIndex]?.isSelected = focusable
        }
    }

    init {
        // Inflating first is what lets code1 to code4 and editText be found below.
        inflate(context, 2131493287, this)
        codeViews = arrayOfNulls(codeLength)
        codeViews[0] = findViewById<View>(R.id.code1) as TextView
        codeViews[1] = findViewById<View>(R.id.code2) as TextView
        codeViews[2] = findViewById<View>(R.id.code3) as TextView
        codeViews[3] = findViewById<View>(R.id.code4) as TextView
        val myEt: PhMyEditText = findViewById(R.id.editText)
        myEt.setCursorVisible(false)
        initListeners()
    }
}
