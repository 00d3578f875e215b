/*
 * Collects the profile details that finish a phone registration (avatar, gender, name, birthday
 * and password) and submits them with the area code, phone number and verification code received
 * as intent extras. Every click goes through one onClick handler. The confirm button runs the
 * checks in a fixed order and stops at the first one that fails, which shows its own toast. After
 * onRegisterResult reports success, the chosen avatar is uploaded, and onResult then closes the
 * screen with RESULT_OK even if the upload failed. The progress overlay stays up during each
 * request and blocks the back button.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.business.app.avator.SetAvatarActivity;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.InputView;
import com.obvalia.image.BitmapHelper;
import com.obvalia.utils.CharUtils;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.toast.ToastUtil;

import app.account.RegisterParams;
import app.account.UserRegisterTask;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.utils.Router;
import app.core.route.RouteParams;
import base.common.ui.ActivityUtils;

public class InputRegisterInfoActivity extends SetAvatarActivity implements View.OnClickListener, UserRegisterTask.UserRegisterCallback {

    private ImageView avatarImage;

    private TextView maleText;

    private TextView femaleText;

    private InputView nameInput;

    private InputBirthdayView birthdayInput;

    private InputView passwordInput;

    private boolean avatarSet;

    private String phone;

    private String countryCode;

    private String verificationCode;

    /**
     * Starts this screen directly for a result. The extra keys must match the ones parseArguments
     * reads, including the capitalised "VerificationCode".
     */
    public static void launch(Activity context, String countryCode, String phone, String verificationCode, int requestCode) {
        Intent intent = new Intent(context, InputRegisterInfoActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("phone", phone);
        intent.putExtra("countryCode", countryCode);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries the same arguments as launch but hands them to the router under
     * "/account/register/info", with the request code passed as "request_code".
     */
    public static void launchByRoute(Activity activity, String countryCode, String phone, String verificationCode, int requestCode) {
        RouteParams routeParams = new RouteParams();
        routeParams.put("countryCode", countryCode);
        routeParams.put("phone", phone);
        routeParams.put("VerificationCode", verificationCode);
        routeParams.put("request_code", requestCode);
        Router.getInstance().navigate(activity, "/account/register/info", routeParams);
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected boolean parseArguments() {
        // The parent parses its own arguments first. Its return value is ignored, and this method
        // always returns true.
        super.parseArguments();
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        countryCode = intent.getStringExtra("countryCode");
        verificationCode = intent.getStringExtra("VerificationCode");
        return true;
    }

    @Override
    protected void initViews() {
        // The checks, initData and onClick all use these fields, so they are null until this
        // lookup has run.
        avatarImage = findViewById(R.id.imgAvator);
        maleText = findViewById(R.id.textMale);
        femaleText = findViewById(R.id.textFemale);
        nameInput = findViewById(R.id.inputName);
        birthdayInput = findViewById(R.id.inputBirthday);
        passwordInput = findViewById(R.id.inputPassword);
    }

    @Override
    protected void initData() {
        nameInput.setHint(getString(R.string.register_input_name));
        birthdayInput.setHint(getString(R.string.register_input_birthday));
        passwordInput.setHint(getString(R.string.register_input_password));

        passwordInput.setImeActionDone();
        passwordInput.showPasswordField();

        // Neither gender starts selected, so checkGender fails until the user taps one of them.
        femaleText.setSelected(false);
        maleText.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 with RESULT_OK is handled here: the picked image in the parent's
        // tempFile is decoded by BitmapHelper with 800 as its argument. Every other result goes to
        // the parent.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = BitmapHelper.decodeScaled(tempFile.getPath(), 800);
            applyAvatar(bitmap);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The binding class routes all six clickable view ids to this single handler.
     */
    @OnClick()
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        int id = v.getId();
        if (id == R.id.textMale) {
            // The two gender labels act as a radio pair: selecting one clears the other.
            // submitRegister reads isSelected to choose the gender code.
            maleText.setSelected(true);
            femaleText.setSelected(false);
        } else if (id == R.id.textFemale) {
            femaleText.setSelected(true);
            maleText.setSelected(false);
        } else if (id == R.id.inputBirthday) {
            birthdayInput.showDatePicker();
        } else if (id == R.id.textConfirm) {
            // Because && short-circuits, the checks run in this order and only the first failing
            // one shows its message. All five must pass before any request is sent.
            if (checkAvatar() && checkGender() && checkName() && checkBirthday() && checkPassword()) {
                submitRegister();
            }
        } else if (id == R.id.imgAvator) {
            pickAvatarPicture();
        } else if (id == R.id.wgtRightIcon) {
            ActivityUtils.handleRightIcon(this);
        }
    }

    /**
     * Shows the toast but still returns the flag. Only applyAvatar sets the flag, and only after
     * it gets a non-null bitmap.
     */
    private boolean checkAvatar() {
        if (!avatarSet) {
            ToastUtil.show(getString(R.string.register_must_set_avatar));
        }
        return avatarSet;
    }

    private boolean checkGender() {
        if (!maleText.isSelected() && !femaleText.isSelected()) {
            Toast.makeText(this, getString(R.string.register_must_choose_gender), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean checkName() {
        // Trimming means a name made only of spaces counts as empty. submitRegister trims the same
        // way before sending.
        String name = nameInput.getInput().trim();
        if (!TextUtils.isEmpty(name)) {
            return true;
        } else {
            Toast.makeText(this, getString(R.string.register_name_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private boolean checkBirthday() {
        long birthday = birthdayInput.getBirthTimeMills();
        // A birthday that falls on the current day is treated as not set and rejected.
        if (DateUtil.isSameDay(birthday, System.currentTimeMillis())) {
            Toast.makeText(this, getString(R.string.register_mast_set_birthday), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean checkPassword() {
        String password = passwordInput.getInput();
        boolean valid = CharUtils.isValidPassword(password);
        if (!valid) {
            // When validation fails, the message depends on length. A password of 6 to 20
            // characters inclusive gets the format message; any other length gets the other
            // message. For example, "abc" (length 3) gets the second one.
            if (password.length() >= 6 && password.length() <= 20) {
                Toast.makeText(this, getString(R.string.register_wrong_password_format), Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.show(getString(R.string.reset_password_no_illegal_char));
            }
            return false;
        }

        return true;
    }

    private void submitRegister() {
        // The overlay stays up until onRegisterResult dismisses it. While it shows, onBackPressed
        // ignores the back button.
        XCProgressHUD.show(this);
        RegisterParams registerParams = new RegisterParams();
        registerParams.phone = phone;
        registerParams.area = countryCode;
        registerParams.code = verificationCode;
        registerParams.name = nameInput.getInput().trim();
        registerParams.password = passwordInput.getInput();
        // Converts milliseconds to whole seconds and casts to int. For example, 86400000 ms is
        // sent as 86400.
        registerParams.birthday = (int) (birthdayInput.getBirthTimeMills() / 1000);

        // Code 1 means male and 2 means female. checkGender has already required one of the two,
        // so gender is set on every path that reaches here from onClick.
        if (maleText.isSelected()) {
            registerParams.gender = 1;
        } else if (femaleText.isSelected()) {
            registerParams.gender = 2;
        }

        // This activity is the callback, so the outcome arrives in onRegisterResult.
        AppGlobals.getAppComponent().register(registerParams, this);
    }

    /**
     * Uploads the same tempFile that was shown as the avatar. This activity is the callback, so
     * onResult receives the outcome.
     */
    protected void uploadAvatar() {
        XCProgressHUD.show(this);
        AppGlobals.getAppComponent().startSetAvatar(tempFile.getAbsolutePath(), this);
    }

    @Override
    public void onRegisterResult(boolean success, String msg) {
        XCProgressHUD.dismiss(this);
        if (success) {
            // The analytics tag is chosen by the visitor flag in shared preferences, which
            // defaults to false.
            if (AppGlobals.getSharedPreferences().getBoolean("has_enter_as_visitor", false)) {
                ReportManager.reportWithTag(this, "Visitor_Version", "");
            } else {
                ReportManager.reportWithTag(this, "Login_Page","");
            }

            // the chosen avatar is uploaded once the account exists
            if (avatarSet) {
                // The upload starts only after the account exists. Closing the screen then waits
                // for onResult.
                uploadAvatar();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else {
            // On failure the screen stays open and shows the returned message, so the user can
            // submit again.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Swallows the back press while a request is running, so the screen cannot close before
        // its callback arrives.
        if (XCProgressHUD.isShowing(this)) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onResult(boolean success, String msg) {
        // An upload failure is shown, but the screen still closes with RESULT_OK because
        // registration has already succeeded.
        XCProgressHUD.dismiss(this);

        if (!success) {
            ToastUtil.show(msg);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void applyAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            // The bitmap is cropped to a circle. A null bitmap leaves both the image and avatarSet
            // unchanged.
            Bitmap avatar = BitmapHelper.toCircle(bitmap, true);
            avatarImage.setImageBitmap(avatar);
            avatarSet = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_register_info;
    }
}
