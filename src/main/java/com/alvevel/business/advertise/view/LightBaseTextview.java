/*
 * Draws a bitmap sliding left to right across a text view, clipped to a rounded rectangle, then
 * pauses and repeats. onLayout builds the clip path from the measured size, onDraw draws the
 * bitmap at offset and posts sweepTask while not paused, and sweepTask moves offset by sweepSpeed
 * pixels and invalidates, so drawing and the task drive each other. When offset reaches the width,
 * the task resets it and waits duration milliseconds before the next pass. stopSweep removes the
 * pending task; the next draw starts the loop again.
 */
package com.alvevel.business.advertise.view;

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

import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.StyleableRes2;

public class LightBaseTextview extends AppCompatTextView {
    private Path clipPath;
    private int width;
    private int height;
    private int radius;

    private Paint paint;

    private Bitmap sweepBitmap;
    /**
     * These values are replaced in the constructor by the styled attributes, whose defaults are
     * the same 3000 ms and 6 px.
     */
    private int duration = 3 * 1000;
    private int sweepSpeed = 6;

    private int offset = 0;

    private boolean sweeping;

    private Runnable sweepTask = new Runnable() {
        @Override
        public void run() {
            //扫完一轮后
            if (offset >= width) {
                offset = 0;
                stopSweep();
                // Marks the pause so onDraw posts nothing; the delayed run finds offset 0, clears
                // the flag and starts the next pass. Example: width 300 and speed 6 give 50 steps
                // per pass, then a 3000 ms pause.
                sweeping = true;
                postDelayed(this, duration);
            } else {
                sweeping = false;
                offset += sweepSpeed;
                invalidate();
            }
        }
    };

    public LightBaseTextview(Context context) {
        this(context, null);
    }

    public LightBaseTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LightBaseTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes2.LightBaseTextview);
        setSweepImage(array.getResourceId(StyleableRes2.LightBaseTextview_light_src, DrawableRes2.picbase_light));
        duration = array.getInt(StyleableRes2.LightBaseTextview_duration, 3000);
        sweepSpeed = array.getInt(StyleableRes2.LightBaseTextview_sweep_speed, 6);
        array.recycle();
    }

    public void stopSweep() {
        removeCallbacks(sweepTask);
        sweeping = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //创建一个圆角矩形裁剪
        canvas.clipPath(clipPath);
        canvas.drawBitmap(sweepBitmap, offset, 0, paint);
        // Each draw outside the pause posts the next step, and the step invalidates. The sweep
        // therefore runs for as long as the view keeps being drawn.
        if (!sweeping) {
            post(sweepTask);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The clip path is rebuilt only when the bounds change; onDraw relies on it existing from
        // a prior layout.
        if (changed) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            // Half the shorter side rounds the ends fully, e.g. 200x60 gives radius 30.
            radius = Math.min(width, height) / 2;
            clipPath = new Path();
            clipPath.addRoundRect(0, 0, width, height, radius, radius, Path.Direction.CW);
        }
    }

    public void setSweepImage(@DrawableRes int sweepRes) {
        sweepBitmap = BitmapFactory.decodeResource(getResources(), sweepRes);
    }
}
