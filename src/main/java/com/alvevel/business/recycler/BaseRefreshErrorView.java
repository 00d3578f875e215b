/*
 * Placeholder view for a failed load. It inflates the same layout resource as the empty-data view,
 * so it has the same hint image, hint text and button, reached through the same getters and
 * setters, and the same constructor chain into the four-argument form.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

/**
 * Describe:出错时的view
 */

public class BaseRefreshErrorView extends RelativeLayout {
    private ImageView hintImage;
    private TextView hintText;
    private TextView button;

    public BaseRefreshErrorView(Context context) {
        this(context, null);
    }

    public BaseRefreshErrorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument View constructor exists from API 21 on; inflation happens only here, so
     * every constructor path sets up the three child views.
     */
    public BaseRefreshErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, LayoutRes2.picbase_recyclerview_data_empty, this);
        hintImage = findViewById(IdRes2.ivHint);
        hintText = findViewById(IdRes2.tvHint);
        button = findViewById(IdRes2.tvBtn);

    }

    public TextView getBtnTv() {
        return button;
    }

    public ImageView getHintImg() {
        return hintImage;
    }

    public TextView getHintTv() {
        return hintText;
    }

    public void setBtnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setBtnShow(boolean isShow) {
        // false uses GONE, so the button also gives up its layout space.
        button.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setBtnText(int textId) {
        button.setText(textId);
    }

    public void setBtnText(String text) {
        button.setText(text);
    }

    public void setHintImgResource(int drawableId) {
        hintImage.setImageResource(drawableId);
    }

    public void setHintText(int textId) {
        hintText.setText(textId);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }
}
