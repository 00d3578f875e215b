/*
 * Draws a symmetric volume meter: five levels shown as ten vertical bars, mirrored left and right
 * of the view's horizontal centre, and drawn only while recording. pushVolume shifts the level
 * history one slot outward, stores the new clamped reading at index 0 (nearest the centre) and
 * redraws. Bar stroke, gap and offset scale with the measured width relative to a 144dp reference.
 * startRecording and stopRecording only take effect while the view is attached, and detaching
 * stops recording first.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;

public class EReadingRecordSoundWave extends View {
    /**
     * These static sizes are converted with the application context when the class loads, so that
     * context must already be available.
     */
    private static final int baseGap = AppUtils.dpToPx(2.5f, AppContextHolder.getAppContext()); // px
    private static final int baseStrokeWidth = AppUtils.dpToPx(2.5f, AppContextHolder.getAppContext()); // px
    private static final int baseOffset = AppUtils.dpToPx(2.5f, AppContextHolder.getAppContext()); // px
    private static final int baseMaxWidth = AppUtils.dpToPx(144, AppContextHolder.getAppContext()); // px
    private static final int layoutPadding = AppUtils.dpToPx(25, AppContextHolder.getAppContext()); // px

    /**
     * Slot 0 holds the newest level. A value of 0 means no reading yet, and any nonzero value lies
     * in 60..80.
     */
    private final int volumeLevels[] = new int[5];
    private Paint paint;
    private int barGap = baseGap;
    private int barStrokeWidth = baseStrokeWidth;
    public int barOffset = baseOffset;
    private boolean recording = false;

    private boolean detached = true;
    /**
     * Extra horizontal distance in px from the centre to the innermost bars. It stays 25 until
     * setOffsetX is called.
     */
    private int offsetX = 25;

    public EReadingRecordSoundWave(Context context) {
        super(context);
        initPaint();
    }

    public EReadingRecordSoundWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public EReadingRecordSoundWave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Every bar uses the same opaque colour, and the index is not used.
     */
    private int barColor(int i) {
        return 0xFF32D2FF;
    }

    /**
     * Maps 0 to a 4dp stub and maps 60..80 linearly onto 12..24dp. For example, 70 gives
     * (10/20)*12+12 = 18dp.
     */
    private int volumeToBarHeight(int volume) {
        if (volume == 0) {
            return 4;
        }
        double height = (volume - 60) * 1.0d / (80 - 60) * (24 - 12) + 12;
        return (int) height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRecording();
        detached = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec size in every measure mode, while height is fixed at 80dp plus
        // 25dp of padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AppUtils.dpToPx(80, getContext()) + layoutPadding);
        updateScale(getMeasuredWidth());
    }

    private void updateScale(int width) {
        // Scales the 2.5dp base sizes by width over 144dp. For example, a width of 288dp gives
        // ratio 2 and 5dp strokes, gaps and offset, while very narrow widths can truncate these to
        // 0.
        float ratio = width * 1.0f / baseMaxWidth;
        this.barStrokeWidth = (int) (ratio * baseStrokeWidth);
        this.barGap = (int) (ratio * baseGap); // px
        this.barOffset = (int) (ratio * baseOffset); // px
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            drawBars(canvas);
        }
    }

    private void drawBars(Canvas canvas) {

        for (int i = 0; i < 5; i++) {
            drawBar(canvas, i, volumeLevels[i]);
        }
    }

    private void drawBar(Canvas canvas, int index, int volume) {
        int offsetX = this.offsetX;
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;

        int heightInDp = volumeToBarHeight(volume);
        int height = AppUtils.dpToPx(heightInDp, getContext());

        paint.setStrokeWidth(barStrokeWidth);

        // 计算原点到最右边点的水平距离
        int baseX = (barGap + barStrokeWidth) * index + barOffset;
        // offsetX is added after the per-index spacing, so every bar moves outward by the same
        // amount. For example, gap 7, stroke 7, offset 7 and offsetX 60 put bar 2 at (7+7)*2+7+60
        // = 95px from the centre.
        baseX += offsetX;
        // Each bar is centred vertically on the view's midline.
        int baseY = centerY - height / 2;

        int color = barColor(index);

        paint.setColor(color);


        // 画左边
        canvas.translate(centerX - baseX, baseY);
        canvas.drawLine(0, 0, 0, height, paint);

        // 画右边
        canvas.translate(2 * baseX, 0);
        // The three translations sum to zero in x (centerX-baseX + 2*baseX - centerX-baseX) and in
        // y, so the canvas is back at its origin for the next bar without save or restore.
        canvas.drawLine(0, 0, 0, height, paint);

        // 恢复画布
        canvas.translate(-centerX - baseX, -baseY);
    }

    private void initPaint() {
        getContext();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);

        // Levels start at 0, so the first frame after a start shows 4dp stubs.
        resetLevels();
    }

    private void resetLevels() {
        for (int i = 0; i < 5; i++) {
            volumeLevels[i] = 0;
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * @return true : 成功
     * false: 失败
     */
    public boolean startRecording() {
        // Returns false while detached. When already recording it redraws and also returns false.
        // EReadingRecordButton checks isRecording before calling, so it never sees that second
        // false.
        if (detached) {
            return false;
        }
        if (recording) {
            invalidate();
            return false;
        }
        recording = true;
        // Levels are reset on each start, so a new recording does not show the previous one's
        // bars.
        resetLevels();
        invalidate();
        return true;
    }

    public void stopRecording() {
        // Ignored while detached. onDetachedFromWindow calls this before setting the flag, so
        // detaching still clears recording.
        if (detached) {
            return;
        }
        if (!recording) {
            invalidate();
            return;
        }

        recording = false;
        invalidate();
    }

    public void pushVolume(int vol) {
        if (!recording) {
            return;
        }

        // Moves each level one slot outward and drops the oldest at index 4. For example,
        // [70,65,80,60,75] becomes [new,70,65,80,60].
        for (int i = 1, prev = volumeLevels[0]; i < 5; i++) {
            int now = volumeLevels[i];
            volumeLevels[i] = prev;
            prev = now;
        }
        // Readings are clamped to 60..80, so a quiet 40 shows as 12dp and a loud 95 as 24dp.
        if (vol < 60) {
            volumeLevels[0] = 60;
        } else if (vol > 80) {
            volumeLevels[0] = 80;
        } else {
            volumeLevels[0] = vol;
        }
        invalidate();
    }

    public void setOffsetX(int offsetX) {
        // Takes effect on the next draw, since no invalidate is issued here.
        this.offsetX = offsetX;
    }
}
