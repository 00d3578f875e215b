/*
 * Password reset entry screen that takes a phone number and country code, asks for a reset
 * verification code, then moves on to InputVerifyCodeActivityPh. The "area" and "phone" extras
 * prefill the input and decide whether the Next button starts enabled. Next validates the trimmed
 * number, shows a progress HUD and calls getVerifyCode. onVerifyCodeResult dismisses the HUD and,
 * on success, launches the verification screen with request code 28. When that screen returns
 * RESULT_OK, this one also returns RESULT_OK and finishes; request 1000 carries a new country code
 * back from CountryActivityPh.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.account.VerifyCodeOptions;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.toast.ToastUtil;

import app.account.GetVerifyCodeTask;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

public class FindPasswordInputPhoneNumberActivityPh extends PhBaseActivity implements View.OnClickListener, GetVerifyCodeTask.VerifyCodeCallback, InputView.OnTextChangedListener {

    private TextView nextButton;

    private InputPhoneNumberView phoneInput;

    public static void openByRoute(Activity activity, int requestCode, String countryCode, String phoneNumber){
        RouteParams routeParams = new RouteParams();
        routeParams.put("area", countryCode);
        routeParams.put("phone", phoneNumber);
        routeParams.put("request_code", requestCode);
        Router.getInstance().open(activity, "/account/reset/passwd", routeParams);
    }

    public static void start(Activity activity, int requestCode, String countryCode, String phoneNumber) {
        Intent intent = new Intent(activity, FindPasswordInputPhoneNumberActivityPh.class);
        intent.putExtra("area", countryCode);
        intent.putExtra("phone", phoneNumber);

        // A request code of 0 or less starts the screen without expecting a result, so the
        // RESULT_OK sent after a finished reset reaches no caller.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ph_activity_find_password_input_phone_number;
    }

    @Override
    protected void onPrepareData() {
        nextButton = (TextView) findViewById(R.id.buttonNext);
        phoneInput = (InputPhoneNumberView) findViewById(R.id.vInputPhoneNumber);
        // Empty or absent extras leave the input and country code at their defaults, and the
        // button stays disabled unless a phone number was passed.
        if (getIntent() != null) {
            String phoneNumber = getIntent().getStringExtra("phone");
            String countryCode = getIntent().getStringExtra("area");

            if (!TextUtils.isEmpty(phoneNumber)) {
                phoneInput.setInput(phoneNumber);
            }

            if (!TextUtils.isEmpty(countryCode)) {
                phoneInput.setCountryCode(countryCode);
            }

            if (!TextUtils.isEmpty(phoneNumber)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code InputPhoneNumberView uses when opening the country list; 28 is
        // the one this screen passes to InputVerifyCodeActivityPh.
        if (requestCode == 1000) {
            // 修改国家码
            if (resultCode == RESULT_OK) {
                // setCountryCode ignores a null or empty value, so a result without the extra
                // keeps the current code.
                phoneInput.setCountryCode(data.getStringExtra("CountryCode"));
            }
        } else if (requestCode == 28) {
            if (resultCode == RESULT_OK) {
                // Passes the finished reset on to whoever opened this screen.
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == R.id.buttonNext) {
            if (CharUtils.isValidPhoneNumber(phoneInput.getPhoneNumber())) {
                XCProgressHUD.show(this);
                requestVerifyCode();
            } else {
                ToastUtil.show("手机格式错误");
            }
        }
    }

    private void requestVerifyCode() {
        AppGlobals.getAppComponent().getVerifyCode(phoneInput.getCountryCode(),
                phoneInput.getPhoneNumber(), GetVerifyCodeTask.VerifyCodeType.kResetPassword, 0, "", this);
    }

    @Override
    public void onVerifyCodeResult(boolean ret, boolean need_captcha, long retry_wait_time, String captcha, boolean success, String errMsg) {
        // Dismissed on both outcomes, matching the show in onClick.
        XCProgressHUD.dismiss(this);
        if (ret) {

            VerifyCodeOptions options = new VerifyCodeOptions(phoneInput.getCountryCode(),
                    phoneInput.getPhoneNumber(), "", GetVerifyCodeTask.VerifyCodeType.kResetPassword);
            // The captcha details from this first request travel with the options to the
            // verification screen.
            options.setCaptchaInfo(need_captcha, retry_wait_time, captcha);
            InputVerifyCodeActivityPh.launch(this, options, 28);
        } else {
            ToastUtil.showMessage(errMsg);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onResumeHook() {
        // Listeners are attached on every resume; setting them again replaces the earlier ones.
        nextButton.setOnClickListener(this);
        phoneInput.setOnTextChangedListener(this);
    }

    @Override
    public void onInputChanged(String input) {
        // Checks the raw, untrimmed input, so any non-empty text enables the button; the phone
        // format is checked only on click.
        if (!TextUtils.isEmpty(phoneInput.getInput())) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }
}
