/*
 * Runs a phone-verified password change: a code is sent by SMS, then the code is checked, then the
 * new password is submitted. The only shared state is the views, found again by id in each
 * handler, plus the account data in AccountCenter. The send button requests a code through
 * requestVerifyCode. The confirm button runs confirmInput, sendSecurityCode and submitNewPassword
 * in that order, each next step started from the previous step's response callback. A successful
 * password set stores the returned password, saves the account and finishes with RESULT_OK.
 */
package com.alvevel.phonics.account.account

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.account.AccountCenter
import app.account.AccountHelper
import app.http.client.HttpTask
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.R
import com.alvevel.phonics.account.TextVerifyCodeView
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.findBackIcon
import com.obvalia.utils.CharUtils
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.toast.ToastUtil
import org.jetbrains.anko.h_2
import org.json.JSONException
import org.json.JSONObject

open class ModifyPasswordActivityPh : PhBaseActivity() {
    override fun getLayoutId(): Int = 2131492904

    override fun isSwipeBackEnabled(): Boolean {
        intent.getIntExtra("extra_type", 0)
        return true
    }

    override fun initViews() {
        val nav = findViewById<PhNavigationBar>(R.id.img_back)
        val back = nav.findBackIcon()
        back?.setOnClickListener {
            onBackClicked(it)
        }
        val confirm = findViewById<TextView>(R.id.text_confirm)
        confirm.setOnClickListener {
            onConfirmClicked(it)
        }
        val clear = findViewById<ImageView>(R.id.clear)
        clear.setOnClickListener {
            onClearClicked(it)
        }
        // The clear button starts hidden; the watcher below shows it only while the password field
        // holds text.
        clear.setVisibility(View.GONE)
        val editText = findViewById<EditText>(R.id.et_password)
        editText.addTextChangedListener(object: TextWatcher{
            // Emptying the field, by typing or through onClearClicked, also puts back the default
            // hint, removing any validation message left by confirmInput.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    findViewById<ImageView>(R.id.clear).setVisibility(View.GONE)
                    resetHint()
                } else {
                    findViewById<ImageView>(R.id.clear).setVisibility(View.VISIBLE)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        val inputCode = findViewById<TextVerifyCodeView>(R.id.input_text_code)
        // The send button is reset before its listener is attached, so every new screen starts
        // with a usable send button.
        inputCode.resetSendButton()
        inputCode.setOnSendClickListener {
            onSendCodeClicked(it)
        }
    }

    override fun onResumeHook() {
    }

    override fun onPrepareData() {
    }

    private fun onBackClicked(v: View) {
        finishOk()
    }

    private fun onConfirmClicked(v: View) {
        confirmInput()
    }

    private fun onClearClicked(v: View) {
        val editText = findViewById<EditText>(R.id.et_password)
        editText.setText("")
    }

    private fun onSendCodeClicked(v: View) {
        // The button is disabled before the request so repeated taps cannot send duplicate code
        // requests. It is enabled again only when the request fails. On success the countdown
        // takes over.
        findViewById<TextVerifyCodeView>(R.id.input_text_code).setSendClickable(false)
        requestVerifyCode()
    }

    private fun requestVerifyCode() {
        // Any JSONException is only printed, so the request still goes out with whatever fields
        // were added before the failure.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("area", AccountCenter.instance().areaCode())
            jsonObject.put("phone", AccountCenter.instance().phone())
            jsonObject.put("cate", 1)
            jsonObject.put("captchaid", 0)
            jsonObject.put("captchacode", "")
            jsonObject.put("vtype", "security_check")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        NetworkConfig.createRequest(
            "/base/account/auth/vcode/get",
            jsonObject
        ) { httpTask ->
            onVerifyCodeResponse(
                httpTask
            )
        }
    }

    private fun onVerifyCodeResponse(httpTask: HttpTask) {
        // On success the countdown starts and the send button stays disabled. On failure it
        // becomes tappable again and the server's error message is shown.
        if (httpTask.response.success) {
            findViewById<TextVerifyCodeView>(R.id.input_text_code).startCountdown()
        } else {
            findViewById<TextVerifyCodeView>(R.id.input_text_code).setSendClickable(true)
            ToastUtil.show(httpTask.response.errorMessage)
        }
    }

    /**
     * Second step of the confirm chain: a passed code check returns a ticket under data.ent, and
     * that ticket authorises submitNewPassword. On failure the chain stops at a toast.
     */
    private fun onSecurityCodeResponse(httpTask: HttpTask) {
        if (httpTask.response.success) {
            val json = httpTask.response.data.optJSONObject("ent")
            val ticket = json.optString("ticket")
            submitNewPassword(ticket)
        } else {
            ToastUtil.show(httpTask.response.errorMessage)
        }
    }

    /**
     * Last step: the password is taken from the response data, defaulting to an empty string when
     * "pw" is absent, and is then stored and saved before the activity closes.
     */
    private fun onPasswordSetResponse(httpTask: HttpTask) {
        if (httpTask.response.success) {
            val json = httpTask.response.data
            val newPassword = json.optString("pw", "")
            AccountCenter.instance().updatePassword(newPassword)
            AccountCenter.instance().save()
            ToastUtil.show(
                getString(2131821735)
            )
            finishOk()
        } else {
            ToastUtil.show(httpTask.response.errorMessage)
        }
    }

    /**
     * Used both by the back icon and by a successful change, so a caller using launchForResult
     * gets RESULT_OK in either case.
     */
    fun finishOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Restores the default hint text and passes the grey colour to h_2.c, undoing the red applied
     * in confirmInput.
     */
    fun resetHint() {
        val text = findViewById<TextView>(R.id.hint)
        text.setText(getString(2131821350))
        h_2.c(text, "#999999".parseColor())
    }

    /**
     * 确认输入
     */
    fun confirmInput() {
        // A missing code is reported with a toast before the password is checked at all.
        EventTracker.onEvent("Change_Password", "确定点击")
        val code = findViewById<TextVerifyCodeView>(R.id.input_text_code).getInput().toString()
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showRes(2131821056)
            return
        }

        val editText = findViewById<EditText>(R.id.et_password)
        // Only 0 lets the flow continue. The codes -4 and -1 show the same rule about mixing
        // character kinds, and -3 and -2 show the 8 to 16 length limits. Any other non-zero value
        // leaves the hint text unchanged but still turns it red and stops.
        val result = AccountHelper.validatePassword(editText.text.toString())
        when (result) {
            -4 -> {
                findViewById<TextView>(R.id.hint).setText("密码需包含数字、大写字母、小写字母、符号（除空格）的两种或两种以上")
            }

            -3 -> {
                findViewById<TextView>(R.id.hint).setText("密码过短，长度需在8-16位")
            }

            -2 -> {
                findViewById<TextView>(R.id.hint).setText("密码过长，长度需在8-16位")
            }

            -1 -> {
                findViewById<TextView>(R.id.hint).setText("密码需包含数字、大写字母、小写字母、符号（除空格）的两种或两种以上")
            }

            else -> {

            }
        }

        // Red is applied before the result is checked. For a valid password, resetHint straight
        // after restores the default text and grey, so the red never stays visible.
        val text = findViewById<TextView>(R.id.hint)
        h_2.c(text, "#FF5532".parseColor())

        if (result != 0) {
            return
        }
        resetHint()

        sendSecurityCode(code)
    }

    /**
     * First network step of confirming: it sends the entered code with the same area, phone, cate
     * and vtype values used when the code was requested.
     */
    private fun sendSecurityCode(code: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("area", AccountCenter.instance().areaCode())
            jsonObject.put("phone", AccountCenter.instance().phone())
            jsonObject.put("cate", 1)
            jsonObject.put("vtype", "security_check")
            jsonObject.put("code", code)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        NetworkConfig.createRequest(
            "/base/account/phone/code/security/check",
            jsonObject
        ) { httpTask ->
            onSecurityCodeResponse(
                httpTask
            )
        }
    }

    /**
     * The new password is read from the field here and passed through CharUtils.encode, while
     * old_pw is sent exactly as AccountCenter holds it.
     */
    private fun submitNewPassword(ticket: String) {
        val jsonObject = JSONObject()
        try {
            val editText = findViewById<EditText>(R.id.et_password)
            jsonObject.put("pw", CharUtils.encode(editText.text.toString()))

            jsonObject.put("phone", AccountCenter.instance().phone())
            jsonObject.put("token", AccountCenter.instance().token())
            jsonObject.put("ticket", ticket)
            jsonObject.put("old_pw", AccountCenter.instance().password())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        NetworkConfig.createRequest(
            "/base/account/password/security/set",
            jsonObject
        ) { httpTask ->
            onPasswordSetResponse(
                httpTask
            )
        }
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            // No extra is set here, so the activity reads extra_type as its default 0, the same
            // value startWithRoute sets explicitly.
            activity.startActivity(
                Intent(
                    activity,
                    ModifyPasswordActivityPh::class.java
                )
            )
        }

        @JvmStatic
        fun launchForResult(activity: Activity, requestCode: Int) {
            // The class name is mapped to the route path in Router before the activity starts. The
            // same registration is repeated in startWithRoute.
            Router.instance().register(
                Pair<String, String>(
                    ModifyPasswordActivityPh::class.java.name,
                    "/account/modify/passwd"
                )
            )
            val intent = Intent(activity, ModifyPasswordActivityPh::class.java)
            // extra_type 1 marks a launch that expects a result, as against 0 for the other launch
            // helpers.
            intent.putExtra("extra_type", 1)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startWithRoute(activity: Activity) {
            Router.instance().register(
                Pair<String, String>(
                    ModifyPasswordActivityPh::class.java.name,
                    "/account/modify/passwd"
                )
            )
            val intent = Intent(activity, ModifyPasswordActivityPh::class.java)
            intent.putExtra("extra_type", 0)
            activity.startActivity(intent)
        }
    }
}
