/*
 * Lets the user bind a phone number, or replace an existing one, by entering a country code, a
 * number and, when no old number is given, a password. Intent extras read in isDataValid choose
 * between the two modes, and the mode then sets the texts, whether the password field is shown and
 * what submitPhoneNumber checks. A valid submission sends a phone request whose callback opens a
 * verify-code screen, and an OK result from that screen or from the password screen finishes this
 * one with RESULT_OK. In third-party bind mode, back presses wait on a bind check whose two
 * callbacks set the flags that onBackPressed reads.
 */
package com.alvevel.phonics.account.account;

import android.app.Activity;
import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.LoadingDialog;
import cn.cydevex.util.Locale;

import com.alvevel.phonics.R;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.account.ForceBindPhoneDlg;
import com.alvevel.phonics.account.PhoneBindRequest;
import com.alvevel.phonics.account.landing.OneKeyBindHelper;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.thirdpart.ThirdPartLoginHelper;
import com.obvalia.account.PhoneRequest;
import com.obvalia.account.server.ServerErrorHandler;
import com.alvevel.phonics.base.track.EventTracker;
import com.obvalia.data.ArgumentBundle;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.Validator;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.Toast2;

public class ModifyPhoneNumberActivity extends BaseActivity implements ForceBindPhoneDlg.ActionListener2, InputView.OnTextChangedListener, ThirdPartLoginHelper.ThirdPartBindListener, PhoneRequest.Listener {
    /**
     * An empty or null value selects bind mode, where a password is required. A non-empty value
     * selects change mode.
     */
    private String oldPhoneNumber;

    @BindView(R.id.text_confirm)
    TextView textConfirm;

    @BindView(R.id.input_password)
    PasswordInputView passwordInputView;

