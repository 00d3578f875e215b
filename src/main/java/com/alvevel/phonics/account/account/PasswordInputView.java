/*
 * Turns an InputView into a password field. It shows a visible left label and a hint from string
 * resources, then switches the field to password entry once the config is applied.
 */
package com.alvevel.phonics.account.account;

import android.content.Context;
import android.util.AttributeSet;

import com.alvevel.phonics.base.view.InputView;

public class PasswordInputView extends InputView {

    public PasswordInputView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // The superclass setup runs first, so this config replaces whatever it set up.
        super.initView();
        InputViewConfig config = new InputViewConfig();
        config.leftVisible = true;
        config.leftText = getResources().getString(2131821737);
        config.hint = getResources().getString(2131821120);
        this.setInputViewConfig(config);
        this.showPasswordField();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
