/*
 * A centered 12 sp text label with a white, heavily rounded background and a thin outline.
 * setColor and setTintColor recolor the outline and the text together; setColor takes a color int,
 * and setTintColor takes a color resource id resolved through the context.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obvalia.utils.AppUtils;

public class StrokeLabelText extends AppCompatTextView {
    private GradientDrawable strokeDrawable;
    /**
     * Starts at 1 but is replaced by 1 dp in pixels in initStyle, and both color setters reuse it
     * when redrawing the outline.
     */
    private int strokeWidth = 1;

    public StrokeLabelText(Context context) {
        this(context, null);
    }

    public StrokeLabelText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeLabelText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context);
    }

    private void initStyle(Context context) {
        strokeDrawable = new GradientDrawable();
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        // A 100 dp radius is far larger than the label's height, which gives the background
        // rounded pill ends.
        strokeDrawable.setCornerRadius(AppUtils.dpToPx(100.0f, context));
        strokeDrawable.setColor(Color.WHITE);

        setGravity(Gravity.CENTER);
        int paddingH = AppUtils.dpToPx(11.0f, context);
        int paddingV = AppUtils.dpToPx(2.0f, context);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        // With no unit given, TextView treats 12 as scaled pixels.
        setTextSize(12);

        strokeWidth = AppUtils.dpToPx(1.0f, context);
        // The outline is green until setColor or setTintColor replaces it.
        strokeDrawable.setStroke(strokeWidth, Color.GREEN);

        setBackground(strokeDrawable);
    }

    public void setColor(@ColorInt int color) {
        strokeDrawable.setStroke(strokeWidth, color);
        setTextColor(color);
    }

    public void setTintColor(@ColorRes int color) {
        strokeDrawable.setStroke(strokeWidth, ContextCompat.getColor(getContext(), color));
        setTextColor(ContextCompat.getColor(getContext(), color));
    }
}
