/*
 * Runs the screen where the user types a 4-digit SMS verification code, together with a 60-second
 * resend countdown and a picture-code dialog. The view model drives it: `onCreate` wires the code
 * view and registers LiveData observers, and each observer updates either the screen hint or the
 * open dialog. The `secVCode` button and `countdownRunnable` share `lastSendTime`. Every resend
 * path that the view model accepts restarts the countdown. `dialogPresenter` is set only while the
 * picture dialog is open, and the dialog callbacks do nothing without it.
 */
package com.alvevel.phonics.account.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.TextView
import com.alvevel.phonics.R
import com.alvevel.phonics.account.account.viewmodel.PhInputVCodeViewModel
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.account.CodeRequestConfig
import com.alvevel.phonics.base.account.VerifyCodeResult
import com.alvevel.phonics.base.account.ViewState
import com.alvevel.phonics.base.extension.setNumericInput
import com.alvevel.phonics.base.extension.showKeyboard
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.PictureCodeView
import com.alvevel.phonics.base.view.activity.PhonicsBaseActivity
import com.alvevel.phonics.databinding.ActivityAcInputVerifyCodeBinding
import com.alvevel.phonics.ui.span.SpanUtils
import com.tencent.bugly.crashreport.CrashReport
import com.obvalia.utils.dialog.BYBaseDialog
import app.analytics.ReportManager
import infra.common.image.load.ImageLoader2
import org.koin.androidx.viewmodel.ext.android.viewModel

open class PhInputVerifyCodeActivity : PhonicsBaseActivity<ActivityAcInputVerifyCodeBinding, PhInputVCodeViewModel>(), AccountEventListener {

    /**
     * Epoch millis of the last accepted send. It stays 0 until `startCountdown` runs, and
     * `updateCountdown` measures the 60 seconds from it.
     */
    private var lastSendTime = 0L
    private var dialogPresenter: DialogPresenter? = null


    override val variableId: Int
        get() = 2

    override val layoutId: Int
        get() = R.layout.activity_ac_input_verify_code

    /**
     * Read lazily from the launching intent. It is null when the extra is missing or has another
     * type, and it is passed on to `submitVCode` unchanged.
     */
    val codeRequestConfig by lazy {
        intent?.getSerializableExtra("data") as? CodeRequestConfig
    }

    val viewState by lazy {
        intent?.getSerializableExtra("data1") as? ViewState
    }

    override val viewModel: PhInputVCodeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val etInput = findViewById<VerifyCodeView>(R.id.vCode).getMyEtInput()
        etInput?.showKeyboard()
        etInput?.setNumericInput()
        viewModel.setView(this)
        findViewById<TextView>(R.id.text_title).text = "输入验证码"
        findViewById<TextView>(R.id.text_title_hint).text =
            "验证码已发送至 +${viewModel.countryCode} ${viewModel.userToken}"

        // A complete 4-digit code is submitted right away
        findViewById<VerifyCodeView>(R.id.vCode).myTextWatcher = {
            if (it.length == 4) {
                // With a full code, the `fromPage` check picks between `submitVCode`, which gets
                // the intent extras, and `requestVoiceCode`.
                if (isThirdPart()) {
                    viewModel.submitVCode(it, codeRequestConfig, viewState)
                } else {
                    viewModel.requestVoiceCode(it)
                }
            } else {
                // While fewer than 4 digits are entered, the screen hint is cleared.
                findViewById<TextView>(R.id.hintInAct).text = ""
            }
        }
        // Starts the countdown at once, since reaching this screen means a code has already been
        // sent.
        startCountdown()
        viewModel.isModifyPhone = isThirdPart()
        viewModel.isModifyPhoneWithPassword = viewState?.isVisible ?: false
        // Triggers a send with the stored picture code, or an empty string when there is none. The
        // observers below receive the outcome through LiveData.
        viewModel.verifyImageCode(viewModel.pcode ?: "")

        findViewById<TextView>(R.id.secVCode).setOnClickListener { onSecVCodeClick() }
        viewModel.errorMessageLiveData.observe(this) {
            onHintChanged(it)
        }
        viewModel.loadingLiveData.observe(this) {
            onVCodeDone(it)
        }
        viewModel.errorLiveData.observe(this) {
            setDialogHint(it)
        }
        viewModel.phoneLiveData.observe(this) {
            setDialogImage(it)
        }
        viewModel.vCodeResultLiveData.observe(this) {
            onImageCodeResult(it)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending tick so that the runnable cannot touch views after the activity is
        // destroyed.
        findViewById<TextView>(R.id.secVCode).removeCallbacks(countdownRunnable)
    }

    override fun onRetry() {

    }

    private fun onHintChanged(it: String?) {
        if (it == null) {
            return
        }
        findViewById<TextView>(R.id.hintInAct).text = it
    }


    private fun onVCodeDone(it: Boolean?) {
        // A true value closes the picture dialog and drops the presenter, so `setDialogHint` and
        // `setDialogImage` do nothing afterwards.
        if (it == true) {
            dialogPresenter?.dismissDialog()
            dialogPresenter = null
            findViewById<TextView>(R.id.hintInAct).text = ""
        }
    }


    private fun setDialogHint(it: String?) {
        val view = dialogPresenter?.contentView as? PictureCodeView
        view?.hintInDlg?.text = it
    }


    private fun setDialogImage(it: String?) {
        val view = dialogPresenter?.contentView as? PictureCodeView
        view ?: return
        // Loads the value from `phoneLiveData` into the dialog's right-hand image. The same image
        // is clickable and asks for a fresh picture code.
        ImageLoader2.loadImage(view.inputView?.rightImage, it)
    }


