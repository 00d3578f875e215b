/*
 * A compound view that pairs a RoundInputView, where the user types an image captcha, with an
 * ImageView showing the captcha image. Children are inflated and sized in onFinishInflate, which
 * runs only when the view comes from XML; with a constructor alone, inputView and imageView stay
 * null. getImageCode and getImageVerifyCode both return the typed text.
 */
package com.alvevel.business.widget.input;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppInstanceHolder;

import app.core.media.ScreenUtils;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

/**
 * 输入框，输入图像验证码
 *
 */
public class InputImageVerifyCodeRoundView extends ConstraintLayout {

    RoundInputView inputView;
    ImageView imageView;

    public InputImageVerifyCodeRoundView(Context context) {
        super(context);
    }

    public InputImageVerifyCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputImageVerifyCodeRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getView() {
        return this;
    }

    /**
     * 获取图形验证码的值
     */
    public String getImageCode() {
        return getImageVerifyCode();
    }

    /**
     * 获取图形验证码的值
     */
    public String getImageVerifyCode() {
        return inputView.getInput();
    }

    /**
     * 根据布局模型，设置布局
     */
    public void adjustLayout() {
        // Tablets get a taller input and larger text; phones get 48dp and 16dp. setHeight also
        // sets the input's corner radius and text inset to half the height.
        if (ScreenUtils.isTablet(getContext())) {
            int height = ScreenUtils.dpToPx(65, getContext());
            inputView.setHeight(height);
            inputView.setTextSizeInPx(ScreenUtils.dpToPx(21, getContext()));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only the params object changes, without setLayoutParams. The new width applies at
            // the next layout pass, which follows inflation.
            layoutParams.width = ScreenUtils.dpToPx(156, getContext());
        } else {
            int height = ScreenUtils.dpToPx(48, getContext());
            inputView.setHeight(height);
            inputView.setTextSizeInPx(ScreenUtils.dpToPx(16, getContext()));
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPx(118, getContext());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this view as root adds the layout's children to this ConstraintLayout,
        // and the returned view is this view.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.input_image_verify_code_view, this);
        imageView = view.findViewById(IdRes.image_verify_code);
        inputView = view.findViewById(IdRes.input_view);
        // Sizing must come after the lookups above, because it uses both children.
        adjustLayout();
    }

    public void setImageCode(String imageUrl) {
        // Loads the captcha image through the app-wide image loader. Calling this again with a new
        // URL is how the image is refreshed.
        AppInstanceHolder.getInstance().getImageLoader().displayImage(imageUrl, imageView);
    }

    public void setOnImageClickListener(OnClickListener clickListener) {
        imageView.setOnClickListener(clickListener);
    }
}
