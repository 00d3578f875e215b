/*
 * Base for hint renderers. It turns a builder's text into a StaticLayout and leaves drawing and
 * measuring to subclasses. prepareLayout builds a TextPaint from the builder's color and size,
 * works out a wrap width once, and creates the layout that getLayoutWidth, getLayoutHeight and the
 * draw methods use afterwards.
 */
package com.alvevel.phonics.ui.hint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

abstract public class HintRenderer {

    /**
     * Null until prepareLayout runs; the size getters and text drawing depend on it.
     */
    protected StaticLayout layout;

    protected void prepareLayout(HintBuilder builder) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) builder.context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        TextPaint textPaint = new TextPaint();
        // Gives the paint the screen density. The text size itself is copied in pixels from the
        // builder.
        textPaint.density = dm.density;
        textPaint.setColor(builder.textColor);
        textPaint.setTextSize(builder.textPaint.getTextSize());
        textPaint.setAntiAlias(true);
        // The width is only measured on the first prepare, and a width already set is kept.
        if (builder.layoutWidth == -1) {
            int layoutWidth = measureMaxLineWidth(builder, builder.text, textPaint);
            // Example: a widest line of 131 px with maxWidth 100 gives a layout 100 px wide, so
            // the text wraps. With the default maxWidth the natural width is used.
            builder.layoutWidth = layoutWidth > builder.maxWidth ? builder.maxWidth : layoutWidth;
        }
        layout = new StaticLayout(builder.text, textPaint, builder.layoutWidth,
                builder.alignment, 1.0F, builder.lineSpacing, true);
    }

    /**
     * Width of the widest line of the text laid out without wrapping.
     *
     * @return the widest line width in pixels
     */
    private int measureMaxLineWidth(HintBuilder builder, CharSequence text, TextPaint textPaint) {
        // With unlimited width, lines break only at explicit newlines. This temporary layout is
        // stored in the field and replaced once prepareLayout builds the final one.
        layout = new StaticLayout(text, textPaint, Integer.MAX_VALUE,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, builder.lineSpacing, true);

        int w = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Each width is rounded up to a whole pixel.
            int lineWidth = (int) Math.ceil(layout.getLineWidth(i));
            if (lineWidth > w) {
                w = lineWidth;
            }
        }
        return w;
    }


    protected int getLayoutWidth() {
        return layout.getWidth();
    }

    protected int getLayoutHeight() {
        return layout.getHeight();
    }


    /**
     * These are package-private, so renderers that implement them must live in this package.
     */
    abstract void drawIcon(HintBuilder builder, Canvas canvas);

    abstract void drawText(HintBuilder builder, Canvas canvas);

    abstract void drawBackground(HintBuilder builder, Canvas canvas, RectF bounds);

    abstract int measureWidth(HintBuilder builder);

    abstract int measureHeight(HintBuilder builder);


}
