/*
 * Phone-and-password login screen that also offers QQ and WeChat login, including a WeChat QR-code
 * path. A click goes to onClick, which gates on the agreement checkbox through checkAgreement and
 * then either validates input in submitLogin or starts a third-party login, with this activity as
 * host and callback. Login outcomes arrive in the five-argument onResult, and results from
 * sub-screens (QR screen, country picker, forgot password) arrive in onActivityResult. Both end in
 * finishWithResult, which encodes how login went in the result code. qrToken is the state shared
 * between the QR callbacks, onActivityResult and onResult.
 */
package com.alvevel.phonics.account.account;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.R;
import com.alvevel.phonics.account.landing.LandingActivityPh;
import com.alvevel.phonics.account.landing.LoginQrCodeActivityPh;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.EnvSwitcher;
import com.alvevel.phonics.base.extension.ExtensionsKtKt;
import com.alvevel.phonics.base.view.BottomPracyView;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.device.WechatApi;
import com.alvevel.phonics.share.login.LoginManager;
import com.alvevel.phonics.share.login.WeixinQrLogin;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.toast.ToastUtil;

import app.media.ScreenUtils2;
import app.account.UserLoginTask;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

public class LoginActivityPh extends PhBaseActivity implements View.OnClickListener,
        UserLoginTask.ExtendedLoginCallback, LoginManager.LoginHost, InputView.OnTextChangedListener {

    @BindView(R.id.ipt_phone)
    InputPhoneNumberView inputPhone;
    @BindView(R.id.ipt_password)
    InputView inputPassword;
    @BindView(R.id.navigation_bar)
    PhNavigationBar navigationBar;
    @BindView(R.id.textConfirm)
    TextView textConfirm;
    @BindView(R.id.textForget)
    TextView textForget;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.vg_third_login)
    View vgThirdLogin;
    @BindView(R.id.text_to_code_act)
    View text_to_code_act;
    /**
     * 1 selects the student report tags and is passed to startVerifyCodeLogin; any other value
     * selects the teacher tags.
     */
    private int userRole = 1;
    @BindView(R.id.vg_agreement)
    BottomPracyView vg_agreement;
    /**
     * Mirrors the agreement view's checked state; the checked listener set in initViews keeps it
     * updated.
     */
    private Boolean agreementChecked = false;
    /**
     * Auth code from the WeChat QR flow. It is held until the QR screen (request 4) returns OK,
     * then exchanged in startWeixinLogin. It is cleared on cancel and after every login result.
     */
    private String qrToken;

    /**
     * Passes when the box is checked or the view does not require checking. For example, with
     * needCheck true and the box unchecked, it shows and fades in the hint and returns false.
     */
    private Boolean checkAgreement() {
        if (!agreementChecked && vg_agreement.getNeedCheck()) {
            vg_agreement.showHint();
            vg_agreement.fadeInHint();
        }
        return (agreementChecked || !vg_agreement.getNeedCheck());
    }

    /**
     * The QR image opens LoginQrCodeActivityPh with request code 4, which onActivityResult
     * matches. Failure toasts the message and posts QR_AUTH_FAIL. A received auth code is stored
     * in qrToken and QR_AUTH_SUCC is posted.
     */
    private void startQrLogin() {
        XCProgressHUD.showProgress(this);
        WeixinQrLogin login = new WeixinQrLogin();
        login.start(WechatApi.getAppId(), new WeixinQrLogin.QrLoginCallback() {
            @Override
            public void onQrcode(byte[] qrcodeImageData) {
                LoginQrCodeActivityPh.start(LoginActivityPh.this, qrcodeImageData, 4);
                XCProgressHUD.dismissProgress(LoginActivityPh.this);
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtil.showText(errMsg);
                XCProgressHUD.dismissProgress(LoginActivityPh.this);
                EventBus.getDefault().post(new EventMessage(LandingActivityPh.LoginEventType.QR_AUTH_FAIL));
            }

            @Override
            public void onAuthCode(String authCode) {
                qrToken = authCode;
                EventBus.getDefault().post(new EventMessage(LandingActivityPh.LoginEventType.QR_AUTH_SUCC));
            }
        });
    }


    /**
     * Records first_login, tags crash reports with the user id, then picks the result: with the
     * first flag set, 2 if fillProfile else 1; otherwise RESULT_OK (-1), which cannot collide with
     * 1 or 2. These 1 and 2 codes are the ones onActivityResult forwards when a child screen
     * returns them.
     */
    private void finishWithResult(boolean wxLogin, boolean fillProfile) {
        Intent intent = new Intent();
        // Writes true only when the key is absent; an existing value, even false, is left
        // untouched.
        if (!AppGlobals.getSharedPreferences().contains("first_login")) {
            AppGlobals.getSharedPreferences().edit().putBoolean("first_login", true).apply();
        }
        CrashReport.setUserId(Long.toString(AppGlobals.getAppLike().getUserId()));
        if (wxLogin) {
            if (fillProfile) {
                setResult(2, intent);
            } else {
                setResult(1, intent);
            }
        } else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


    /**
     * Opens the screen through the router at /account/login; String.format with no arguments
     * returns the path unchanged.
     */
    public static void routeToLogin(Activity activity, int requestCode, String area, String phone) {
        RouteParams params = new RouteParams();
        params.put("request_code", requestCode);
        params.put("area", area);
        params.put("phone", phone);

        Router.getInstance().open(activity, String.format("/account/login"), params);
    }

    public static void startLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivityPh.class);
        // Clearing the task leaves this login screen as the only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }


    public static void launchForResult(Activity activity, int requestCode, String area, String phone) {
        Intent intent = new Intent(activity, LoginActivityPh.class);
        intent.putExtra("area", area);
        intent.putExtra("phone", phone);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops activities above it;
        // area and phone are read back as prefill in initViews.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks run in order and stop at the first failure, with a toast and focus on the offending
     * field. Only valid input hides the keyboard, shows the progress HUD and starts login;
     * onResult later dismisses the HUD.
     */
    private void submitLogin() {
        String phone = inputPhone.getPhoneNumber();
        String area = inputPhone.getCountryCode();
        String password = inputPassword.getInput();

        if (!CharUtils.isPhoneNumber(phone)) {
            ToastUtil.show(getString(R.string.login_inputphone_hint));
            inputPhone.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(getString(R.string.login_inputpassword_hint));
            inputPassword.requestFocus();
            return;
        }
        ScreenUtils2.hideSoftInput(this);
        XCProgressHUD.showProgressMessage(this, getString(R.string.txt_processing));
        AppGlobals.getAppComponent().startVerifyCodeLogin(area, phone, password, userRole, this);
    }

    private boolean canLoginWithWeChat() {
        // True only on large screens without WeChat installed; in that case the WeChat button uses
        // the QR flow instead of the app.
        return ScreenUtils2.isLargeScreen(this) && !WechatApi.isWechatInstalled(this);
    }

    @Override
    public void onInputChanged(String input) {
        // Registered on both fields in initViews, so confirm is enabled only while phone and
        // password are both non-empty.
        textConfirm.setEnabled(!TextUtils.isEmpty(inputPassword.getInput()) && !TextUtils.isEmpty(inputPhone.getInput()));
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Besides answering the query, each call reports page entry and attaches the environment
        // switcher's long-press to the navigation bar.
        ReportManager.reportWithTag(this, "Login_Page", "页面进入");
        EnvSwitcher.getSharedInstance().setLongPressListener(this, navigationBar);
        return true;
    }

    @Override
    public void release() {
        // Shows the processing HUD for a login the host has started; onResult dismisses it.
        XCProgressHUD.showProgressMessage(this, getString(R.string.txt_processing));
    }

    @Override
    protected void initViews() {
        inputPhone.inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        inputPassword.setOnTextChangedListener(this);
        inputPassword.leftText.setVisibility(View.GONE);
        inputPhone.setOnTextChangedListener(this);
        // The link to the code-login screen simply finishes this activity.
        text_to_code_act.setOnClickListener(view -> finish());
        ExtensionsKtKt.showKeyboard(inputPhone.inputEdit);
        EnvSwitcher.setupTextView(textConfirm);
        vg_agreement.showNeedCheck();
        // Keeps agreementChecked in sync and hides the hint once checked. It returns null because
        // the listener's function type requires a return value.
        vg_agreement.setCheckedListener(() -> {
            agreementChecked = vg_agreement.getChecked();
            vg_agreement.clearHintAnimation();
            vg_agreement.getHint().setVisibility(vg_agreement.getChecked() ? View.INVISIBLE : View.VISIBLE);
            return null;
        });
        // Only non-empty extras overwrite the fields, so the view's default country code stays
        // when area is absent.
        if (getIntent() != null) {
            String phoneString = getIntent().getStringExtra("phone");
            String areaString = getIntent().getStringExtra("area");
            if (!TextUtils.isEmpty(phoneString)) {
                inputPhone.setInput(phoneString);
            }
            if (!TextUtils.isEmpty(areaString)) {
                inputPhone.setCountryCode(areaString);
            }
        }
    }

    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void onResumeHook() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_ph;
    }

    /**
     * Branch order matters. Request 4 is handled first whatever its result, and the country picker
     * is 1000. After those, a child result of 1 or 2 is passed on as a WeChat-style result. For
     * example, resultCode 2 from any other request gives finishWithResult(true, true), which gives
     * setResult(2). Any remaining OK finishes, except for request 11101.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                XCProgressHUD.showProgress(this);
                // The QR screen confirmed, so the stored auth code is exchanged for a login; this
                // activity is both host and callback.
                AppGlobals.getCacheStore().startWeixinLogin(this.qrToken, this, this);
            } else {
                qrToken = null;
                XCProgressHUD.dismissProgress(this);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWithResult(false, false);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            finishWithResult(false, false);
        } else if (requestCode == 1000 && resultCode == RESULT_OK) {
            // Assumes the picker always returns data with CountryCode on OK.
            inputPhone.setCountryCode(data.getStringExtra("CountryCode"));
        } else if (resultCode == 1) {
            finishWithResult(true, false);
        } else if (resultCode == 2) {
            finishWithResult(true, true);
        } else if (resultCode == RESULT_OK && requestCode != 11101) {
            finishWithResult(false, false);
        }
    }



    /**
     * Dispatches by view id for the four views bound in the binding class. Confirm, QQ and WeChat
     * all require the agreement first. Forgot password opens with request 2, whose OK result
     * finishes this screen.
     */
    @OnClick
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == R.id.textConfirm) {
            if (!checkAgreement()) {
                // Hides the keyboard so the agreement hint shown by checkAgreement is not covered.
                ScreenUtils2.hideSoftInput(this);
                return;
            }

            if (userRole == 1) {
                ReportManager.reportWithTag(this, "Login_Page", "学生登陆点击");
            } else {
                ReportManager.reportWithTag(this, "Login_Page", "点击老师登陆");
            }
            submitLogin();

        } else if (id == R.id.textForget) {
            ReportManager.reportWithTag(this, "Login_Page", "点击忘记密码");
            FindPasswordInputPhoneNumberActivityPh.openByRoute(this, 2, inputPhone.getCountryCode(), inputPhone.getPhoneNumber());
        } else if (R.id.qqLogin == id) {
            if (!checkAgreement()) {
                return;
            }
            ReportManager.reportWithTag(this, "Login_Page", "点击QQ登陆");
            AppGlobals.getCacheStore().login(this, ShareConfig.ShareChannel.kQQ, this, this);
        }else if (R.id.weChatLogin == id) {
            if (!checkAgreement()) {
                return;
            }
            // Without the WeChat app on a large screen, login falls back to scanning a QR code.
            boolean fastLoginQrCode = canLoginWithWeChat();
            if (fastLoginQrCode) {
                startQrLogin();
            } else {
                ReportManager.reportWithTag(this, "Login_Page", "点击微信登陆");
                AppGlobals.getCacheStore().login(this, ShareConfig.ShareChannel.kWeiXin, this, this);
            }
        }
    }
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * This three-argument callback is left empty; login outcomes are handled in the five-argument
     * overload.
     */
    @Override
    public void onResult(boolean succ, int code, String msg) {

    }

    /**
     * Dismisses the HUD from submitLogin, release or the QR path. Success finishes with isRegist
     * as the first flag and loginType 1 as fillProfile; failure toasts the nickName string.
     * qrToken is cleared in every case, so only a login that came through the QR flow is reported
     * as a scan login.
     */
    @Override
    public void onResult(boolean succ, int authCode, String nickName, boolean isRegist,
                         int loginType) {
        XCProgressHUD.dismissProgress(this);
        if (succ) {
            if (userRole == 1) {
                ReportManager.reportWithTag(this, "Login_Page", "学生登陆成功");
            } else {
                ReportManager.reportWithTag(this, "Login_Page", "老师登陆成功");
            }
            finishWithResult(isRegist, loginType==1);
        } else {
            ToastUtil.show(nickName);
        }

        if (succ && !TextUtils.isEmpty(qrToken)) {
            ReportManager.reportWithTag(this, "Login_Page", "扫码登录成功");
        }
        qrToken = null;
    }
}
