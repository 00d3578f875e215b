/*
 * A compound SMS-code field made of a RoundInputView and a TextView used as a "get code" button.
 * In onFinishInflate, applyStyle sets the hint and tablet or phone sizing, then puts the button in
 * its idle state. Callers switch the button between resetCodeButton (enabled, outlined, default
 * text) and setWaitStyle (disabled, gray fill, text the caller supplies). Both re-apply the
 * number-only input type. The button's click handling is not wired here.
 */
package com.alvevel.business.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.media.ScreenUtils;

import com.alvevel.business.util.DrawableUtil;

import platform.business.res.ColorRes;
import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;
import network.error.StringRes;

/**
 * 展示输入验证码的输入框
 *
 */
public class InputVerifyCodeRoundView extends ConstraintLayout {
    RoundInputView inputView;
    TextView codeButton;

    public InputVerifyCodeRoundView(Context context) {
        super(context);
    }

    public InputVerifyCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputVerifyCodeRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 应用样式信息
     */
    private void applyStyle() {
        // The default hint set here can be replaced later through setHint.
        inputView.setHint(getContext().getString(StringRes.login_verify_code));
        // Tablets get a 65dp input and a 156dp-wide button; phones get 48dp and 118dp. The input's
        // corner radius follows from its height.
        if (ScreenUtils.isTablet(getContext())) {
            int height = ScreenUtils.dpToPx(65, getContext());
            inputView.setHeight(height);
            inputView.setTextSizeInPx(ScreenUtils.dpToPx(21, getContext()));
            ViewGroup.LayoutParams layoutParams = codeButton.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(156, getContext());
        } else {
            int height = ScreenUtils.dpToPx(48, getContext());
            inputView.setHeight(height);
            inputView.setTextSizeInPx(ScreenUtils.dpToPx(16, getContext()));
            ViewGroup.LayoutParams layoutParams = codeButton.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(118, getContext());
        }
        // Called last, so the button starts in the idle state with its size already set.
        resetCodeButton();
    }

    /**
     * 获取短信验证码
     */
    public String getTextVerifyCode() {
        return getVerifyCode();
    }

    /**
     * 获取短信验证码
     */
    public String getVerifyCode() {
        return inputView.getInput();
    }

    /**
     * 重置获取验证码状态
     */
    public void resetCodeButton() {
        // Each call builds a new outlined drawable, which fully replaces the gray fill that
        // setWaitStyle applies.
        codeButton.setText(getResources().getString(StringRes.login_get_verify_code));
        codeButton.setEnabled(true);
        // The button's corner radius and text size follow the same tablet or phone choice as
        // applyStyle, so both states match in size.
        if (ScreenUtils.isTablet(getContext())) {
            codeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(21, getContext()));
            codeButton.setBackground(DrawableUtil.createStrokedRoundRectByColor(ScreenUtils.dpToPx(34, getContext()), getContext().getResources().getColor(ColorRes.c32d2ff), 1));
            codeButton.setTextColor(getContext().getResources().getColor(ColorRes.c32d2ff));
        } else {
            codeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(16, getContext()));
            codeButton.setBackground(DrawableUtil.createStrokedRoundRectByColor(ScreenUtils.dpToPx(24, getContext()), getContext().getResources().getColor(ColorRes.c32d2ff), 1));
            codeButton.setTextColor(getContext().getResources().getColor(ColorRes.c32d2ff));
        }
        // Re-applied on every state switch, so the input always stays number-only.
        inputView.useNumberKeyboard();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.login_verify_code_round_view, this);
        codeButton = view.findViewById(IdRes.text_verify_code);
        inputView = view.findViewById(IdRes.input_view);

        applyStyle();
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    /**
     * 设置获取短信验证码为等待状态
     *
     * @param text 文本展示
     */
    public void setWaitStyle(String text) {
        // The caller's text is shown as is. Disabling the button stops taps from reaching its
        // listener until resetCodeButton enables it again.
        codeButton.setText(text);
        codeButton.setEnabled(false);
        if (ScreenUtils.isTablet(getContext())) {
            codeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(21, getContext()));
            // Same radius as the idle state but a filled gray background, so only the look
            // changes, not the size.
            codeButton.setBackground(DrawableUtil.createFilledRoundRect(ScreenUtils.dpToPx(34, getContext()), "#80CCCCCC"));
        } else {
            codeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.dpToPx(16, getContext()));
            codeButton.setBackground(DrawableUtil.createFilledRoundRect(ScreenUtils.dpToPx(24, getContext()), "#80CCCCCC"));
        }
        inputView.useNumberKeyboard();
    }

    public View getView() {
        return this;
    }
}
