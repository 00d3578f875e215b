/*
 * Phone number input with a tappable "+country code" label on its left. The code starts as "86".
 * Tapping the label opens the country list with request code 1000, and the host activity feeds the
 * picked code back through setCountryCode, which updates both the stored code and the label.
 * getPhoneNumber returns the input with surrounding whitespace trimmed.
 */
package com.alvevel.phonics.account.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.base.view.InputView;

/**
 * 输入手机号框
 */

public class InputPhoneNumberView extends InputView implements View.OnClickListener {

    private String countryCode = "86"; // 国家码

    public InputPhoneNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return getInput().trim();
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        // The route needs an Activity; when the view's context is some other Context, such as a
        // wrapper, the tap does nothing.
        if (getContext() instanceof Activity) {
            CountryActivityPh.openCountryRoute((Activity) getContext(), 1000);
        }
    }

    @Override
    public void initView() {
        super.initView();
        InputViewConfig config = new InputViewConfig();
        config.leftVisible = true;
        config.hint = getResources().getString(R.string.hint_input_phone_number);
        config.leftDrawable = R.drawable.bg_country_codez;
        setInputViewConfig(config);
        // Hard-coded to match the default countryCode, so the two must change together.
        setLeftText("+86");
        leftText.setOnClickListener(this);
    }

    public void setCountryCode(String code) {
        // Null or empty codes are ignored; for example, "44" stores "44" and shows "+44".
        if (code != null && !code.isEmpty()) {
            countryCode = code;
            leftText.setText("+" + countryCode);
        }
    }

    public void setupClearAction() {
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                inputEdit.setText("");
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    clearImage.setVisibility(View.GONE);
                } else {
                    clearImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
