/*
 * Collects a password after phone verification and registers the account with the phone number,
 * country code and verification code passed in. isDataValid reads the intent extras, onSubmit
 * checks the typed password, and register hands all four values to the account service. Its
 * callback, onRegisterResult, finishes with RESULT_OK on success or shows an error toast and
 * stays. Leaving by the back button reports RESULT_CANCELED.
 */
package com.alvevel.phonics.account.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.LoadingDialog;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.obvalia.account.RegisterRequest;
import com.obvalia.data.ArgumentBundle;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.Validator;
import com.obvalia.utils.toast.Toast2;

public class SetPasswordActivity extends BaseActivity implements RegisterRequest.RegisterListener {
    @BindView(R.id.et_password)
    EditText etPassword;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_tips)
    TextView textTips;

    /**
     * Filled in isDataValid from the extras; any of these is null if its key is absent.
     */
    private String phone;
    private String verifyCode;
    /**
     * Set by readPassword just before registering; register sends this untrimmed value.
     */
    private String password;
    private String countryCode;

    /**
     * Routes with the three values plus the request code as arguments.
     */
    public static void launchForRegister(Activity activity, String countryCode, String phone, String verifyCode, int requestCode) {
        ArgumentBundle argumentBundle = new ArgumentBundle();
        argumentBundle.put("keyPhone", phone);
        argumentBundle.put("keyVeritifyCode", verifyCode);
        argumentBundle.put("countryCode", countryCode);
        argumentBundle.put("request_code", requestCode);
        ClickRouter.getInstance().route(activity, "/account/register/setpasswd", argumentBundle);
    }

    public static void launchForResult(Activity activity, String countryCode, String phone, String verifyCode, int requestCode) {
        // Launches directly; the extra keys must match the ones isDataValid reads, including the
        // "keyVeritifyCode" spelling.
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("keyPhone", phone);
        intent.putExtra("keyVeritifyCode", verifyCode);
        intent.putExtra("countryCode", countryCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_modify_password;
    }

    @Override
    protected boolean isDataValid() {
        // Missing extras make the data invalid. When extras are present the method returns true,
        // even if a key is missing.
        if (getIntent().getExtras() == null) return false;
        phone = getIntent().getExtras().getString("keyPhone");
        countryCode = getIntent().getExtras().getString("countryCode");
        verifyCode = getIntent().getExtras().getString("keyVeritifyCode");
        return true;
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setupViews() {
        // The password variation combined with the text class masks the typed characters.
        etPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
    }

    @Override
    protected void setListeners() {
    }

    @OnClick(R.id.img_back)
    public void onBack() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.text_confirm)
    public void onSubmit(View view) {
        String password = etPassword.getText().toString();
        if (!Validator.isValidPassword(password)) {
            // Length is checked only after validation fails: fewer than 6 or more than 20
            // characters gets the length message, otherwise the invalid message. For example, 25
            // characters shows the length-limit prompt.
            if (password == null || password.length() < 6 || password.length() > 20) {
                Toast2.show(getString(R.string.tips_password_length_limit_prompt));
            } else {
                Toast2.show(getString(R.string.tips_password_invalid));
            }
            etPassword.performClick();
            // Returns before the loading dialog is shown, so nothing is left on screen and no
            // request is sent.
            return;
        }
        // onRegisterResult dismisses this dialog.
        LoadingDialog.show(this);
        register();
    }

    private void register() {
        readPassword();
        AppServices.getAccountService().registerAccount(countryCode, phone, verifyCode, password, this);
    }

    private String readPassword() {
        password = etPassword.getText().toString();
        return password.trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from any child screen finishes this one with OK as well, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onRegisterResult(boolean success, String errorMessage) {
        // On failure only a toast is shown, and the screen stays open so the user can try again.
        LoadingDialog.dismiss(this);
        if (success) {
            Toast.makeText(this, getString(R.string.tips_set_password_success), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.tips_set_password_error), Toast.LENGTH_SHORT).show();
        }
    }
}
