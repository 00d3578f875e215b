/*
 * Draws text through its own StaticLayout, so touch points can be mapped to character offsets with
 * getOffsetAt. The layout needs a measured width: setText only stores the text until there is one,
 * and onMeasure calls setText again whenever the width differs from the layout's. In fixed-size
 * mode, set by setFixTextSize, the view is at least as tall as its parent, and both drawing and
 * hit-testing shift the text down to center it. Otherwise the view is exactly as tall as the text.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvalia.utils.AppContextHolder;

import app.ids.ColorRes2;
import app.media.ScreenUtils2;

/**
 * 阅读绘本的内容，文本类
 */
public class ReadingStaticTextView extends View {
    /**
     * Null until setText runs with a measured width; until then getOffsetAt returns -1 and onDraw
     * draws nothing.
     */
    protected StaticLayout staticLayout;
    private TextPaint textPaint;
    private CharSequence text;
    /**
     * In pixels; 0 means normal mode.
     */
    private int fixedTextSize;
    /**
     * Pixel sizes computed once, when the class loads, from the application context.
     */
    private static final int normalTextSize = ScreenUtils2.dpToPx(19, AppContextHolder.get());
    private static final int largeTextSize = ScreenUtils2.dpToPx(25, AppContextHolder.get());
    private static final int smallLineSpacing = ScreenUtils2.dpToPx(4, AppContextHolder.get());
    private static final int largeLineSpacing = ScreenUtils2.dpToPx(8, AppContextHolder.get());


    public ReadingStaticTextView(Context context) {
        super(context);
        initPaint();
    }

    public ReadingStaticTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReadingStaticTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * The paint's density is taken from the default display when a WindowManager is available.
     */
    private void initPaint() {
        textPaint = new TextPaint();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            textPaint.density = displayMetrics.density;
        }
        textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes2.text_color_50));
        textPaint.setAntiAlias(true);

    }

    /**
     * Used when the paint is at largeTextSize and the text is taller than the parent: rebuilds the
     * layout at the normal size with the large line spacing, then requests a new measure and a
     * redraw.
     */
    private void applyTextSize() {
        textPaint.setTextSize(normalTextSize);
        staticLayout = new StaticLayout(text, textPaint, getMeasuredWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1, largeLineSpacing, true);
        requestLayout();
        invalidate();
    }

    /**
     * Text of one line or none is rebuilt centered horizontally, keeping the current line spacing;
     * longer text stays aligned to the start.
     */
    private void centerLayout() {
        if (staticLayout.getLineCount() <= 1) {
            staticLayout = new StaticLayout(text, textPaint, getMeasuredWidth(),
                    Layout.Alignment.ALIGN_CENTER, 1, staticLayout.getSpacingAdd(), true);
        }
    }

    public int getOffsetAt(float x, float y) {
        if (null == staticLayout) {
            return -1;
        }
        // Mirrors the shift in onDraw, so touches match the drawn text. With a view 500 high and
        // text 300 high the shift is 100, so a touch at y=150 maps to 50 in the layout. Touches
        // above the text are clamped to y=1, on the first line.
        if (fixedTextSize > 0 && staticLayout.getHeight() < getHeight()) {
            int paddingTop = (getHeight() - staticLayout.getHeight()) / 2;
            y = y - paddingTop;
            if (y <= 0) {
                y = 1;
            }
        }
        int line = staticLayout.getLineForVertical((int) y);
        // A point past the end of a line gives that line's end offset, which on the last line
        // equals the text length; callers range-check it.
        return staticLayout.getOffsetForHorizontal(line, (int) x);
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != staticLayout) {
            // Centers only in fixed mode and only when the text is shorter than the canvas;
            // getOffsetAt subtracts the same amount.
            if (fixedTextSize > 0) {
                if (staticLayout.getHeight() < canvas.getHeight()) {
                    canvas.translate(0, (canvas.getHeight() - staticLayout.getHeight()) / 2);
                }
            }
            staticLayout.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a layout exists the height spec is ignored: normal mode uses the text's height, and
        // fixed mode uses the larger of the text height and the parent's last measured height.
        if (null != staticLayout) {
            this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), staticLayout.getHeight());
            if (fixedTextSize == 0) {
                this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), staticLayout.getHeight());
                // At largeTextSize, text taller than an already measured parent falls back to the
                // normal size.
                if (textPaint.getTextSize() == largeTextSize && ((View) getParent()).getMeasuredHeight() > 0 && staticLayout.getHeight() > ((View) getParent()).getMeasuredHeight()) {
                    applyTextSize();
                }
            } else {
                int parentHeight = ((View) getParent()).getMeasuredHeight();
                if (staticLayout.getHeight() < parentHeight) {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), parentHeight);
                } else {
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), staticLayout.getHeight());
                }
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Comes after setMeasuredDimension because setText reads getMeasuredWidth. This is where
        // text set before the first measure, or after a width change, gets its layout.
        if (text != null && (staticLayout == null ||
                staticLayout.getWidth() != MeasureSpec.getSize(widthMeasureSpec))) {
            setText(text);
        }
    }

    /**
     * textSize is in dp and is stored in pixels. A non-positive size given after fixed mode resets
     * the paint to the normal size first. Stored text is then laid out again in the new mode.
     */
    public void setFixTextSize(int textSize) {
        if (textSize <= 0 && fixedTextSize > 0) {
            textPaint.setTextSize(normalTextSize);
        }
        fixedTextSize = ScreenUtils2.dpToPx(textSize, AppContextHolder.get());
        if (null != text) {
            setText(text);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        // Without a width the text is only stored, and onMeasure lays it out later.
        if (getMeasuredWidth() <= 0) {
            return;
        }
        if (fixedTextSize > 0) {
            textPaint.setTextSize(fixedTextSize);
            staticLayout = new StaticLayout(text, textPaint, getMeasuredWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1, smallLineSpacing, true);
        } else {
            // Normal mode keeps the size and line spacing of the previous layout, so a size chosen
            // by applyTextSize survives new text; the first layout uses the normal size and small
            // spacing.
            textPaint.setTextSize(staticLayout != null ? textPaint.getTextSize() : normalTextSize);
            this.staticLayout = new StaticLayout(text, textPaint, getMeasuredWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1, staticLayout != null ?
                    staticLayout.getSpacingAdd() : smallLineSpacing, true);

            if (textPaint.getTextSize() == largeTextSize && staticLayout.getHeight() > ((View) getParent()).getMeasuredHeight() && ((View) getParent()).getMeasuredHeight() > 0) {
                applyTextSize();
            }
        }
        centerLayout();
        // A new measure is requested only when the text height differs from the view's; the redraw
        // always happens.
        if (staticLayout.getHeight() != getHeight()) {
            requestLayout();
        }
        invalidate();
    }
}
