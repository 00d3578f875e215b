/*
 * Drives the step where the user enters an SMS verification code, sometimes together with an image
 * code, for the reset-password, register, change-phone and security-check flows.
 * isSwipeBackEnabled fills the argument fields from the intent and builds the highlighted
 * description. initViews, onCreate and onResumeHook use those fields to set up the image code, the
 * countdown and the click listeners. When securityCodeType is non-empty, sending and checking use
 * direct JSON requests; otherwise they use the account service and CheckVerifyCodeTask. The next
 * screens are started with request codes 101, 102 or 103, and onActivityResult passes their
 * RESULT_OK back up.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.account.TextVerifyCodeView;
import com.alvevel.phonics.account.VerifyCodeOptions;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.track.EventTracker;
import com.alvevel.phonics.base.view.InputView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhoneNumberUtilsKt;
import com.alvevel.phonics.ui.span.SpanUtils;
import com.obvalia.utils.toast.ToastUtil;

import app.account.AccountCenter;
import app.account.AccountService;
import app.account.CheckVerifyCodeTask;
import app.account.GetVerifyCodeTask;
import app.account.ModifyPhoneTask;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;
import app.core.route.RouteParams;
import app.image.ImageService.LoadCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class InputVerifyCodeActivityPh extends PhBaseActivity implements GetVerifyCodeTask.VerifyCodeCallback, ModifyPhoneTask.ModifyPhoneCallback, InputView.OnTextChangedListener {
    private String areaCode;
    private String phone;
    private String password;
    private GetVerifyCodeTask.VerifyCodeType verifyType;

    /**
     * State of the current image code. onVerifyCodeResult replaces it when the server asks for a
     * new image code, and refreshPictureCode shows it.
     */
    private boolean needPictureCode;
    private long pictureCodeId;
    private String pictureCodeUrl;
    /**
     * A non-empty value switches sending and checking to the JSON request path. The value
     * "security_check" selects checkSecurityCode; any other non-empty value selects bindNewPhone.
     */
    private String securityCodeType;
    private String ticket;


    @BindView(R.id.textDesc)
    TextView textDesc;

    @BindView(R.id.inputImageCode)
    InputView inputImageCode;

    @BindView(R.id.inputTextCode)
    TextVerifyCodeView inputTextCode;

    @BindView(R.id.textConfirm)
    TextView textConfirm;

    @BindView(R.id.textTitle)
    TextView textTitle;
    /**
     * Decides which toast appears when an image code is demanded. Resend and image refresh set it
     * to true, and confirm sets it to false.
     */
    private boolean fromResend = false;

    /**
     * Built in isSwipeBackEnabled. It is shown whenever no image code is pending.
     */
    private SpannableString description;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_verify_code_ph;
    }

    public static void launch(Activity activity, VerifyCodeOptions VerifyCodeOptions, int requestCode) {
       // Same as launchWithTicket with an empty ticket.
       launchWithTicket(activity, "", VerifyCodeOptions, requestCode);
    }

    public static void launchWithTicket(Activity activity, String ticket, VerifyCodeOptions VerifyCodeOptions, int requestCode) {
        // The router receives the options object, the ticket and the request code under these
        // keys.
        RouteParams routeParams = new RouteParams();
        routeParams.put("option", VerifyCodeOptions);
        routeParams.put("ticket", ticket);
        routeParams.put("request_code", requestCode);
        Router.getInstance()
                .navigate(activity, "/account/register/phone/verifycode", routeParams);
    }

    public static void launchWithOptions(Activity activity, String ticket, Object options, int requestCode) {
        // Options of any other type are ignored and nothing is started.
        if (options instanceof VerifyCodeOptions) {
            VerifyCodeOptions VerifyCodeOptions = (VerifyCodeOptions) options;
            Intent intent = new Intent(activity, InputVerifyCodeActivityPh.class);
            // desc is built from the format string with "+area" and the phone number.
            // isSwipeBackEnabled later searches desc for those substrings to colour them.
            intent.putExtra(
                    "desc",
                    String.format(
                            activity.getResources().getString(R.string.register_verify_code_notify_format),
                            "+" + VerifyCodeOptions.getArea(), VerifyCodeOptions.getPhone()
                    )
            );
            intent.putExtra("phone", VerifyCodeOptions.getPhone());
            intent.putExtra("code", VerifyCodeOptions.getArea());
            // Several keys differ from the getter names: "password" holds getVerifyCode(),
            // "picture_code_id" holds getCountdown(), "picture_code_url" holds getCaptchaToken(),
            // and "securityCodeType" holds getTicket(). isSwipeBackEnabled reads them back by key,
            // so both sides must change together.
            intent.putExtra("password", VerifyCodeOptions.getVerifyCode());

            // Without a type the extra is absent, and isSwipeBackEnabled passes the default 0 to
            // fromValue.
            if (VerifyCodeOptions.getType() != null) {
                intent.putExtra("VerifyCodeType", VerifyCodeOptions.getType().getValue());
            }

            intent.putExtra("need_picture_code", VerifyCodeOptions.isCaptchaRequired());
            intent.putExtra("picture_code_id", VerifyCodeOptions.getCountdown());
            intent.putExtra("picture_code_url", VerifyCodeOptions.getCaptchaToken());
            intent.putExtra("ticket", ticket);
            intent.putExtra("securityCodeType", VerifyCodeOptions.getTicket());
            // A request code of 0 or below starts the screen without expecting a result.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onPrepareData() {
    }

    /**
     * Security flows take the JSON path. The other flows send the current image code id and the
     * typed image code through the account service.
     */
    private void sendVerifyCode() {
        if (!TextUtils.isEmpty(securityCodeType)) {
            fetchVerifyCode();
            return;
        }
        AccountService accountService = AppGlobals.getAppComponent();
        // The three branches differ only in the type passed; any other type sends nothing.
        if (verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kResetPassword)) {
            accountService.requestVerifyCode(
                    this.areaCode, this.phone, GetVerifyCodeTask.VerifyCodeType.kResetPassword,
                    this.pictureCodeId, this.inputImageCode.getInput(), this);
        } else if (verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kRegister)) {
            accountService.requestVerifyCode(
                    this.areaCode, this.phone, GetVerifyCodeTask.VerifyCodeType.kRegister,
                    this.pictureCodeId, this.inputImageCode.getInput(), this);
        } else if (verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber)) {
            accountService.requestVerifyCode(
                    this.areaCode, this.phone, GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber,
                    this.pictureCodeId, this.inputImageCode.getInput(), this);
        }
    }

    private void confirmCode() {
        // The image code is required only while needPictureCode is true.
        if (needPictureCode && TextUtils.isEmpty(inputImageCode.getInput())) {
            ToastUtil.showRes(R.string.account_hint_input_image_code);
            return;
        }

        // The send button stays disabled until one of the request callbacks enables it again.
        inputTextCode.setSendClickable(false);
        final String code = inputTextCode.getInput().trim();
        XCProgressHUD.show(InputVerifyCodeActivityPh.this);
        if (!TextUtils.isEmpty(securityCodeType)) {
            if ("security_check".equals(securityCodeType)) {
                checkSecurityCode(code);
            } else {
                bindNewPhone();
            }
            return;
        }
        CheckVerifyCodeTask task = new CheckVerifyCodeTask(this.areaCode, this.phone, code, this.verifyType,
                new CheckVerifyCodeTask.CheckVerifyCodeCallback() {

                    @Override
                    public void onResult(boolean success, String verifyCode, boolean veryCodeExpired, String msg, HashMap<String, Object> extra) {
                        XCProgressHUD.dismiss(InputVerifyCodeActivityPh.this);
                        InputVerifyCodeActivityPh.this.inputTextCode.setSendClickable(true);
                        // On success, the next step depends on verifyType. Reset-password opens
                        // SetPasswordActivityPh with 101, register opens InputRegisterInfoActivity
                        // with 102, and modify-phone calls modifyPhone, whose result arrives in
                        // onResult.
                        if (success) {
                            if (InputVerifyCodeActivityPh.this.verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kResetPassword)) {
                                SetPasswordActivityPh.launchByRoute(InputVerifyCodeActivityPh.this,areaCode, phone, verifyCode, 101);
                            } else if (InputVerifyCodeActivityPh.this.verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kRegister)) {
                                InputRegisterInfoActivity.launchByRoute(InputVerifyCodeActivityPh.this, areaCode, phone, verifyCode, 102);
                            } else if (InputVerifyCodeActivityPh.this.verifyType.equals(GetVerifyCodeTask.VerifyCodeType.kModifyPhoneNumber)) {
                                InputVerifyCodeActivityPh.this.inputTextCode.setSendClickable(false);
                                EventTracker.track("Change_Phone", "");
                                AppGlobals.getAppComponent().modifyPhone(InputVerifyCodeActivityPh.this.areaCode, InputVerifyCodeActivityPh.this.phone, InputVerifyCodeActivityPh.this.password, verifyCode, InputVerifyCodeActivityPh.this);
                            }
                        } else {
                            // Falls back to the local wrong-code message when the server returns
                            // no text.
                            msg = TextUtils.isEmpty(msg) ? InputVerifyCodeActivityPh.this.getString(R.string.verifiy_code_is_wrong) : msg;
                            ToastUtil.show(msg);
                        }
                    }
                });
        task.submit();
    }

    private void fetchVerifyCode() {
        JSONObject params = new JSONObject();
        try {
            params.put("area", areaCode);
            params.put("phone", phone);
            // A JSONException from put is caught and ignored, so the request still goes out with
            // whatever fields were added before it.
            params.put("cate", 1);
            params.put("captchaid", pictureCodeId);
            params.put("captchacode", inputImageCode.getInput());
            params.put("vtype", securityCodeType);
        } catch (Exception e) {
        }

        NetworkConfig.createRequest("/base/account/auth/vcode/get", params,
               task -> {
                    if (task.response.success) {
                        // The reply is mapped into onVerifyCodeResult. An image code is needed
                        // when status equals 1, and captchaid and captchaurl describe it;
                        // veryFrequent is always false on this path.
                        JSONObject result = task.response.data.optJSONObject("");
                        onVerifyCodeResult(
                                true,
                                result.optInt("status") == 1,
                                result.optLong("captchaid"),
                                result.optString("captchaurl"),
                                false, "");
                    } else {
                        // A failure passes the server's error message, a zero id and an empty url.
                        onVerifyCodeResult(false, false,0L, "", false, task.response.getErrorMessage());
                    }
               });
    }

    /**
     * 通过安全校验，拿当前获取到的验证码绑定新的手机号
     */
    private void bindNewPhone() {
        JSONObject params = new JSONObject();
        try {
            params.put("area", areaCode);
            params.put("phone", phone);
            // Sends the ticket from the intent and the "password" extra together with the typed
            // code.
            params.put("ticket", ticket);
            params.put("pw", password);
            params.put("code", inputTextCode.getInput());
        } catch (Exception e) {
        }
        NetworkConfig.createRequest("/base/account/phone/security/set", params,
                task -> {
             XCProgressHUD.dismiss(InputVerifyCodeActivityPh.this);
             inputTextCode.setSendClickable(true);
            if (task.response.success) {
                // Stores the phone number returned by the server, not the one that was entered.
                // The password is stored only when non-empty, and then the account is saved.
                String phone = task.response.data.optJSONObject("").optString("phone", null);
                if (!TextUtils.isEmpty(password)) {
                    AccountCenter.getInstance().setPassword(password);
                }
                AccountCenter.getInstance().setPhone(phone);
                AccountCenter.getInstance().save();
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showMessage(task.response.getErrorMessage());
            }
        });
    }

    /**
     * 提交验证码
     * @param code 验证码
     */
    private void checkSecurityCode(String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("area", areaCode);
            params.put("phone", phone);
            params.put("cate", 1);
            params.put("captchaid", pictureCodeId);
            params.put("captchacode", inputImageCode.getInput());
            params.put("vtype", securityCodeType);
            params.put("code", code);
        } catch (Exception e) {
        }
        NetworkConfig.createRequest("/base/account/phone/code/security/check", params,
                task -> {
            XCProgressHUD.dismiss(InputVerifyCodeActivityPh.this);
            inputTextCode.setSendClickable(true);
            if (task.response.success) {
                JSONObject result = task.response.data.optJSONObject("");
                // The ticket from the response goes to ModifyPhoneNumberActivityPh with request
                // 103. When that screen returns RESULT_OK, onActivityResult closes this one too.
                ModifyPhoneNumberActivityPh.routeToModifyPhone(InputVerifyCodeActivityPh.this, result.optString("ticket"), phone,  103);
            } else {
                ToastUtil.show(task.response.getErrorMessage());
            }
        });
    }

    private void refreshPictureCode() {
        // Clears the typed image code every time, so an answer to an old image is not sent with a
        // new id.
        inputImageCode.clear();
        if (needPictureCode) {
            inputImageCode.setVisibility(View.VISIBLE);
            // The loaded bitmap becomes the input's right-hand drawable.
            AppGlobals.getMediaManager().preload(pictureCodeUrl, new LoadCallback() {
                @Override
                public void onComplete(boolean success, Bitmap bitmap, String uri) {
                    inputImageCode.setRightDrawable(bitmap);
                }
            });
        } else {
            // With no image code needed, the field is hidden and its drawable removed.
            // onInputChanged then stops requiring it.
            inputImageCode.setVisibility(View.GONE);
            inputImageCode.setRightDrawable(null);
        }
    }

    //绑定新手机回调
    @Override
    public void onResult(boolean success, String msg) {
        // Result of modifyPhone. It enables the send button again after the modify branch disabled
        // it.
        inputTextCode.setSendClickable(true);
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            ToastUtil.showMessage(msg);
        }
    }

    /**
     * 发送验证码回调
     * @param success 是否发送成功
     * @param needPictureCode 是否需要图形验证码
     * @param pictureCodeId 图形验证码的id
     * @param url 图形验证码的url地址
     * @param msg 失败时的提示
     */
    @Override
    public void onVerifyCodeResult(boolean success, boolean needPictureCode, long pictureCodeId, String url, boolean veryFrequent, String msg) {
        XCProgressHUD.dismiss(this);
        if (success) {
            // The image code state is replaced only when the server newly demands an image code,
            // or demands one with a different id. For example, current false and reply true with
            // id 7 means the fields are set and the image is shown. Current true with id 7 and
            // reply true with id 7 means nothing is refreshed.
            if (!this.needPictureCode && needPictureCode
                    || (this.needPictureCode && needPictureCode && this.pictureCodeId != pictureCodeId)) {
                this.needPictureCode = needPictureCode;
                this.pictureCodeId = pictureCodeId;
                this.pictureCodeUrl = url;
                refreshPictureCode();
            }
            // Checks the reply's flag, not the field. When no image code is needed, the
            // description is restored and the resend countdown starts.
            if (!needPictureCode) {
                this.textDesc.setText(this.description);
                this.inputTextCode.startCountdown();
            } else {
                // Resend and image refresh show the input hint; any other request shows the error
                // message.
                if (this.fromResend) {
                    ToastUtil.showRes(R.string.account_hint_input_image_code);
                } else {
                    ToastUtil.showRes(R.string.account_err_need_image_code);
                }
            }
        } else {
            ToastUtil.show(msg);
        }
    }

    @Override
    public void onInputChanged(String input) {
        // Confirm is enabled only when the SMS code is non-empty and, if the image field is
        // visible, the image code is also non-empty. For example, a hidden image field with code
        // "1234" enables it; a visible but empty image field disables it.
        if (((inputImageCode.getVisibility() == View.VISIBLE) && !TextUtils.isEmpty(inputImageCode.getInput())
                || (inputImageCode.getVisibility() != View.VISIBLE))
                && !TextUtils.isEmpty(inputTextCode.getInput())) {
            textConfirm.setEnabled(true);
        } else {
            textConfirm.setEnabled(false);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Fills every argument field from the intent and builds description. It returns false when
        // phone is empty, in which case description stays unset; otherwise it returns true.
        Intent intent = getIntent();
        String desc = intent.getStringExtra("desc");
        verifyType = GetVerifyCodeTask.VerifyCodeType.fromValue(intent.getIntExtra("VerifyCodeType", 0));
        phone = intent.getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        areaCode = intent.getStringExtra("code");
        needPictureCode = intent.getBooleanExtra("need_picture_code", false);
        pictureCodeId = intent.getLongExtra("picture_code_id", 0);
        pictureCodeUrl = intent.getStringExtra("picture_code_url");
        securityCodeType = intent.getStringExtra("securityCodeType");
        ticket = intent.getStringExtra("ticket");

        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        String phoneNumberString = phone;
        // For area codes that isChinaCode accepts, the number is reformatted, with the flag true
        // when the area is "86". The formatted number is then put into desc so the highlighting
        // below can find it.
        if (PhoneNumberUtilsKt.isChinaCode(areaCode)) {
            phoneNumberString = PhoneNumberUtilsKt.formatPhoneNumber(phone, TextUtils.equals(areaCode, "86"));
            desc = desc.replace(phone, phoneNumberString);
        }


        // Concatenating with "" turns a null area code into the text "null".
        String code = "" + areaCode;
        // The area code is coloured first, then the phone number is coloured on the result. Both
        // positions are found in desc, which has the same text as the span.
        description = SpanUtils.colorSpan(desc.indexOf(code), code.length(), desc, ContextCompat.getColor(this, R.color.colorHighLight));
        description = SpanUtils.colorSpan(desc.indexOf(phoneNumberString), phoneNumberString.length(), description, ContextCompat.getColor(this, R.color.colorHighLight));

        return true;
    }

    @Override
    protected void initViews() {
        // Shows or hides the image field according to the needPictureCode value read from the
        // intent.
        refreshPictureCode();

        // The description is held back while an image code is pending; onVerifyCodeResult puts it
        // back.
        if (needPictureCode) {
            textDesc.setText("");
        } else {
            textDesc.setText(this.description);
        }
        InputView.InputViewConfig config = new InputView.InputViewConfig();
        config.hint = getString(R.string.account_hint_input_image_code);
        inputImageCode.setInputViewConfig(config);

        textTitle.setText(R.string.register_phone_code_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes 101, 102 and 103 match the ones used to start the next screens. Only RESULT_OK
        // closes this screen; a cancel leaves it open for another attempt.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The countdown starts at once unless an image code is needed. In that case the send
        // button is reset so the user can request a code after typing the image code.
        if (needPictureCode) {
            inputTextCode.resetSendButton();
        } else {
            inputTextCode.startCountdown();
        }
    }

    @Override
    protected void onResumeHook() {
        // The resend button requires the image code when one is needed, then shows the overlay
        // before requesting.
        inputTextCode.setOnSendClickListener(new View.OnClickListener() {
            @Override
            @AutoClick()
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (needPictureCode && TextUtils.isEmpty(inputImageCode.getInput())) {
                    ToastUtil.showRes(R.string.account_hint_input_image_code);
                    return;
                }
                fromResend = true;
                XCProgressHUD.show(InputVerifyCodeActivityPh.this);
                sendVerifyCode();
            }
        });

        inputImageCode.setRightClickListener(new View.OnClickListener() {
            @Override
            @AutoClick()
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                fromResend = true;
                // Resetting the id to 0 makes any non-zero id in the next reply count as new, so
                // onVerifyCodeResult loads a fresh image.
                pictureCodeId = 0;
                inputImageCode.clear();
                sendVerifyCode();
            }
        });

        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick()
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // A later image-code demand will show the error toast rather than the input hint.
                fromResend = false;
                ReportManager.reportWithTag(InputVerifyCodeActivityPh.this, "Login_Page", "验证码下一步");
                confirmCode();
            }
        });
        // Both inputs report to onInputChanged, which enables or disables the confirm button.
        inputImageCode.setOnTextChangedListener(this);
        inputTextCode.setOnTextChangedListener(this);
    }
}
