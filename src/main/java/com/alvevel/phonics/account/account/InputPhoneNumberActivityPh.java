/*
 * Phone number screen for registering or signing in. It either requests a registration
 * verification code for the entered number or starts a QQ or WeChat login. Views are bound by
 * ButterKnife, and the input listener is attached on each resume. A code request leads to
 * InputVerifyCodeActivityPh under request code 28. onActivityResult and finishWithResult turn
 * child results into this screen's own result: RESULT_OK for a flow finished without login, 1 for
 * logged in, and 2 for logged in but still needing user info.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.account.VerifyCodeOptions;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.share.login.LoginManager;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;

import app.account.GetVerifyCodeTask;
import app.account.UserLoginTask;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

/**
 * 输入手机号
 */
public class InputPhoneNumberActivityPh extends PhBaseActivity implements View.OnClickListener, GetVerifyCodeTask.VerifyCodeCallback, UserLoginTask.ExtendedLoginCallback,
        LoginManager.LoginHost, InputView.OnTextChangedListener {

    @BindView(R.id.phoneInput)
    InputPhoneNumberView vInputPhoneNumber;
    @BindView(R.id.buttonConfirm)
    TextView textConfirm;
    @BindView(R.id.vgLoginThird)
    View vgThirdLogin;

    /**
     * Not logged in gives RESULT_OK whatever the second flag is; logged in gives 2 when user info
     * must be filled in and 1 otherwise.
     */
    private void finishWithResult(boolean hasLogin, boolean isNeedFillUserInfo) {
        if (hasLogin) {
            if (isNeedFillUserInfo) {
                setResult(2);
            }else{
                setResult(1);
            }
        }else{
            setResult(RESULT_OK);
        }

        finish();
    }

    public static void start(Activity activity, int flag, int reqCode) {
        Intent intent = new Intent(activity, InputPhoneNumberActivityPh.class);
        // setFlags replaces any flags already on the intent; the caller's flag is added on top,
        // and only when it is positive.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (flag > 0) {
            intent.addFlags(flag);
        }
        if (reqCode > 0) {
            activity.startActivityForResult(intent, reqCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ph_activity_input_phone_number;
    }

    @Override
    protected void onResumeHook() {
        vInputPhoneNumber.setOnTextChangedListener(this);
    }

    @Override
    protected void initViews() {
        // With appType 2 the whole third-party login group is hidden.
        if (AppController.appType() == 2) {
            // 隐藏微信、QQ登录
            vgThirdLogin.setVisibility(View.GONE);
        }
    }

    private void submitPhoneNumber() {

        String phoneNumber = vInputPhoneNumber.getPhoneNumber();
        String countryCode = vInputPhoneNumber.getCountryCode();

        // An invalid number stops here, before the keyboard is hidden or the HUD shown, so there
        // is nothing to dismiss.
        if (!CharUtils.isValidPhoneNumber(phoneNumber)) {
            ToastUtil.show(getString(R.string.toast_phone_number));
            return;
        }

        ScreenUtils2.hideKeyboard(this);
        XCProgressHUD.show(this);

        // Tagged kRegister; the answer arrives in onVerifyCodeResult, which dismisses the HUD
        // shown above.
        AppGlobals.getAppComponent().getVerifyCode(countryCode, phoneNumber, GetVerifyCodeTask.VerifyCodeType.kRegister, 0, "", this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000) {
            // 修改国家码
            if (resultCode == RESULT_OK) {
                vInputPhoneNumber.setCountryCode(data.getStringExtra("CountryCode"));
            }
        } else {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK for request 11101 leaves this screen open.
                if (requestCode != 11101) {
                    finishWithResult(false,false);
                }
            }else if (resultCode == 1) {
                finishWithResult(true,false);
            }else if (resultCode == 2) {
                finishWithResult(true,true);
            }
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @AutoClick
    @OnClick({R.id.buttonConfirm, R.id.buttonQQ, R.id.buttonWeiXin})
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == R.id.buttonConfirm) {
            ReportManager.reportWithTag(this, "Login_Page", "手机号下一步");
            submitPhoneNumber();
        } else if (R.id.buttonQQ == id) {
            // Login progress and outcome come back through release and the five-argument onResult
            // on this activity.
            AppGlobals.getCacheStore().login(this, ShareConfig.ShareChannel.kQQ, this, this);
            ReportManager.reportWithTag(this, "Login_Page", "点击QQ登陆");
        } else if (R.id.buttonWeiXin == id) {
            AppGlobals.getCacheStore().login(this, ShareConfig.ShareChannel.kWeiXin, this, this);
            ReportManager.reportWithTag(this, "Login_Page", "点击微信登陆");
        }
    }

    @Override
    public void onVerifyCodeResult(boolean ret, boolean need_captcha, long retry_wait_time, String captcha, boolean success, String errMsg) {
        XCProgressHUD.dismiss(this);
        if (ret) {
            VerifyCodeOptions options = new VerifyCodeOptions(vInputPhoneNumber.getCountryCode(), vInputPhoneNumber.getPhoneNumber(),
                    "", GetVerifyCodeTask.VerifyCodeType.kRegister);
            options.setCaptchaInfo(need_captcha, retry_wait_time, captcha);
            InputVerifyCodeActivityPh.launch(this, options, 28);
        } else {
            ToastUtil.showMessage(errMsg);
        }
    }

    @Override
    public void release() {
        // Shows a loading HUD; the five-argument onResult dismisses it.
        XCProgressHUD.showWithMessage(this, getString(R.string.loading));
    }

    @Override
    public void onInputChanged(String input) {
        if (TextUtils.isEmpty(vInputPhoneNumber.getInput())) {
            textConfirm.setEnabled(false);
        } else {
            textConfirm.setEnabled(true);
        }
    }

    @Override
    public void onResult(boolean success, int errCode, String errMsg) {
    }

    @Override
    public void onResult(boolean success, int errCode, String errMsg, boolean isWechat,int userId) {
        XCProgressHUD.dismiss(this);
        if (success) {
            // isWechat decides "logged in" and userId 1 means user info is needed. For example,
            // isWechat true with userId 1 gives result 2, while isWechat false gives RESULT_OK for
            // any userId.
            finishWithResult(isWechat,userId == 1);
        } else {
            ToastUtil.show(errMsg);
        }
    }
}
