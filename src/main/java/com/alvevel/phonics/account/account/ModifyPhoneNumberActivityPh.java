/*
 * Collects a phone number, plus a password when no old number was passed, and requests a
 * verification code before handing off to InputVerifyCodeActivityPh under request code 23. The
 * static methods open it via Router or through an Intent whose extras isSwipeBackEnabled later
 * reads into fields. initViews and updateLayoutByMode then show the texts and pick the layout for
 * bind mode (no old number) or change mode. Submission validates the input, shows the HUD, and
 * then takes GetVerifyCodeTask with onVerifyCodeResult or requestVerifyCode, depending on whether
 * a ticket came in. onActivityResult passes an OK from the code screen or the password change back
 * to the caller, and onBackPressed applies the third-party-login bind rules.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.account.ForceBindPhoneDlg;
import com.alvevel.phonics.account.VerifyCodeOptions;
import com.alvevel.phonics.account.landing.OneKeyLoginHelper;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.track.EventTracker;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import app.account.GetVerifyCodeTask;
import com.obvalia.account.server.ServerErrorHandler;
import app.analytics.ReportManager;
import app.http.client.HttpManager;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.media.ScreenUtils2;

import org.json.JSONObject;

public class ModifyPhoneNumberActivityPh extends PhBaseActivity implements GetVerifyCodeTask.VerifyCodeCallback, InputView.OnTextChangedListener, ForceBindPhoneDlg.ActionListener2 {
    /**
     * These fields are filled by ModifyPhoneNumberActivityPh_ViewBinding, so they are null before
     * binding and after unbind.
     */
    @BindView(R.id.text_confirm)
    TextView textConfirm;
    @BindView(R.id.v_input_phone_number)
    InputPhoneNumberView vInputPhoneNumber;

    @BindView(R.id.v_password_input_view)
    PasswordInputView passwordInputView;

    @BindView(R.id.text_desc)
    TextView textDesc;
    @BindView(R.id.text_title)
    TextView textTitle;

    /**
     * These texts are chosen in isSwipeBackEnabled by whether an old number exists, and shown by
     * initViews.
     */
    private String title;
    private String desc;
    private String hint;
    private String confirmText;

    /**
     * Empty or null means bind mode, where the password field is shown and validated; otherwise
     * the password view is hidden and skipped in every check.
     */
    private String oldPhoneNumber;
    /**
     * A non-empty ticket routes checkAndSubmit through requestVerifyCode instead of
     * GetVerifyCodeTask and is forwarded to InputVerifyCodeActivityPh.
     */
    private String ticket;

    /**
     * initViews clears this the first time it acts on it, so the permission request runs at most
     * once per instance.
     */
    private boolean needRequestPermission;

    /**
     * Asks the server for an upphone code for the entered number without a captcha (id 0, empty
     * code). The caller has already shown the HUD, and the response dismisses it. On success the
     * ent object supplies status (1 means a captcha is needed), captcha id and URL; these travel
     * with the number and password to the code-entry screen under request code 23. On failure the
     * server's message is toasted.
     */
    private void requestVerifyCode() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("area", vInputPhoneNumber.getCountryCode());
            jsonData.put("phone", vInputPhoneNumber.getPhoneNumber());
            jsonData.put("captchaid", 0);
            jsonData.put("captchacode", "");
            jsonData.put("vtype", "upphone");
        } catch (Exception e) {
        }

        NetworkConfig.createRequest("/base/account/auth/vcode/get", jsonData, (response) -> {
            XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
            HttpManager.HttpResult result = response.response;
            if (result.success) {
                JSONObject resultData = result.data.optJSONObject("ent");
                int status = resultData.optInt("status");
                boolean nActive = status == 1;

                long captchaId = resultData.optLong("captchaid");
                String realUrl = resultData.optString("captchaurl");
                VerifyCodeOptions verifyCodeOptions = new VerifyCodeOptions(vInputPhoneNumber.getCountryCode(),
                        vInputPhoneNumber.getPhoneNumber(),
                        passwordInputView.getInput(),
                        GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber);
                verifyCodeOptions.setCaptchaInfo(nActive, captchaId, realUrl);
                verifyCodeOptions.setTicket("upphone");

                InputVerifyCodeActivityPh.launchWithTicket(ModifyPhoneNumberActivityPh.this, ticket, verifyCodeOptions, 23);
            } else {
                ToastUtil.show(result.getErrorMessage());
            }
        });

    }

    /**
     * Bind mode keeps the password field and sets its hint. Change mode hides the field and moves
     * the number input to 88 dp from the top, converted to pixels for this screen.
     */
    private void updateLayoutByMode() {
        if (TextUtils.isEmpty(oldPhoneNumber)) {
            passwordInputView.setHint(getString(2131821588));
        } else {
            passwordInputView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vInputPhoneNumber.getLayoutParams();
            layoutParams.topMargin = ScreenUtils2.dpToPx(88, this);
        }
    }

    /**
     * Opens the same route as routeForResult and routeWithPermission, adding the old number, the
     * ticket and a type of 0 to the params.
     */
    public static void routeToModifyPhone(Activity context, String ticket, String oldPhoneNumber, int requestCode) {
        RouteParams params = new RouteParams();
        params.put("old_phone", oldPhoneNumber);
        params.put("ticket", ticket);
        params.put("type", 0);
        params.put("request_code", requestCode);
        Router.getInstance().open(context, "/account/modify/phone?type=1", params);
    }

    /**
     * Builds the Intent whose extras isSwipeBackEnabled reads back. Type 1 marks a
     * third-party-login bind, which changes onBackPressed, and a requestCode of 0 or less starts
     * without expecting a result. For example, type 1 with requestCode 5 starts for result with
     * is_thrid_login_bind true, and a missing ticket becomes an empty string.
     */
    public static void startActivityWithParams(Activity context, String oldPhoneNumber, int requestCode, int type, RouteParams params) {
        Intent intent = new Intent(context, ModifyPhoneNumberActivityPh.class);
        intent.putExtra("old_phone_number", oldPhoneNumber);
        intent.putExtra("need_request_permission", params.getBoolean("need_request_permission", false));
        if (type == 1) {
            intent.putExtra("is_thrid_login_bind", true);
        }
        intent.putExtra("ticket", params.getString("ticket", ""));
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Sends only the request code; the old number, ticket and permission flag are not among the
     * params.
     */
    public static void routeForResult(Activity activity, int requestCode) {
        RouteParams params = new RouteParams();
        params.put("request_code", requestCode);
        Router.getInstance().open(activity, "/account/modify/phone?type=1", params);
    }

    /**
     * need_request_permission is copied into the Intent by startActivityWithParams and makes
     * initViews ask for permission once.
     */
    public static void routeWithPermission(Activity activity, boolean need, int requestCode) {
        RouteParams params = new RouteParams();
        params.put("request_code", requestCode);
        params.put("need_request_permission", need);
        Router.getInstance().open(activity, "/account/modify/phone?type=1", params);
    }

    /**
     * Set from the is_thrid_login_bind extra. When true, onBackPressed decides by thirdBindActive
     * and forceDialogNeeded instead of simply going back.
     */
    private boolean thirdLoginBind;
    private boolean forceDialogNeeded;

    /**
     * Callback of the GetVerifyCodeTask started in checkAndSubmit; it dismisses the HUD shown
     * there. On success the task's captcha details go, with the number and password, to the
     * code-entry screen under request code 23, here without the ticket. On failure msg is toasted.
     */
    @Override
    public void onVerifyCodeResult(boolean success,
                                   boolean captchaNeeded,
                                   long captchaID,
                                   String url,
                                   boolean isRobot,
                                   String msg) {
        XCProgressHUD.dismiss(this);
        if (success) {
            VerifyCodeOptions verifyCodeOptions = new VerifyCodeOptions(vInputPhoneNumber.getCountryCode(),
                    vInputPhoneNumber.getPhoneNumber(),
                    passwordInputView.getInput(),
                    GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber);
            verifyCodeOptions.setCaptchaInfo(captchaNeeded, captchaID, url);
            verifyCodeOptions.setTicket("upphone");
            InputVerifyCodeActivityPh.launch(this, verifyCodeOptions, 23);
        } else {
            ToastUtil.show(msg);
        }
    }

    /**
     * Does nothing unless binding is allowed. The HUD shows while the one-key login runs, and every
     * callback dismisses it. A successful bind continues to password change with request code 24000.
     */
    private void startPasswordFallback() {
        OneKeyLoginHelper loginHelper = new OneKeyLoginHelper();
        if (loginHelper.isBindAllowed()) {
            XCProgressHUD.show(ModifyPhoneNumberActivityPh.this);
            loginHelper.startLogin(ModifyPhoneNumberActivityPh.this, new OneKeyLoginHelper.LoginCallback() {
                @Override
                public void onSuccess() {
                    XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
                    ModifyPasswordActivityPh.launchForResult(ModifyPhoneNumberActivityPh.this, 24000);
                }

                @Override
                public void onError(int code) {
                    // The report text carries the one-key login error code.
                    ReportManager.reportWithTag(ModifyPhoneNumberActivityPh.this, "Login_Page", "闪验预取号失败 " + String.valueOf(code));
                    XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
                }

                @Override
                public void onPageShown() {
                    XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
                }

                @Override
                public void onOtherLogin() {
                    XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
                    ReportManager.reportWithTag(ModifyPhoneNumberActivityPh.this, "Login_Page", "在闪验页面绑定手机号失败");
                }

                @Override
                public void onCancel() {
                    // Cancelling the one-key page also closes this screen with RESULT_OK.
                    // super.onBackPressed is used so the third-login back rules of this class are
                    // not applied.
                    try {
                        ReportManager.reportWithTag(ModifyPhoneNumberActivityPh.this, "Login_Page", "在闪验页面点击返回");
                        XCProgressHUD.dismiss(ModifyPhoneNumberActivityPh.this);
                        setResult(Activity.RESULT_OK);
                        ModifyPhoneNumberActivityPh.super.onBackPressed();
                    } catch (Exception exception) {

                    }
                }
            });
        }
    }

    /**
     * Besides enabling swipe-back, this reads every launch extra and picks the texts for the mode.
     * initViews uses these fields, so this must have run before it.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        oldPhoneNumber = getIntent().getStringExtra("old_phone_number");
        thirdLoginBind = getIntent().getBooleanExtra("is_thrid_login_bind", false);
        needRequestPermission = getIntent().getBooleanExtra("need_request_permission", false);
        ticket = getIntent().getStringExtra("ticket");

        if (TextUtils.isEmpty(oldPhoneNumber)) {
            hint = getString(2131821122);
            desc = getString(2131820676);
            title = getString(2131820675);
        } else {
            hint = getString(2131821724);
            desc = getString(2131821175);
            title = getString(2131821722);
        }

        confirmText = getString(2131821262);

        // A third-login bind starts with back allowed and no force dialog, so onBackPressed leaves
        // with RESULT_OK.
        if (thirdLoginBind) {
            thirdBindActive = true;
            forceDialogNeeded = false;
        }

        return true;
    }

    @Override
    protected void initViews() {
        textTitle.setText(title);
        textConfirm.setText(confirmText);
        textDesc.setText(desc);
        vInputPhoneNumber.setHint(hint);

        ((PhNavigationBar) findViewById(R.id.top_navigation_bar)).getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.record(view);
                onBackPressed();
            }
        });

        updateLayoutByMode();

        // A server error listener is added only after permission is granted. A later server error
        // with code 1022 then starts the one-key fallback.
        if (needRequestPermission) {
            needRequestPermission = false;
            PermissionManager.getInstance().requestPermission(this, new PermissionManager.PermissionCallback() {
                @Override
                public void onResult(boolean permitted) {
                    if (permitted) {
                        ServerErrorHandler.addErrorListener(new ServerErrorHandler.ErrorListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (code == 1022) {
                                    startPasswordFallback();
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    @Override
    protected void onResumeHook() {

    }

    protected void initAfter() {

    }

    /**
     * Request code 23 is the code-entry screen, 24000 is the password change launched from
     * startPasswordFallback, and 1000 returns a CountryCode extra that replaces the area code. An
     * OK from 23 or 24000 ends this screen with OK as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (1000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String countryCode = data.getStringExtra("CountryCode");
                vInputPhoneNumber.setCountryCode(countryCode);
            }
        } else if (requestCode == 24000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Outside a third-login bind, back works as usual. With a bind active, back either shows
     * ForceBindPhoneDlg or leaves with RESULT_OK; in the remaining case back only shows the HUD
     * and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (!thirdLoginBind) {
            super.onBackPressed();
        } else if (thirdBindActive) {
            if (forceDialogNeeded) {
                ForceBindPhoneDlg.show(this, this);
            } else {
                setResult(RESULT_OK);
                super.onBackPressed();
            }
        }else {
            XCProgressHUD.show(this);
        }
    }

    /**
     * Set true together with thirdLoginBind in isSwipeBackEnabled.
     */
    private boolean thirdBindActive;

    @Override
    public void onConfirm2() {

    }

    /**
     * Cancel in ForceBindPhoneDlg leaves with RESULT_OK through the superclass back handling,
     * which bypasses onBackPressed here so the dialog is not shown again.
     */
    @Override
    public void onCancel() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Validates the input before any network call: first the phone with CharUtils.isValidPhone,
     * then the password, in bind mode only. A rejected password of 6 to 20 characters gets one
     * message and any other length another; for example, 4 characters gets the second. The HUD is
     * shown only after both checks pass, so the early returns leave nothing to dismiss.
     */
    private void checkAndSubmit(String phoneNumber) {
        boolean validPhone = CharUtils.isValidPhone(phoneNumber);
        if (!validPhone) {
            ToastUtil.show(getString(2131821730));
            return;
        }
        if (TextUtils.isEmpty(oldPhoneNumber) && !CharUtils.isValidPassword(passwordInputView.getInput().toString())) {
            if (passwordInputView.getInput().length() >= 6 && passwordInputView.getInput().length() <= 20) {
                ToastUtil.show(getString(2131821728));
            } else {
                ToastUtil.show(getString(2131821729));
            }
            return;
        }
        XCProgressHUD.show(this);

        if (TextUtils.isEmpty(ticket)) {
            // Captcha id 0 and an empty code send the first request without a captcha; the result
            // arrives in onVerifyCodeResult.
            GetVerifyCodeTask task = new GetVerifyCodeTask(
                    vInputPhoneNumber.getCountryCode(),
                    vInputPhoneNumber.getPhoneNumber(),
                    GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber,
                    0L, "",
                    this);

            task.submit();
        } else {
            requestVerifyCode();
        }

    }

    /**
     * Bound to text_confirm by the generated binding. The click is tracked even when validation
     * rejects the input.
     */
    @OnClick
    public void submit() {
        checkAndSubmit(vInputPhoneNumber.getPhoneNumber());
        EventTracker.track("Change_Phone", "下一步点击");
    }

    /**
     * The text argument is ignored because both views are read again. Confirm is enabled only when
     * the number is non-empty and, in bind mode, the password as well. For example, in change mode
     * a typed number enables it even though the hidden password is empty.
     */
    @Override
    public void onInputChanged(String text) {
        if ((TextUtils.isEmpty(oldPhoneNumber) && TextUtils.isEmpty(passwordInputView.getInput())) || TextUtils.isEmpty(vInputPhoneNumber.getInput())) {
            textConfirm.setEnabled(false);
        } else {
            textConfirm.setEnabled(true);
        }
    }

    /**
     * Both inputs report to onInputChanged, so an edit in either one re-evaluates the confirm
     * button.
     */
    @Override
    protected void onPrepareData() {
        vInputPhoneNumber.setOnTextChangedListener(this);
        passwordInputView.setOnTextChangedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return 2131492930;
    }
}
