package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.media.ScreenUtils2;

/**
 * The row of a book's tags on its detail page: one rounded label per tag, in the text size the
 * detail layout picks for phone or pad.
 */
public class DalteNixContainer extends LinearLayout {
    private float textSizeSp = 12;

    public DalteNixContainer(Context context) {
        this(context, null);
    }

    public DalteNixContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Replaces the labels with one per tag. */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        int padH = ScreenUtils2.dpToPx(8f, getContext());
        int padV = ScreenUtils2.dpToPx(2f, getContext());
        for (String tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag);
            label.setTextColor(Color.parseColor("#32D1FF"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            label.setPadding(padH, padV, padH, padV);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(ScreenUtils2.dpToPx(10f, getContext()));
            bg.setStroke(ScreenUtils2.dpToPx(1f, getContext()), Color.parseColor("#32D1FF"));
            label.setBackground(bg);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = padH;
            addView(label, params);
        }
    }

    /** Text size of the labels in sp, for those shown now and those set later. */
    public void setTextSize(int sp) {
        textSizeSp = sp;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }
}
