/*
 * Lets a user set a new password, with the screen's mode taken from the "extra_type" extra. Mode
 * 0, which is also the default, switches the title, description and hint to the new-password
 * texts; mode 1 keeps the layout's own texts. Confirm checks the password locally, then sends it
 * to the account service with a loading dialog up. Success shows a tip and leaves through onBack,
 * while failure shows a fixed error and stays. Both the back button and a successful save return
 * RESULT_OK.
 */
package com.alvevel.phonics.account.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.ui.widget.LoadingDialog;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppServices;
import com.obvalia.account.SetPasswordTask;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.toast.Toast2;

public class ModifyPasswordActivity extends BaseActivity implements SetPasswordTask.OnSetPasswordListener {

    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_tips)
    TextView textDesc;

    private int mode = 0;

    public static void startForSetPassword(Activity activity) {
        // Registers this class under "/account/modify/passwd" with the router on each call, then
        // starts the activity directly with mode 0.
        ClickRouter.getInstance().register(new Pair<String, String>(ModifyPasswordActivity.class.getName(), "/account/modify/passwd"));
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        intent.putExtra("extra_type", 0);
        activity.startActivity(intent);
    }




    public static void startForModifyResult(Activity activity, int requestCode) {
        ClickRouter.getInstance().register(new Pair<String, String>(ModifyPasswordActivity.class.getName(), "/account/modify/passwd"));
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        // Mode 1 leaves the title, description and hint as the layout defines them.
        intent.putExtra("extra_type", 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPlain(Activity activity) {
        // Sends no extra_type, so isDataValid falls back to mode 0 and the set-password texts.
        activity.startActivity(new Intent(activity, ModifyPasswordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_modify_password;
    }

    @Override
    protected boolean isDataValid() {
        mode = getIntent().getIntExtra("extra_type", 0);

        return true;
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setupViews() {
        if (mode == 0) {
            textTitle.setText(R.string.input_new_password_tip);
            textDesc.setText(R.string.input_new_password_desc);
            etPassword.setHint(R.string.input_password_hint);
        }
    }

    @Override
    protected void setListeners() {

    }


    @OnClick(R.id.img_back)
    public void onBack() {
        setResult(RESULT_OK);
        finish();
     }

    /**
     * 设置密码
     */
    @OnClick(R.id.text_confirm)
    public void trySubmit() {
        String password = etPassword.getText().toString();
        if (!StringUtil.isValidPassword(password)) {
            // Splits the rejection: empty, under 6 or over 20 characters gets the length tip, and
            // anything else isValidPassword rejects gets the generic invalid tip; for example,
            // "abc" gets the length tip.
            if (TextUtils.isEmpty(password) || password.length() > 20 || password.length() < 6) {
                Toast2.show(R.string.tips_password_length_limit_prompt);
            } else {
                Toast2.show(getString(R.string.tips_password_invalid));
            }
        } else {
            LoadingDialog.show(this);
            AppServices.getAccountService().setPassword(password, this);
        }
    }

    @Override
    public void onSetPasswordResult(boolean succss, String message) {
        LoadingDialog.dismiss(this);
        if (succss) {
            Toast2.show(getString(R.string.tips_set_password_success));
            onBack();
        } else {
            // The service's message is not shown; the fixed error string is used instead.
            Toast2.show(R.string.tips_set_password_error);
        }
    }
}
