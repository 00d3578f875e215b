/*
 * Composite text field that inflates a layout with a label on the left, an edit box, a text and an
 * image on the right, a clear icon and a password eye toggle, and exposes them as fields for
 * callers to adjust. Every edit to the box is passed through dispatchTextChanged to one optional
 * listener as the full current text. The eye icon flips passwordHidden and switches the
 * transformation method between masked and plain text. showPasswordField is what shows the icon
 * and starts in the masked state. setInputViewConfig applies label, hint, color and visibility
 * settings in one call.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import com.alvevel.phonics.base.ViewIds;
import com.obvalia.utils.AppUtils;

public class InputView extends ConstraintLayout {

    public TextView leftText;
    public EditText inputEdit;
    protected TextView rightText;
    public ImageView rightImage;
    public ImageView clearImage;
    public ImageView eyeImage;
    /**
     * Only one listener is kept. Setting a new one replaces the previous one, and null stops
     * notifications.
     */
    private OnTextChangedListener textChangedListener;
    /**
     * Starts false, so the first eye tap masks the text. If showPasswordField has already set it
     * to true, the first tap reveals the text instead.
     */
    public boolean passwordHidden = false;

    public InputView(Context context) {
        super(context);
        initView();
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns the empty string instead of null, so callers can use string methods on the result
     * directly.
     */
    public String getInput() {
        return inputEdit.getText() == null ? "" : inputEdit.getText().toString();
    }

    public void clear() {
        inputEdit.setText("");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Every constructor runs this, so the child views exist before any setter is called. The
     * layout is attached to this view itself, and the findViewById lookups depend on that
     * inflation happening first.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.ph_input_view, this, true);
        this.leftText = findViewById(ViewIds.text_left);
        this.inputEdit = findViewById(ViewIds.et_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the new text matters here. The position arguments are forwarded, but
                // dispatchTextChanged ignores them.
                dispatchTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.rightText = findViewById(ViewIds.text_right);
        this.rightImage = findViewById(ViewIds.img_right);
        // Looked up and exposed, but no click behavior is attached to it here.
        clearImage = findViewById(ViewIds.ph_input_view_clear);


        eyeImage = findViewById(ViewIds.ivPwdEye);
        eyeImage.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // Each tap flips the state, so the two looks alternate: hidden shows the
                // closed-eye icon with masked characters, and visible shows the open-eye icon with
                // plain characters.
                passwordHidden = !passwordHidden;
                if (passwordHidden) {
                    eyeImage.setImageResource(DrawableRes2.ic_eye_close);
                    inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // Puts the caret back after the last character, rather than wherever the
                    // transformation change leaves it.
                    inputEdit.setSelection(inputEdit.getText().length());
                } else {
                    eyeImage.setImageResource(DrawableRes2.ic_eye);
                    // Switches to a visible-password text input type before dropping the masking
                    // transformation.
                    inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    inputEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    inputEdit.setSelection(inputEdit.getText().length());
                }
            }
        });
    }

    /**
     * Does nothing when no listener is set. A null sequence is reported as "", so the listener
     * never receives null.
     */
    public void dispatchTextChanged(CharSequence s, int start, int before, int count) {
        if (this.textChangedListener != null) {
            if (s != null) {
                this.textChangedListener.onInputChanged(s.toString());
            } else {
                this.textChangedListener.onInputChanged("");
            }
        }
    }

    /**
     * 显示密码框
     */
    public void showPasswordField() {
        // Also forces passwordHidden to true so the next eye tap reveals the text. The eye icon
        // image itself is not changed here.
        eyeImage.setVisibility(VISIBLE);
        passwordHidden = true;
        inputEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setImeActionDone() {
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public void setHint(String hint) {
        this.inputEdit.setHint(hint);
    }

    /**
     * A null text skips the caret move. Otherwise the caret goes to the end; for example, "abc"
     * leaves it at index 3.
     */
    public void setInput(String text) {
        this.inputEdit.setText(text);
        if (text != null) {
            this.inputEdit.setSelection(text.length());
        }
    }

    /**
     * Every field of config is applied, so unset fields overwrite current values with Java
     * defaults. That means null strings, color 0, no left drawable, and hidden left and right
     * texts, because the booleans default to false.
     */
    public void setInputViewConfig(InputViewConfig config) {
        this.rightText.setText(config.rightText);
        this.rightText.setTextColor(config.rightTextColor);
        this.leftText.setText(config.leftText);
        // The resource id goes in the end slot, to the right of the label text. A value of 0 means
        // no drawable.
        this.leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, config.leftDrawable, 0);
        this.inputEdit.setHint(config.hint);
        if (config.leftVisible) {
            this.leftText.setVisibility(VISIBLE);
        } else {
            this.leftText.setVisibility(GONE);
        }
        if (config.rightVisible) {
            this.rightText.setVisibility(VISIBLE);
        } else {
            this.rightText.setVisibility(GONE);
        }
    }

    public static class InputViewConfig {
        public String rightText;
        public String leftText;
        public String hint;
        public int rightTextColor;
        public int leftDrawable;
        public boolean leftVisible;
        public boolean rightVisible;
    }


    public interface OnTextChangedListener {
        void onInputChanged(String input);
    }


    public void setLeftText(String text) {
        this.leftText.setText(text);
    }

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    /**
     * The same listener serves both the right text and the right image, so a click on either one
     * triggers it.
     */
    public void setRightClickListener(OnClickListener clickListener) {
        this.rightText.setOnClickListener(clickListener);
        this.rightImage.setOnClickListener(clickListener);
    }

    public void setRightDrawable(Bitmap bmp) {
        if (null != bmp) {
            ViewGroup.LayoutParams lp = rightImage.getLayoutParams();
            // Width is the bitmap's width/height ratio times 40dp. For example, a 200x100 bitmap
            // gives 2.0 times dpToPx(40), which is 240 px where dpToPx(40) returns 120. A null
            // bitmap keeps the current width and clears the image.
            lp.width = (int) ((float) bmp.getWidth() / bmp.getHeight() * AppUtils.dpToPx(40.0f, getContext()));
        }
        this.rightImage.setImageBitmap(bmp);
    }

    public void setRightText(String text) {
        this.rightText.setText(text);
    }

}
