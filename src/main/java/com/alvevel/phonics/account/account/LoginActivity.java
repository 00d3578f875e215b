/*
 * Runs the phone-and-password login screen, with QQ, WeChat app and WeChat QR-code sign-in as
 * alternatives, and closes itself with a result code for whoever opened it. Typing in either field
 * toggles the confirm button. Confirm validates the inputs and hands them to the account service,
 * while the third-party buttons go to the third-party auth service with this activity as listener.
 * The QR path runs in two steps: the QR request stores a ticket in qrTicket, and the QR screen's
 * return on request code 4 exchanges it. Login outcomes arrive in onLoginResult, which tracks them
 * and calls finishWithResult.
 */
package com.alvevel.phonics.account.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import events.dispatch.core.EventCenter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.ui.widget.LoadingDialog;
import cn.cydevex.util.DeviceUtil;
import cn.track.click.aspect.view.ClickTracker;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.account.landing.LandingActivity;
import com.alvevel.phonics.account.landing.LoginQrCodeActivity;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.thirdpart.WeChatUtil;
import com.alvevel.phonics.thirdpart.login.QrLoginRequester;
import com.alvevel.phonics.thirdpart.login.ThirdPartLogin;
import com.alvevel.business.widget.NavigatorBarV2;
import com.alvevel.phonics.util.EnvSwitcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.obvalia.account.LoginTask;
import com.obvalia.data.Param;
import com.obvalia.router.ClickRouter;
import com.alvevel.phonics.base.track.EventTracker;
import com.obvalia.share.WxAppConfig;
import com.obvalia.utils.AuthEvent;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.Toast2;

