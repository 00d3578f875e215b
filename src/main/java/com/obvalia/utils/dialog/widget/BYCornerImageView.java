package com.obvalia.utils.dialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image at the top of a dialog card: its two top corners are rounded (12 dp) to match the
 * card, the bottom ones stay square.
 */
public class BYCornerImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public BYCornerImageView(Context context) {
        this(context, null);
    }

    public BYCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BYCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
