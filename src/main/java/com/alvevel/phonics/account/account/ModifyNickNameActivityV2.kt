/*
 * Edits a nickname on a data-binding screen built on PhonicsBaseActivity. A Koin view model is
 * handed this activity as its view. onCreate sets up the field: hint, GBK length filter, cursor at
 * the end, and focus. It also sets up the nav bar. The back button and the onBound callback of
 * PhoneBindListener both finish the activity. The companion opens the editor directly or through a
 * route, and it provides a binding adapter that places the cursor.
 */
package com.alvevel.phonics.account.account

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.databinding.BindingAdapter
import app.media.ScreenUtils2
import com.alvevel.phonics.R
import com.alvevel.phonics.account.account.viewmodel.ModifyNickNameViewModel
import com.alvevel.phonics.base.view.TextUtil
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.ActivityEditText2Binding
import com.google.android.material.textfield.TextInputEditText
import kotlinx.android.synthetic.main.activity_edit_text_2.*
import com.alvevel.phonics.base.utils.Router
import app.core.route.RouteParams
import org.koin.androidx.viewmodel.ext.android.getViewModel

open class ModifyNickNameActivityV2 : PhonicsBaseActivity<ActivityEditText2Binding, ModifyNickNameViewModel>(), PhoneBindListener {
    private val nickNameViewModel: ModifyNickNameViewModel by lazy {
        // Created on first access and reused by every later read of viewModel.
        getViewModel(ModifyNickNameViewModel::class)
    }

    override val variableId: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.activity_edit_text2   // the layout the binding mapper knows (ActivityEditText2Binding)

    override val viewModel: ModifyNickNameViewModel
        get() = nickNameViewModel

    override fun onBound() {
        // Also wired to the back button, so both paths simply close the screen.
        finish()
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        etInput.hint = "请填写宝贝昵称(最多7个汉字)"
        bnNext.text = getString(R.string.confirm)
        viewModel.setView(this)
        navBar.setLeftText("宝贝昵称")
        rootView.setBackgroundColor(Color.WHITE)
        // In GBK each Chinese character takes two bytes, so if the filter counts bytes, 14 allows
        // seven such characters.
        etInput.filters = arrayOf(TextUtil.GbkLengthFilter(14))
        // Puts the cursor after any existing text, or at 0 when the text is null.
        etInput.setSelection(etInput.text?.length ?: 0)
        navBar.backView.setOnClickListener { onBound() }
        ScreenUtils2.focusInput(etInput, this)
    }

    companion object {
        @JvmStatic
        fun startNickNameEditor(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, ModifyNickNameActivityV2::class.java)
            // Only a positive code asks for a result; 0 or a negative value starts the activity
            // without one.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }

        fun openUsernameEditor(activity: Activity?, requestCode: Int) {
            // Opens by route path instead of by class, and passes the code in params under
            // "request_code".
            val params = RouteParams()
            params.put("request_code", requestCode)
            Router.getInstance().route(activity, "/user/modify/username", params)
        }

        @BindingAdapter("myInputSelection")
        @JvmStatic
        fun bindNickNameLength(etInput: TextInputEditText, index: Int) {
            val textLength = etInput.text?.length
            // Moves the cursor only when the field has text and the index is no greater than its
            // length. For example, index 5 with a length of 3 is ignored.
            if (textLength != null && index <= textLength) {
                etInput.setSelection(index)
            }
        }
    }

}
