/*
 * Collects a password for phone registration and submits it together with the phone number,
 * country code and verification code that the launching screen passes in. Both launchers store
 * those three values under the keys "keyPhone", "keyVeritifyCode" and "countryCode", and
 * isSwipeBackEnabled reads them back into fields; when there are no extras it returns false
 * without reading anything. Typing in the password field toggles the clear icon and the confirm
 * button. Confirm runs AccountHelper.validatePassword, shows a message for each negative code, and
 * calls register only on 0; the register callback finishes the screen with RESULT_OK on success.
 */
package com.alvevel.phonics.account.account

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.findBackIcon
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.toast.ToastUtil
import app.account.AccountHelper
import app.account.RegisterTask
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import org.jetbrains.anko.h_2

open class SetPasswordActivityPh : PhBaseActivity() {

    /**
     * Filled from the intent extras in isSwipeBackEnabled; it stays null when no extras are
     * present, and that null is passed as-is to registerByPhone.
     */
    private var phone: String? = null
    private var verifyCode: String? = null
    private var countryCode: String? = null
    /**
     * Set by trimPassword right before each registration request.
     */
    private var password: String? = null
    /**
     * Back icon handler: it reports RESULT_CANCELED to the caller before closing.
     */
    fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun register() {
        trimPassword()
        // The callback is the only path that closes the screen after a submit; on failure the
        // screen stays open and the returned message is shown through ToastUtil.
        AppGlobals.getAppComponent().registerByPhone(countryCode,phone, verifyCode, password,
                object  :
                        RegisterTask.Callback {
                    override fun onResult(result: Boolean, message: String?) {
                        if (result) {
                            Toast.makeText(this@SetPasswordActivityPh, this@SetPasswordActivityPh.getString(2131821735), Toast.LENGTH_SHORT)
                                    .show()
                            // RESULT_OK tells the screen that launched this one that registration
                            // succeeded, before this screen closes.
                            this@SetPasswordActivityPh.setResult(Activity.RESULT_OK)
                            this@SetPasswordActivityPh.finish()
                        } else {
                            ToastUtil.show(message)
                        }
                    }

                })
    }

    // Stores the raw input as the password and returns it without leading/trailing characters <= ' '
    private fun trimPassword(): String {
        var newPassword = findViewById<EditText>(R.id.et_password).text.toString()
        password = newPassword
        // fillStr is a phase flag: it is 0 while skipping characters at the front and 1 once a
        // visible character is found, after which the scan moves in from the back. Example: "  ab
        // " ends with start 2 and end 3, giving "ab". For all-blank input such as "  ", start
        // passes end and the result is empty.
        var start = 0
        var end = newPassword.length - 1
        var fillStr = 0
        while (start <= end) {
            var mayFillStr = newPassword[if (fillStr == 0) start else end].toInt() <= ' '.toInt()
            if (fillStr == 0) {
                if (!mayFillStr) {
                    fillStr = 1
                } else {
                    start++
                }
            } else {
                if (!mayFillStr) {
                    break
                }
                end--
            }
        }
        newPassword = newPassword.subSequence(start, end + 1).toString()
        return newPassword
    }

    /**
     * Restores the neutral hint text; it is called when the field becomes empty and right before a
     * valid password is registered.
     */
    fun showDefaultHint() {
        val hint: TextView = findViewById(R.id.hint)
        hint.setText(getString(2131821350))
        h_2.c(hint, parseColor("#999999"))
    }

    override fun onPrepareData() {
    }

    override fun getLayoutId(): Int {
        return 2131492917
    }

    override fun isSwipeBackEnabled(): Boolean {
        // Besides answering the base class, this override is where the launch extras are copied
        // into the fields.
        if (intent == null || intent?.getExtras() == null) {
            return false
        }
        phone = intent?.getExtras()?.getString("keyPhone")
       countryCode = intent?.getExtras()?.getString("countryCode")
        verifyCode = intent?.getExtras()?.getString("keyVeritifyCode")
        return true
    }

