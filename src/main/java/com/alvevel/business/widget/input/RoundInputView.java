/*
 * A rounded text input that inflates a background view and an EditText in onFinishInflate. It
 * relays every text change to one OnTextChangedListener as a String. Parent compound views use it
 * to set height, text size, left inset, hint and number-only input. setHeight derives the corner
 * radius and the text inset from the height.
 */
package com.alvevel.business.widget.input;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.util.DrawableUtil;

import network.error.IdRes;
import com.alvevel.phonics.base.LayoutRes;

/**
 * 有圆角的输入框视图
 *
 */
public class RoundInputView extends ConstraintLayout {
    protected EditText editText;
    protected View bgView;
    private OnTextChangedListener textChangeListener;

    public RoundInputView(Context context) {
        super(context);
    }

    public RoundInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getInput() {
        // Returns the current text as a plain String, empty when nothing is typed.
        return editText.getText().toString();
    }

    /**
     * The start, before and count values are not passed on. A null sequence becomes "", so the
     * listener never receives null. With no listener set, changes are dropped.
     */
    public void notifyInputChanged(CharSequence charSequence, int start, int before, int count) {
        if (textChangeListener != null) {
            if (charSequence != null) {
                textChangeListener.onTextChanged(charSequence.toString());
            } else {
                textChangeListener.onTextChanged("");
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.login_input_round_view, this);
        bgView = view.findViewById(IdRes.view_bg);
        editText = view.findViewById(IdRes.et_input_v1);
        // Added once here; each keystroke reaches notifyInputChanged through onTextChanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                notifyInputChanged(charSequence,start,before,count);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    public void setPaddingLeft(int paddingLeft) {
        // Despite the method name, this sets the EditText's left margin. It overwrites the inset
        // setHeight sets, so it must be called after setHeight.
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) editText.getLayoutParams();
        marginLayoutParams.leftMargin = paddingLeft;
    }

    public void useNumberKeyboard() {
        // Replaces any previous input type, including flags set in the layout.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void useNumberKeyboardAlt() {
        // Sets the same number-only input type as useNumberKeyboard.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public void setHeight(int height) {
        // Needs layout params from a parent, so it must run after the view is placed in a layout.
        // The new height applies at the next layout pass.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        // A radius of half the height makes both ends semicircles. For example, a 48dp height
        // gives a 24dp radius and a 24dp text inset.
        int radius = height / 2;
        // A new filled drawable is created on each call, so a changed height also updates the
        // rounding.
        GradientDrawable shape = DrawableUtil.createFilledRoundRect(radius, "#f7f8f9");
        bgView.setBackground(shape);
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) editText.getLayoutParams();
        marginLayoutParams.leftMargin = radius;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }


    public void setOnTextChangedListener(OnTextChangedListener listener)
    {
        // Only one listener is kept; setting another replaces it, and null stops the callbacks.
        textChangeListener = listener;
    }

    public void setTextSizeInPx(int size) {
        // The size is in pixels, so callers convert from dp first.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * RoundInputView 上边内容改变的回调函数
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }
}
