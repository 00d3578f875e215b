/*
 * Text view that paints a rounded progress bar behind its text: a full-width pill in the
 * background colour, then a fill of width times progress in the main_orange colour, capped at the
 * view width.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alvevel.phonics.R;

public class ProgressView extends AppCompatTextView {

    private Paint paint;

    private float progress;

    private RectF rect;

    private Path path;

    private int progressColor;

    /**
     * Stays 0, fully transparent, until setBgClolor is called.
     */
    private int bgColor;

    public ProgressView(Context context) {
        super(context);
        initialize();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void initialize() {
        paint = new Paint();
        rect = new RectF();
        path = new Path();
        progressColor = ContextCompat.getColor(getContext(), R.color.main_orange);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bgColor);
        int height = getHeight();
        // The radius is half the height, which turns each rounded rectangle into a pill.
        int r = height / 2;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        int fillHeight = (int) (getWidth() * progress);
        paint.setColor(progressColor);
        if (fillHeight > getWidth()) {
            fillHeight = getWidth();
        }
        // A fill narrower than the height cannot form a pill, so a circle at the left end is
        // clipped to a circle of equal size centred at fill minus half the height; with height 40
        // and fill 20 the centres sit at 20 and 0, leaving a lens 20 wide.
        if (fillHeight < height) {
            canvas.save();
            path.reset();
            path.addCircle(fillHeight - height / 2f, height / 2f, height / 2f, Path.Direction.CCW);
            try {
                canvas.clipPath(path);
            } catch (UnsupportedOperationException e) {
                // clipping unsupported on this canvas, draw unclipped
            }
            canvas.drawCircle(height / 2f, height / 2f, height / 2f, paint);
            canvas.restore();
        } else {
            rect.set(0, 0, fillHeight, getHeight());
            canvas.drawRoundRect(rect, r, r, paint);
        }

        // The text is drawn last, on top of the bar.
        super.onDraw(canvas);
    }

    public void setBgClolor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

}
