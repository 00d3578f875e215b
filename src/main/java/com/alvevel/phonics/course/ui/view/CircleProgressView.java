/*
 * Draws a circular progress indicator made of a filled disc, a full track ring, a progress arc and
 * a centred percentage label. initView converts the dp sizes to pixels and builds three paints
 * once. setProgress stores the value, picks the arc colour and calls invalidate, and onDraw then
 * derives every position from the measured size. Width is taken from the parent as given, while
 * height falls back to a fixed default unless it is exact.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.ScreenUtils2;

public class CircleProgressView extends View {

    private final String tag = CircleProgressView.class.getSimpleName();

    private int trackColor;
    private int strokeWidth = 18;
    private int progressColor;
    private int backgroundColor;

    /**
     * Shown as "progress%". It is not clamped, so values above 100 keep their number in the label
     * and select a separate colour.
     */
    private int progress = 0;
    private float max = 100;

    private int textColor;
    private int textSize = 0;

    Paint trackPaint;
    Paint progressPaint;
    Paint textPaint;

    /**
     * The initial pixel values of strokeWidth, textSize and defaultHeight are overwritten in
     * initView by dp conversions, so only the converted values reach measuring and drawing.
     */
    private int defaultHeight = 70;

    public CircleProgressView(Context context) {
        super(context);
        init(null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        initView();
    }

    void initView(){
        strokeWidth = ScreenUtils2.dpToPx(9, getContext());
        textSize = ScreenUtils2.dpToPx(12, getContext());
        defaultHeight = ScreenUtils2.dpToPx(75, getContext());

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        // Used twice per frame: first to fill the background disc, then reconfigured for the
        // label. onDraw therefore sets its colour before each use.
        textPaint = new Paint();
        textPaint.setAntiAlias(true);


        trackColor = Color.parseColor("#EFECFF");
        progressColor = Color.parseColor("#644DF3");
        textColor = Color.parseColor("#555555");
        backgroundColor = Color.parseColor("#FFFFFF");
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int pivotX = width/2;
        int pivotY = height/2;
        Log.i(tag, "onDraw: "+width+"-"+height);

        textPaint.setColor(backgroundColor);
        // The disc radius leaves one and a half stroke widths inside the half width. For example,
        // width 200 px and strokeWidth 27 px give 100 - 81/2 = 100 - 40 = 60 with integer
        // division.
        int radios = pivotX - (strokeWidth*3/2);
        canvas.drawCircle(pivotX, pivotY, radios, textPaint);

        canvas.save();

        //绘制外环
        trackPaint.setColor(trackColor);
        // Insetting the oval by strokeWidth on every side keeps the stroke, which straddles the
        // path, inside the view bounds.
        RectF rectF = new RectF(strokeWidth, strokeWidth, width-strokeWidth, height-strokeWidth);
        //绘制背景圆环
        canvas.drawArc(rectF, 0, 360, false, trackPaint);

        //绘制进度环
        float sweepAngle = progress/max;
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        // The arc starts at the top (-90 degrees), and a negative sweep runs counterclockwise.
        // Progress 25 gives 25/100 = 0.25, so the sweep is -360 * 0.25 = -90 degrees.
        canvas.drawArc(rectF, -90, -360*sweepAngle, false, progressPaint);
        canvas.restore();

        //绘制进度文字
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);//设置粗体
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Moves the baseline down by half the font height minus the descent, so the text is
        // vertically centred on pivotY rather than resting on it.
        float textOffsetY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        String text = progress + "%";
        canvas.drawText(text, pivotX, pivotY + textOffsetY, textPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i(tag, "onMeasure: ");
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Wrap-content and unconstrained heights use defaultHeight (75 dp in pixels), while an
        // exact height keeps the spec size.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED){
            height = defaultHeight;
        }else if(heightSpecMode == MeasureSpec.EXACTLY){

        }else {
            height = 0;
        }
        setMeasuredDimension(widthSpecSize,height);
    }

    public void setProgress(int progress){
        this.progress = progress;
        // The colour follows three bands: below 100, exactly 100 and above 100. For example, 100
        // picks the completed colour and 120 the over-target colour, and invalidate then schedules
        // onDraw with the new value.
        if(progress < 100){
            progressColor = Color.parseColor("#644DF3");
        }else if(progress == 100){
            progressColor = Color.parseColor("#1CE1A8");
        }else {
            progressColor = Color.parseColor("#FF9900");
        }
        invalidate();
    }
}