    override fun initViews() {
        val etPassword: EditText = findViewById(R.id.et_password)
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        val confirm: TextView = findViewById(R.id.text_confirm)
        // The confirm view is looked up again on each click instead of using the captured confirm.
        confirm.setOnClickListener({ this.onSubmit(findViewById<TextView>(R.id.text_confirm))  })
        val navigationBar= findViewById<View>(R.id.img_back) as PhNavigationBar
        val imgBack = navigationBar.findBackIcon()
        imgBack?.setOnClickListener({ this.cancel() })
        var clear = findViewById<ImageView>(R.id.clear)
        clear.setOnClickListener({ findViewById<EditText>(R.id.et_password).setText("") })
        // The clear icon starts hidden and confirm starts disabled because the field begins empty;
        // afterTextChanged keeps both in step after that.
        findViewById<ImageView>(R.id.clear).setVisibility(View.GONE)
        findViewById<TextView>(R.id.text_confirm).setEnabled(false)
        val inputEtv =  findViewById<EditText>(R.id.et_password)
        inputEtv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field hides clear, disables confirm and resets the hint; any text shows
                // clear and enables confirm again.
                if (s == null || s.isEmpty()) {
                   findViewById<ImageView>(R.id.clear).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.text_confirm).setEnabled(false)
                    showDefaultHint()
                } else {
                    findViewById<ImageView>(R.id.clear).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.text_confirm).setEnabled(true)
                }
            }

        })
    }

    override fun onResumeHook() {
    }

    /**
     * A RESULT_OK from a screen started from here is passed straight up, so the whole flow closes
     * together.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    fun onSubmit(v: View?) {
        // Codes -4 to -1 each set a hint: -3 means too short and -2 too long (both name the 8–16
        // range), while -4 and -1 ask for a mix of character types. Any other nonzero code leaves
        // the hint text unchanged.
        var validationResult = AccountHelper.validatePassword(findViewById<EditText>(R.id.et_password).text.toString())
        when(validationResult){
           -4->{ findViewById<TextView>(R.id.hint).setText("密码需包含数字、大写字母、小写字母、符号（除空格）的两种或两种以上")}
           -3->{findViewById<TextView>(R.id.hint).setText("密码过短，长度需在8-16位")}
           -2->{findViewById<TextView>(R.id.hint).setText("密码过长，长度需在8-16位")}
           -1->{findViewById<TextView>(R.id.hint).setText("密码需包含数字、大写字母、小写字母、符号（除空格）的两种或两种以上")}
        }
        val hint: TextView = findViewById(R.id.hint)
        // This call runs for every result; on 0, showDefaultHint immediately repeats it with
        // "#999999" along with the default text.
        h_2.c(hint, parseColor("#FF5532"))
        when (validationResult) {
            0 -> {
                showDefaultHint()
                register()
            }
        }
    }

    companion object {
        @JvmStatic
        fun launchByRoute(activity: Activity?, countryCode:String?,phone:String?,verifyCode:String?, requestCode: Int) {
            // Routes to "/account/register/setpasswd" with the same three extras keys that
            // isSwipeBackEnabled reads, plus the request code.
            val params = RouteParams()
            params.put("keyPhone", phone)
            params.put("keyVeritifyCode", verifyCode)
            params.put("countryCode", countryCode)
            params.put("request_code", requestCode)
            Router.get().navigate(activity, "/account/register/setpasswd", params)
        }

        @JvmStatic
        fun launchForResult(activity: Activity, countryCode:String?,phone:String?,verifyCode:String?, requestCode: Int) {
            // Direct alternative to the route: it uses the same extras and starts the screen for a
            // result, so RESULT_OK or RESULT_CANCELED reaches the caller's onActivityResult.
            val intent = Intent(activity, SetPasswordActivityPh::class.java)
            intent.putExtra("keyPhone", phone)
            intent.putExtra("keyVeritifyCode", verifyCode)
            intent.putExtra("countryCode", countryCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
