/*
 * Custom view that sizes and draws a hint entirely through an attached HintBuilder and its
 * renderer. Until a builder is attached it measures with the default View rules and draws nothing.
 * Afterwards it reports the renderer's size, widened to the builder's minWidth, and draws icon,
 * background and text in that order.
 */
package com.alvevel.phonics.ui.hint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HintTextView extends View {

    private HintBuilder builder;

    private RectF bounds;

    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void attachBuilder(HintBuilder builder) {
        // A fresh rectangle per builder, which drawBackground fills in on every draw.
        bounds = new RectF();
        this.builder = builder;
        // Triggers onMeasure again so the new hint's size takes effect.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (builder == null) {
            return;
        }
        // The background is painted after the icon, so where the two overlap the rectangle covers
        // the icon.
        builder.renderer.drawIcon(builder, canvas);
        builder.renderer.drawBackground(builder, canvas, bounds);
        builder.renderer.drawText(builder, canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (builder == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measuredHeight = builder.renderer.measureHeight(builder);
        int measuredWidth = builder.renderer.measureWidth(builder);
        if (measuredWidth < builder.minWidth) {
            // The shortfall is split across both sides by raising the builder's padding, which
            // also shifts the text. Example: minWidth 120 and measured 100 give e 20 and 10 more
            // padding per side, so the next pass measures 120 and pads no further.
            int e = builder.minWidth - measuredWidth;
            int newHorizontalPadding = e / 2;
            builder.horizontalPadding += newHorizontalPadding;
            measuredWidth = builder.minWidth;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
