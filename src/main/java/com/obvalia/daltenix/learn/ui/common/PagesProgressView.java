/*
 * Draws page progress as one horizontal line, centered vertically, whose length is the
 * currentPage/pageCount share of the view width. setProgress stores both values and requests a
 * redraw. onMeasure sets the stroke width to the measured height, so the line fills the view's
 * height. Nothing is drawn until both values are positive.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ids.ColorRes2;

public class PagesProgressView extends View {
    private int currentPage;
    private int pageCount;
    private Paint paint;


    public PagesProgressView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The line color comes from a color resource and the round cap, both set once when the
        // paint is created.
        paint.setColor(ContextCompat.getColor(getContext(), ColorRes2.main_blue));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The values are stored as given, and the next onDraw uses them.
     */
    public void setProgress(int currentPage, int totalPage) {
        this.currentPage = currentPage;
        this.pageCount = totalPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative page count never reaches the division below; a zero current page also
        // leaves the view empty.
        if (currentPage > 0 && pageCount > 0) {
            canvas.translate(0, getHeight() / 2);
            // Integer math with the multiply first: width 300, page 2 of 8 gives 600 / 8 = 75 px.
            // The round cap adds half the stroke width past each end.
            canvas.drawLine(0, 0, getWidth() * currentPage / pageCount, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // line thickness follows the view height
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            paint.setStrokeWidth(height);
        }
    }

    public PagesProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PagesProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