    @BindView(R.id.input_phone)
    InputPhoneNumberView vInputPhoneNumber;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_desc)
    TextView textDesc;

    private String titleText;
    private String descText;
    private String confirmText;
    private String hintText;
    /**
     * Set from the "is_thrid_login_bind" extra. Only when it is true is this activity registered
     * as a third-party bind listener and are back presses routed through the force-bind check.
     */
    private boolean isThirdLoginBind;

    /**
     * forceBindChecked becomes true once either check callback has run. needForceBind then says
     * whether back shows the force-bind dialog instead of leaving.
     */
    private boolean forceBindChecked;
    private boolean needForceBind;
    /**
     * Records a back press made before the check finished, so the check callback can replay it.
     */
    private boolean pendingBackPress;
    /**
     * Read from the intent in isDataValid; setupViews clears it before asking for permission.
     */
    private boolean needRequestPermission;
    /**
     * Request codes matched in onActivityResult: one for the verify-code screen and one for the
     * password screen.
     */
    private final int REQUEST_CODE_VERIFY = 0x17;
    private final int REQUEST_CODE_LOGIN = 24000;

    /**
     * Routes with type 0 and puts the number under the "old_phone" argument key.
     */
    public static void startWithOldPhone(Activity activity, String phoneNumber) {
        ArgumentBundle argumentBundle = new ArgumentBundle();
        argumentBundle.put("old_phone", phoneNumber);
        String url = String.format("/account/modify/phone?type=%d", 0);
        ClickRouter.getInstance().route(activity, url, argumentBundle);
    }

    /**
     * Type 1 route that carries only a request code.
     */
    public static void startForRequest(Activity activity, int requestCode) {
        ArgumentBundle argumentBundle = new ArgumentBundle();
        argumentBundle.put("request_code", requestCode);
        String url = String.format("/account/modify/phone?type=%d", 1);
        ClickRouter.getInstance().route(activity, url, argumentBundle);
    }

    /**
     * Same type 1 route as startForRequest, plus the "need_request_permission" flag.
     */
    public static void startWithPermission(Activity activity, boolean needPermission, int requestCode) {
        ArgumentBundle argumentBundle = new ArgumentBundle();
        argumentBundle.put("request_code", requestCode);
        argumentBundle.put("need_request_permission", needPermission);
        String url = String.format("/account/modify/phone?type=%d", 1);
        ClickRouter.getInstance().route(activity, url, argumentBundle);
    }

    /**
     * Launches directly, without the router. loginType 1 marks a third-party bind, and a
     * requestCode of zero or less starts the screen without expecting a result. argumentBundle
     * must not be null, because its permission flag is read every time.
     */
    public static void start(Activity activity, String oldPhoneNumber, int requestCode, int loginType, ArgumentBundle argumentBundle) {
        Intent intent = new Intent(activity, ModifyPhoneNumberActivity.class);
        intent.putExtra("old_phone_number", oldPhoneNumber);
        intent.putExtra("need_request_permission", argumentBundle.getBoolean("need_request_permission", false));
        if (loginType == 1) {
            intent.putExtra("is_thrid_login_bind", true);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isDataValid() {
        // Only loads state and always returns true; it fills the fields that setupViews and the
        // input checks read.
        oldPhoneNumber = getIntent().getStringExtra("old_phone_number");
        isThirdLoginBind = getIntent().getBooleanExtra("is_thrid_login_bind", false);
        needRequestPermission = getIntent().getBooleanExtra("need_request_permission", false);

        if (TextUtils.isEmpty(oldPhoneNumber)) {
            hintText = getString(R.string.input_phone_number_hint);
            descText = getString(R.string.bind_phone_number_prompt);
            titleText = getString(R.string.bind_phone_number);
        } else {
            hintText = getString(R.string.tips_input_new_phone);
            descText = getString(R.string.modify_mobile_description);
            titleText = getString(R.string.tips_change_phone_number);
        }

        confirmText = getString(R.string.next);


        // The callbacks registerKeyboardListener and bindViews, which unblock back presses, rely
        // on this registration.
        if (isThirdLoginBind) {
            ThirdPartLoginHelper.registerListener(this);
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_modify_phone_number;
    }

    private void setupNavBar() {
        // Change mode hides the password field and moves the phone input to an 88 dp top margin.
        // Bind mode keeps the password field and gives it a set-password hint.
        if (!TextUtils.isEmpty(oldPhoneNumber)) {
            passwordInputView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vInputPhoneNumber.getLayoutParams();
            layoutParams.topMargin = Locale.dpToPx((float) 88.0, this);
        } else {
            passwordInputView.setHint(getString(R.string.set_password_hint));
        }
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
        vInputPhoneNumber.setOnTextChangedListener(this);
        passwordInputView.setOnTextChangedListener(this);
    }

    @Override
    public void onInputChanged(String input) {
        // Confirm is enabled only when a number is typed and, in bind mode, a password too. For
        // example, in bind mode a typed number with an empty password keeps it disabled; change
        // mode ignores the password field.
        if ((TextUtils.isEmpty(oldPhoneNumber) && TextUtils.isEmpty(passwordInputView.getInput())) || TextUtils.isEmpty(vInputPhoneNumber.getInput())) {
            textConfirm.setEnabled(false);
        } else {
            textConfirm.setEnabled(true);
        }
    }

    @Override
    protected void setupViews() {
        textTitle.setText(titleText);
        textConfirm.setText(confirmText);
        textDesc.setText(descText);
        vInputPhoneNumber.setHint(hintText);

        setupNavBar();
        if (needRequestPermission) {
            // Cleared before the request, so a later setupViews call does not ask again.
            needRequestPermission = false;
            PermissionManager.getInstance().requestPermission(this, new PermissionManager.PermissionCallback() {
                @Override
                public void onPermissionResult(boolean allow) {
                    if (allow) {
                        // On grant, adds an error listener that starts the one-key bind whenever
                        // the server reports code 1022; any other code is ignored.
                        ServerErrorHandler.addErrorListener(new ServerErrorHandler.ErrorListener() {
                            @Override
                            public void onError(int code, String message) {
                                if (code == 1022) {
                                    refreshChildViews();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Does nothing unless a bound phone is cached. The loading dialog shows while the one-key bind
     * runs, and every callback dismisses it.
     */
    private void refreshChildViews() {
        OneKeyBindHelper bindHelper = new OneKeyBindHelper();
        // Returning before the dialog is shown means no loading dialog is left open when nothing
        // is cached.
        if (!bindHelper.hasBoundPhoneCache()) {
            return;
        }

        LoadingDialog.show(ModifyPhoneNumberActivity.this);
        bindHelper.startOneKeyBind(this, new OneKeyBindHelper.BindCallback() {
            @Override
            public void onVerifyPageEntered() {
                LoadingDialog.dismiss(ModifyPhoneNumberActivity.this);
            }

            @Override
            public void onBindFailed(int code) {
                EventTracker.track(ModifyPhoneNumberActivity.this, "Login_Page", "闪验预取号失败 " + String.valueOf(code));
                LoadingDialog.dismiss(ModifyPhoneNumberActivity.this);
            }

            @Override
            public void onNeedPassword() {
                LoadingDialog.dismiss(ModifyPhoneNumberActivity.this);
                // The password screen's result comes back under REQUEST_CODE_LOGIN, and an OK
                // result there finishes this screen.
                ModifyPasswordActivity.startForModifyResult(ModifyPhoneNumberActivity.this, REQUEST_CODE_LOGIN);
            }

            @Override
            public void onNeedBindPhone() {
                LoadingDialog.dismiss(ModifyPhoneNumberActivity.this);
                EventTracker.track(ModifyPhoneNumberActivity.this, "Login_Page", "在闪验页面绑定手机号失败");
            }

            @Override
            public void onReturnToMain() {
                // Calls the superclass back handling directly, which skips this class's
                // third-party bind check. Any exception thrown while leaving is dropped.
                try {
                    EventTracker.track(ModifyPhoneNumberActivity.this, "Login_Page", "在闪验页面点击返回");
                    LoadingDialog.dismiss(ModifyPhoneNumberActivity.this);
                    setResult(Activity.RESULT_OK);
                    ModifyPhoneNumberActivity.super.onBackPressed();
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    protected void onNavRightClick() {

    }

    @OnClick(R.id.text_confirm)
    public void submit() {
        // submitPhoneNumber validates this number, but when sending it reads the country code and
        // number from the input view again.
        submitPhoneNumber(vInputPhoneNumber.getPhoneNumber());
    }

    private void submitPhoneNumber(String phoneNumber) {
        // The checks run in order: the phone number first, then the password in bind mode only.
        // The first failure shows a toast and sends nothing.
        if (!Validator.isValidPhone(phoneNumber)) {
            Toast2.show(getString(R.string.tips_phone_invalid));
        } else if (TextUtils.isEmpty(oldPhoneNumber) && !Validator.isValidPassword(passwordInputView.getInput().toString())) {
            // A password of valid length (6 to 20) that still fails validation gets the
            // invalid-password message; any other length gets the length-limit message. For
            // example, a 4-character password shows the length prompt.
            if (passwordInputView.getInput().length() >= 6 && passwordInputView.getInput().length() <= 20) {
                Toast2.show(getString(R.string.tips_password_invalid));
            } else {
                Toast2.show(getString(R.string.tips_password_length_limit_prompt));
            }
        } else {
            // The dialog stays up until onBindRequestDone dismisses it.
            LoadingDialog.show(this);
            // The result comes back to this activity through onBindRequestDone.
            new PhoneRequest(
                    vInputPhoneNumber.getCountryCode(),
                    vInputPhoneNumber.getPhoneNumber(),
                    PhoneRequest.RequestType.kModifyPhoneNumber,
                    0,
                    "",
                    this
            ).send();
        }
    }

    @Override
    public void onBindRequestDone(boolean success, boolean loginThirdPartCallbackAtFirst, long userId, String wxUnionId, boolean isNewUser, String message) {
        // On success, the typed number and password plus the login info from the callback go into
        // a PhoneBindRequest, and the verify screen's result returns under REQUEST_CODE_VERIFY. On
        // failure, the server's message is shown and the screen stays open.
        LoadingDialog.dismiss(this);
        if (success) {
            PhoneBindRequest request = new PhoneBindRequest(vInputPhoneNumber.getCountryCode(), vInputPhoneNumber.getPhoneNumber(), passwordInputView.getInput(), PhoneRequest.RequestType.kModifyPhoneNumber);
            request.setLoginInfo(loginThirdPartCallbackAtFirst, userId, wxUnionId);
            InputVerifyCodeActivityPh.launch(this, request, REQUEST_CODE_VERIFY);
        } else {
            Toast2.show(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Outside third-party mode this is an ordinary back press. In that mode, a press before
        // the check finishes is deferred; after the check it either shows the dialog or leaves
        // with RESULT_OK.
        if (!isThirdLoginBind) {
            super.onBackPressed();
        } else if (!forceBindChecked) {
            // wait for the third-party bind check, then leave
            pendingBackPress = true;
            // Whichever check callback arrives dismisses this dialog and calls onBackPressed again
            // with forceBindChecked set.
            LoadingDialog.show(this);
        } else {
            if (needForceBind) {
                // The dialog reports back through onCancel, which leaves with RESULT_OK.
                // onConfirm2 does nothing, so confirming keeps the user on this screen.
                ForceBindPhoneDlg.show(this, ModifyPhoneNumberActivity.this);
            } else {
                setResult(Activity.RESULT_OK);
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCancel() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onConfirm2() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch ignores results that are not OK, which leaves this screen open.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_VERIFY) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (1000 == requestCode) {
            if (resultCode == RESULT_OK) {
                // data must not be null when the result is OK here, because the extra is read
                // without a check.
                vInputPhoneNumber.setCountryCode(data.getStringExtra("CountryCode"));
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void registerKeyboardListener() {
        LoadingDialog.dismiss(this);
        forceBindChecked = true;
        needForceBind = true;
        if (pendingBackPress) {
            onBackPressed();
        }
    }

    @Override
    public void bindViews() {
        LoadingDialog.dismiss(this);
        forceBindChecked = true;
        needForceBind = false;
        if (pendingBackPress) {
            onBackPressed();
        }
    }
}