public class LoginActivity extends BaseActivity implements View.OnClickListener, InputView.OnTextChangedListener,
        ThirdPartLogin.ThirdPartLoginListener, LoginTask.OnLoginListener {
    @BindView(R.id.input_phone)
    InputPhoneNumberView inputPhone;
    @BindView(R.id.input_password)
    InputView inputPassword;
    @BindView(R.id.navigator_bar)
    NavigatorBarV2 navigationBar;
    @BindView(R.id.text_confirm)
    TextView textConfirm;
    @BindView(R.id.text_forget)
    TextView textForget;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.vg_third_login)
    View vgThirdLogin;

    /**
     * Holds the environment switcher that isDataValid attaches to the navigation bar.
     */
    private EnvSwitcher presenter;
    /**
     * Set when a QR ticket arrives and cleared once it is used or dropped. Request code 4 in
     * onActivityResult exchanges it, and onLoginResult checks it for tracking.
     */
    private String qrTicket;
    /**
     * Picks the tracking labels on confirm and in onLoginResult, and is sent to the account
     * service as the login user type; 1 selects the student labels and any other value the teacher
     * ones.
     */
    private int userType = 1;

    /**
     * 跳转到登陆页面
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity already in the task, so the
        // login screen becomes its only activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * 通过路由跳转到登陆页
     */
    public static void openLoginRoute(Activity activity, int requestCode) {
        Param map = new Param();
        map.put("request_code", requestCode);
        // The request code travels as the "request_code" param instead of through
        // startActivityForResult; String.format with no arguments returns the path unchanged.
        ClickRouter.getInstance().route(activity, String.format("/account/login"), map);
    }

    /**
     * 跳转到登陆页面，需要返回值
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a login screen already on the stack and pops the ones
        // above it; the reused instance gets onNewIntent, which reads nothing from the new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ac_login;
    }

    @Override
    protected boolean isDataValid() {
        // Tracks the page visit and attaches the environment switcher to the navigation bar, then
        // reports the data as valid.
        EventTracker.onEvent(this, "Login_Page", "页面进入");
        presenter = new EnvSwitcher(this);
        presenter.installEnvSwitcher(navigationBar);
        return true;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setupViews() {
        // Both fields report to onInputChanged, so the confirm button state follows whichever one
        // changed.
        inputPassword.setOnTextChangedListener(this);
        inputPhone.setOnTextChangedListener(this);
    }

    @Override
    public void onInputChanged(String text) {
        // The text argument is ignored and both fields are re-read, so clearing either one
        // disables confirm; for example, a typed phone with an empty password leaves it disabled.
        if (TextUtils.isEmpty(inputPassword.getInput()) || TextUtils.isEmpty(inputPhone.getInput())) {
            textConfirm.setEnabled(false);
        } else {
            textConfirm.setEnabled(true);
        }
    }

    @Override
    protected void setListeners() {

    }

    @OnClick({R.id.text_confirm, R.id.text_forget, R.id.img_qq, R.id.img_wx})
    @AutoClick
    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        int vid = v.getId();
        if (vid == R.id.text_confirm) {
            // Tracks by the field userType, then registerKeyboardListener validates the inputs and
            // starts the account login.
            if (userType == 1){EventTracker.onEvent(this, "Login_Page", "学生登陆点击");}else {EventTracker.onEvent(this, "Login_Page", "点击老师登陆");}
            registerKeyboardListener();
        } else if (vid == R.id.text_forget) {
            EventTracker.onEvent(this, "Login_Page", "点击忘记密码");
            FindPasswordInputPhoneNumberActivityPh.start(this, 2, null, null);
        } else if (R.id.img_qq == vid) {
            EventTracker.onEvent(this, "Login_Page", "点击QQ登陆");
            AppServices.getThirdPartAuth().login(this, WxAppConfig.Platform.kQQ, this, this);
        } else if (R.id.img_wx == vid) {
            // On a tablet without WeChat installed, the QR-code flow in bindViews replaces the
            // WeChat app login.
            if (setupNavBar()) {
                bindViews();
            } else {
                EventTracker.onEvent(this, "Login_Page", "点击微信登陆");
                AppServices.getThirdPartAuth().login(this, WxAppConfig.Platform.kWeiXin, this, LoginActivity.this);
            }
        }
    }

    private void registerKeyboardListener() {
        String phone = inputPhone.getPhoneNumber();
        String countryCode = inputPhone.getCountryCode();
        String password = inputPassword.getInput();
        // The first failing check shows its tip and focuses that field; only when the phone passes
        // isValidPhone and the password is non-empty are the keyboard hidden, a loading dialog
        // shown and the login sent with country code and userType.
        if (!StringUtil.isValidPhone(phone)) {
            Toast2.show(getString(R.string.tips_phone_invalid));
            inputPhone.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            Toast2.show(getString(R.string.tips_input_password));
            inputPassword.requestFocus();
        } else {
            DeviceUtil.hideSoftInput(LoginActivity.this);
            LoadingDialog.show(LoginActivity.this, getString(R.string.login_activity_logging));
            AppServices.getAccountService().login(countryCode, phone, password, userType, this);
        }
    }

    private void bindViews() {
        // The dialog stays up until a QR image or an error arrives; both of those callbacks
        // dismiss it.
        LoadingDialog.show(this);
        // The QR image opens LoginQrCodeActivity with request code 4, which comes back through
        // onActivityResult; a ticket is saved to qrTicket and a success AuthEvent is posted; an
        // error shows its message and posts a failure AuthEvent.
        new QrLoginRequester().requestQrCode(WxAppConfig.getWxAppId(), new QrLoginRequester.QrLoginCallback() {
            @Override
            public void onQrCodeReceived(byte[] qrCodeBytes) {
                //显示登陆二维码
                LoginQrCodeActivity.launch(LoginActivity.this, qrCodeBytes, 4);
                LoadingDialog.dismiss(LoginActivity.this);
            }

            @Override
            public void onError(String msg) {
                Toast2.showError(msg);
                LoadingDialog.dismiss(LoginActivity.this);
                EventCenter.getDefault().post(new AuthEvent(LandingActivity.QrAuthResult.QR_AUTH_FAIL));
            }

            @Override
            public void onTicketReceived(String ticket) {
                qrTicket = ticket;
                EventCenter.getDefault().post(new AuthEvent(LandingActivity.QrAuthResult.QR_AUTH_SUCC));
            }
        });
    }

    private boolean setupNavBar() {
        // True only when the device is a tablet and WeChat is not installed.
        return DeviceUtil.isTablet(LoginActivity.this) && !WeChatUtil.isWeChatInstalled(this);
    }

    private void finishWithResult(boolean auth, boolean isNewUser) {
        Intent intent = new Intent();
        // The first_login flag is written only if absent, so an existing value, true or false, is
        // kept.
        if (!AppServices.getPreferences().contains("first_login")){
            AppServices.getPreferences().edit().putBoolean("first_login", true).apply();
        }

        // Tags crash reports with the account's user id as read at this point.
        CrashReport.setUserId(Long.toString(AppServices.getAccount().getUserId()));

        // auth=false gives RESULT_OK; auth=true gives 2 for a new user and 1 otherwise, the same
        // codes onActivityResult relays from child screens.
        if (!auth) {
            setResult(RESULT_OK, intent);
        } else {
            if (isNewUser) {
                setResult(2, intent);
            } else {
                setResult(1, intent);
            }
        }
        finish();
    }

    @Override
    public void onAuthResult(boolean isNewUser, int err, String message) {
    }

    @Override
    public void showLoadingDialog() {
        LoadingDialog.show(this, getString(R.string.login_activity_logging));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the QR screen from bindViews. RESULT_OK exchanges the saved ticket,
        // and any other result drops the ticket and the dialog. The early return keeps this result
        // out of the result-code checks below.
        if (4 == requestCode) {
            if (resultCode == RESULT_OK) {
                LoadingDialog.show(this);
                AppServices.getThirdPartAuth().loginWithTicket(qrTicket, LoginActivity.this, LoginActivity.this);
            } else {
                qrTicket = null;
                LoadingDialog.dismiss(this);
            }
            return;
        } else if (1 == requestCode && RESULT_OK == resultCode) {
            finishWithResult(false, false);
            return;
        } else if (2 == requestCode && RESULT_OK == resultCode) {
            finishWithResult(false, false);
            return;
        } else if (1000 == requestCode && RESULT_OK == resultCode) {
            // Request 1000 with RESULT_OK copies the "CountryCode" extra into the phone field, so
            // data must be non-null here.
            inputPhone.setCountryCode(data.getStringExtra("CountryCode"));
            return;
        } else if (resultCode == 1) {
            finishWithResult(true, false);
            return;
        } else if (resultCode == 2) {
            finishWithResult(true, true);
            return;
        }
        // Any remaining RESULT_OK closes with RESULT_OK, except for request code 11101.
        if (resultCode == RESULT_OK && requestCode != 11101) {
            finishWithResult(false, false);
        }
    }

    @Override
    public void onLoginResult(boolean succss, int err, String msg,
                              boolean isNewUser, int userType) {
        LoadingDialog.dismiss(LoginActivity.this);
        // A ticket present here means the login came from the QR flow; it is cleared on success
        // and on failure, so a later login is not counted as a QR login.
        boolean qrLogin = !TextUtils.isEmpty(qrTicket);
        qrTicket = null;
        if (succss) {
            // The label comes from the field this.userType, not from the callback parameter of the
            // same name.
            if (this.userType == 1){EventTracker.onEvent(this, "Login_Page", "学生登陆成功");}else {EventTracker.onEvent(this, "Login_Page", "老师登陆成功");}
            // The callback's userType parameter becomes the second argument. For example,
            // isNewUser=true with userType=1 gives finishWithResult(true, true) and result code 2,
            // while isNewUser=false gives RESULT_OK whatever userType is.
            finishWithResult(isNewUser, userType == 1);
        } else {
            Toast2.show(msg);
        }
        if (succss && qrLogin) {
            EventTracker.onEvent(this, "Login_Page", "扫码登录成功");
        }
    }
}