    private fun onSecVCodeClick() {
        // The countdown restarts only when the view model accepts the resend request. Otherwise
        // the button stays clickable.
        if (viewModel.verifyImageCode(viewModel.pcode ?: "")) {
            startCountdown()
        }
    }

    private fun onImageRefreshClick() {
        viewModel.fetchImageCode()
    }

    private fun onDialogCloseClick() {
        finish()
    }

    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of Back closes the whole screen and consumes the event. The key-up and
        // all other keys fall through to the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            finish()
            return true
        }
        return false
    }

    private fun onDialogYesClick(view: PictureCodeView) {
        val code = view.inputView?.inputEdit?.text.toString()
        // The entered picture code goes to the view model, and the countdown restarts only when it
        // is accepted.
        if (viewModel.submitImageCode(code)) {
            startCountdown()
        }
    }

    // Shows the picture code dialog when the server asks for it
    private fun onImageCodeResult(it: VerifyCodeResult?) {
        // A null result or `sent != true` changes nothing. When it is true, the countdown is
        // stopped and the button is enabled before the dialog opens.
        if (it?.sent != true) {
            return
        }
        resetCountdown()

        val presenter = DialogPresenter.Factory.create(this, 10)
        this.dialogPresenter = presenter
        val view = presenter.contentView as? PictureCodeView
        if (view != null) {
            view.inputView?.rightImage?.setOnClickListener {
                onImageRefreshClick()
            }
            view.yesView?.setOnClickListener {
                onDialogYesClick(view)
            }
            view.inputView?.inputEdit?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    view.hintInDlg?.text = ""
                }

            })
            view.closeDlg?.setOnClickListener { onDialogCloseClick() }
        }
        val builder = presenter.getDialogBuilder()
        builder.setUseHelper(false)
        builder.setDimAmount(0.45f)
        builder.setCancelable(true)
        // Posted so that the key listener is bound on a later main-loop pass, after `show()`
        // below. If `contentView` is null, no Back handling is installed.
        presenter.contentView?.post {
            bindDialogKeyListener(presenter)
        }
        presenter.show()
    }

    private fun bindDialogKeyListener(presenter: DialogPresenter) {
        val dialog = presenter.dialog as? BYBaseDialog
        dialog?.dialog?.setOnKeyListener { di, keyCode, event ->
            onDialogKey(di, keyCode, event)
        }
    }

    private val countdownRunnable = object : Runnable {
        override fun run() {
            if (updateCountdown()) {
                // Re-posts itself every 500 ms while `updateCountdown` reports time left, so the
                // displayed seconds change at least once per second.
                findViewById<TextView>(R.id.secVCode).postDelayed(this, 500)
            }
        }
    }

    fun startCountdown() {
        // Clears any tick that is already queued first, so repeated starts never run two loops at
        // once. `lastSendTime` is set before the posted tick runs on the main thread.
        findViewById<TextView>(R.id.secVCode).removeCallbacks(countdownRunnable)
        findViewById<TextView>(R.id.secVCode).post(countdownRunnable)
        lastSendTime = System.currentTimeMillis()
        updateCountdown()
    }

    // Refreshes the resend button; returns true while the countdown is still running
    private fun updateCountdown(): Boolean {
        // Elapsed seconds are truncated by integer division. For example, after 12.7 s: 60 - 12 =
        // 48, so "48秒…" is shown. After 60 s or more, the duration is 0 or negative and the button
        // re-enables.
        val duration = 60 - (System.currentTimeMillis() - lastSendTime) / 1000
        val clickable = duration <= 0

        if (clickable) {
            findViewById<TextView>(R.id.secVCode).isClickable = true
            findViewById<TextView>(R.id.secVCode).setTextColor(resources.getColor(R.color.font_main))
            findViewById<TextView>(R.id.secVCode).text = "重新获取验证码"
            return false
        } else {
            val countdownText = duration.toString() + "秒"
            // Colours only the leading "N秒" part, whose length comes from `countdownText`. The
            // rest of the sentence stays in the view's gray text colour.
            val spanString = SpanUtils.colorSpan(
                0, countdownText.length, "${countdownText}后重新获取验证码",
                resources.getColor(R.color.font_main)
            )
            findViewById<TextView>(R.id.secVCode).isClickable = false
            findViewById<TextView>(R.id.secVCode).setTextColor(resources.getColor(R.color.font_gray))
            findViewById<TextView>(R.id.secVCode).text = spanString
        }
        return true
    }

    fun resetCountdown() {
        // Stops the loop without touching `lastSendTime` and leaves the button in the same state
        // as an expired countdown.
        findViewById<TextView>(R.id.secVCode).removeCallbacks(countdownRunnable)
        findViewById<TextView>(R.id.secVCode).isClickable = true
        findViewById<TextView>(R.id.secVCode).setTextColor(resources.getColor(R.color.font_main))
        findViewById<TextView>(R.id.secVCode).text = "重新获取验证码"
    }

    fun isThirdPart(): Boolean {
        val fromPage = intent?.getStringExtra("fromPage")?:null
        // True only when the `fromPage` extra equals "thirdpart". A missing extra gives false.
        return fromPage == "thirdpart"
    }

    override fun onVerified() {
        ReportManager.reportWithTag(this,"Login_Page","学生登陆成功")
        val intent = Intent()

        // Writes the `first_login` flag only when the key is absent, so an existing value is never
        // overwritten.
        if (!AppGlobals.getSharedPreferences().contains("first_login")) {
            AppGlobals.getSharedPreferences().edit().putBoolean("first_login", true).apply()
        }


        CrashReport.setUserId(AppGlobals.getAppLike().getUserId().toString())
        // Returns `RESULT_OK` with an empty intent, so the caller learns only that verification
        // succeeded.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
