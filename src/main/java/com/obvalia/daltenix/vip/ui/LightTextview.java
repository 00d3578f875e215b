/*
 * Draws a bitmap sliding horizontally across a text view's pill-shaped bounds, as a repeating
 * light sweep. Attributes choose the bitmap, the pause between passes and the pixels moved per
 * step. startSweep posts sweepRunnable, which advances offset and invalidates; while animating,
 * onDraw reposts it, so the offset moves once per drawn frame. When offset reaches the view width,
 * the runnable resets it to 0 and schedules the next pass after the pause. onLayout builds the
 * clip path that onDraw relies on.
 */
package com.obvalia.daltenix.vip.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.alvevel.phonics.base.StyleableIds;
import app.ids.DrawableIds;

public class LightTextview extends AppCompatTextView {
    private Bitmap sweepImage;
    /**
     * Pause in milliseconds between passes; the default is 3000.
     */
    private int duration = 3000;
    /**
     * Pixels the bitmap moves per step; a 300 px wide view at 6 takes 50 steps per pass.
     */
    private int sweepSpeed = 6;
    private boolean animating;
    private int offset = 0;
    private Path clipPath;
    private int width;
    private int height;
    private int radius;
    private Paint paint;
    private Runnable sweepRunnable = new Runnable() {
        @Override
        public void run() {
            // At the end of a pass, stopSweep clears pending posts, and animating is then set back
            // to true so that the delayed restart and the draws after it keep the cycle going.
            if (offset >= width) {
                offset = 0;
                stopSweep();
                animating = true;
                postDelayed(this, duration);
            } else {
                offset += sweepSpeed;
                invalidate();
            }
        }
    };

    public LightTextview(Context context) {
        this(context, null);
    }

    public LightTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.LightTextview);
        setSweepImage(ta.getResourceId(StyleableIds.LightTextview_light_src, DrawableIds.pic_light));
        duration = ta.getInt(StyleableIds.LightTextview_duration, 3000);
        sweepSpeed = ta.getInt(StyleableIds.LightTextview_sweep_speed, 6);
        ta.recycle();
    }

    public void startSweep() {
        // The flag keeps a second start from queuing another runnable, which would double the step
        // rate.
        if (!animating) {
            animating = true;
            post(sweepRunnable);
        }
    }

    public void stopSweep() {
        // Clearing the flag also stops onDraw from reposting, so no further steps run after the
        // next frame.
        animating = false;
        removeCallbacks(sweepRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipPath(clipPath);
        canvas.drawBitmap(sweepImage, offset, 0, paint);

        // While a pass is running, each draw schedules the next step, so the sweep advances once
        // per drawn frame.
        if (animating && offset > 0) {
            // Removing before posting keeps at most one pending step, even when extra redraws come
            // from text changes.
            removeCallbacks(sweepRunnable);
            post(sweepRunnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The path is rebuilt only when the bounds change, so plain relayouts keep the same path.
        if (changed) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // Using half the shorter side as the corner radius turns the clip into a pill shape;
            // for example, 200x60 gives radius 30.
            radius =  Math.min(width, height) / 2;
            clipPath = new Path();
            clipPath.addRoundRect(0, 0, width, height, radius, radius, Path.Direction.CW);
        }
    }

    public void setSweepImage(@DrawableRes int res) {
        // Each call decodes a new bitmap and replaces the previous one, while a running offset
        // keeps its value.
        sweepImage = BitmapFactory.decodeResource(getResources(), res);
    }
}
