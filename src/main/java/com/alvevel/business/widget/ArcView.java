/*
 * Fills its area with one colour whose bottom edge bulges downward in a curve. A rectangle covers
 * everything above the last arcHeight pixels. A quadratic curve from the rectangle's two lower
 * corners, with its control point at the bottom centre, fills the band below. Both values come
 * from XML attributes read once at construction.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import network.error.ApiClient;

public class ArcView extends View {
    private Rect rect = new Rect(0, 0, 0, 0);
    private Path path = new Path();

    private int width;
    private int height;

    private int arcHeight;
    private int bgColor;

    private Paint paint;

    public ArcView(Context context) {
        super(context);

        init(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The AttributeSet may be null for views built in code; the typed array is recycled at the
        // end of init.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ApiClient.ArcView);
        arcHeight = typedArray.getDimensionPixelSize(ApiClient.ArcView_arcHeight, 0);
        // Defaults to opaque white; arcHeight defaults to 0, which draws only the rectangle.
        bgColor = typedArray.getColor(ApiClient.ArcView_bgColor, Color.parseColor("#FFFFFF"));

        paint = new Paint();
        paint.setAntiAlias(true);

        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);

        // An arc taller than the view is dropped for good, because the field itself is reset
        // rather than a local copy.
        if (arcHeight > height) {
            arcHeight = 0;
        }
        rect.set(0, 0, width, height - arcHeight);
        canvas.drawRect(rect, paint);

        if (arcHeight > 0) {
            path.reset();
            path.moveTo(0, height - arcHeight);
            // A quadratic curve reaches only halfway toward its control point, so the bulge ends
            // arcHeight/2 below the rectangle. Example: with height 200 and arcHeight 40, the
            // rectangle ends at 160 and the curve's tip is at 180.
            path.quadTo(width >> 1, height, width, height - arcHeight);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Only EXACTLY specs update width and height; otherwise the previous value, starting at 0,
        // is reported, so wrap_content yields zero size until an exact measure arrives.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}
