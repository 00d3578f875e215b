/*
 * A compound phone-number field: a RoundInputView for the number and a label showing "+code" for
 * the country code. Tapping the label opens CountryActivity with request code 2001. The chosen
 * code comes back to the hosting activity, not to this view, and that activity updates the view
 * through setCountryCode. Tablet or phone sizing is applied in onFinishInflate.
 */
package com.alvevel.business.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import base.common.ui.ActivityUtils;

import app.core.media.ScreenUtils;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

/**
 * 展示输入手机号输入框的View
 *
 */
public class InputPhoneNumberRoundView extends ConstraintLayout {
    RoundInputView phoneInput;
    TextView codeText;
    /**
     * getCountryCode returns "86" until setCountryCode runs. Until then the label keeps whatever
     * text its layout defines.
     */
    private String countryCode = "86";

    public InputPhoneNumberRoundView(Context context) {
        super(context);
    }

    public InputPhoneNumberRoundView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputPhoneNumberRoundView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据当前 Context 的布局模型，调整布局
     */
    private void applyLayout() {
        int height;

        // Tablets use a 65dp height, phones 48dp. The larger left inset leaves room for the code
        // label drawn over the input.
        if (ScreenUtils.isTablet(getContext())) {
            height = ScreenUtils.dpToPx(65, getContext());
            phoneInput.setHeight(height);
            phoneInput.setTextSizeInPx(ScreenUtils.dpToPx(21, getContext()));
            // setTextSize with a plain number uses sp, while the input's size is set in pixels.
            codeText.setTextSize(21);
            // Must come after setHeight, which sets the same margin to the corner radius; this
            // call overwrites it so the typed digits start after the label.
            phoneInput.setPaddingLeft(ScreenUtils.dpToPx(108, getContext()));
        } else {
            height = ScreenUtils.dpToPx(48, getContext());
            phoneInput.setHeight(height);
            phoneInput.setTextSizeInPx(ScreenUtils.dpToPx(16, getContext()));
            codeText.setTextSize(16);
            phoneInput.setPaddingLeft(ScreenUtils.dpToPx(82, getContext()));
        }
        // The label's left margin equals half the height, which is the corner radius, so it lines
        // up with the rounded end. For example, a 48dp height gives a 24dp margin.
        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) codeText.getLayoutParams();
        layoutParams.leftMargin = height / 2;

        // Restricts the field to number input.
        phoneInput.useNumberKeyboardAlt();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phoneInput.getInput();
    }

    public void setCountryCode(String code) {
        countryCode = code;
        codeText.setText("+" + code);
    }

    /**
     * 打开国家列表选择页
     */
    public void openCountryPicker() {
        // ActivityUtils resolves the activity hosting this view, which then receives the result
        // for request code 2001.
        CountryActivity.launchForResult(ActivityUtils.getActivity(this), 2001);
    }

    public View getView() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label's click listener is set before the input is looked up; applyLayout then needs
        // both views.
        View rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.login_input_phone_round_view, this);
        codeText = rootView.findViewById(IdRes.text_code);
        codeText.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                openCountryPicker();
            }
        });
        phoneInput = rootView.findViewById(IdRes.input_view);
        applyLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
