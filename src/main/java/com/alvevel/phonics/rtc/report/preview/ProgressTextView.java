/*
 * Draws a horizontal progress bar with a thumb that shows the value as a whole percent. The bar
 * can animate to a new value, or be dragged when interaction is enabled. Progress is kept in 0..1
 * and mapped to pixels across the width minus padding on both sides. animateTo either starts a
 * ValueAnimator at once or queues the request, and each finished animation starts the next queued
 * one from where it stopped. While dragging, drawing uses a separate drag value that is reported
 * to the drag listener but never written into progress.
 */
package com.alvevel.phonics.rtc.report.preview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvalia.utils.AppContextHolder;

import base.common.util.DisplayUtil;

import java.util.LinkedList;
import java.util.Queue;

public class ProgressTextView extends View {
    public interface AnimationListener {
        void onAnimationStart();
        void onAnimationUpdate(float progress);
        void onAnimationEnd(float progress);
    }


    /**
     * One queued animateTo request; its duration is captured when queued, so later
     * setAnimationDuration calls do not change it.
     */
    private static class PendingAnimation {
        float targetProgress;
        long duration;

        PendingAnimation(float targetProgress, long duration) {
            this.targetProgress = targetProgress;
            this.duration = duration;
        }
    }

    public interface DragListener {
        void onDragStart();

        void onDragEnd(float progress);
    }

    private static final int MEASURED_HEIGHT = DisplayUtil.dpToPx(24, AppContextHolder.getContext());
    private static final int STROKE_WIDTH = DisplayUtil.dpToPx(9, AppContextHolder.getContext());
    /**
     * Inset on each side of the bar: a round cap extends half the stroke width past each line end,
     * so a full stroke width plus 2dp keeps both caps inside the view.
     */
    private static final int HORIZONTAL_PADDING = STROKE_WIDTH + DisplayUtil.dpToPx(2, AppContextHolder.getContext());
    private Paint barPaint;
    private Paint textPaint;
    private Rect textBounds;
    /**
     * Kept in 0..1 by the clamps in setProgress and animateTo; animation frames write it directly.
     */
    private float progress = 0f;
    private int progressColor;
    private int trackColor;
    private int thumbWidth;
    private int thumbHeight;
    private Drawable thumbDrawable;
    private boolean showText = true;
    private ValueAnimator animator;
    private long animationDuration = 300;
    private boolean animating = false;
    private boolean interactive = false;
    private boolean textHidden = false;
    private boolean dragging;
    /**
     * Drag position in 0..1, drawn instead of progress while dragging is true.
     */
    private float dragProgress;
    private DragListener dragListener;
    private AnimationListener animationListener;
    private Queue<PendingAnimation> pendingQueue = new LinkedList<>();
    /**
     * Request the running animator is moving toward; null when idle.
     */
    private PendingAnimation currentAnimation = null;

    public ProgressTextView(Context context) {
        super(context);
        initPaints();
    }


    /**
     * Maps a 0..1 value onto the usable width, truncating to whole pixels; e.g. a 244px view with
     * 22px padding leaves 200px, so 0.5 maps to 100.
     */
    private int progressToPixels(float progress) {
        int barMaxWidth = getWidth() - HORIZONTAL_PADDING * 2;
        return (int) (barMaxWidth * progress);
    }

    /**
     * Leaves the canvas translated to the end of the filled part at mid-height without saving it;
     * drawThumb relies on that origin, so it must run after this.
     */
    private void drawProgressBar(Canvas canvas, int width) {
        barPaint.setColor(progressColor);
        canvas.translate(HORIZONTAL_PADDING, canvas.getHeight() / 2);
        canvas.drawLine(0, 0, width, 0, barPaint);
        barPaint.setColor(trackColor);
        canvas.translate(width, 0);
        // The track takes the rest of the usable width, so fill plus track always spans it.
        canvas.drawLine(0, 0, getWidth() - HORIZONTAL_PADDING * 2 - width, 0, barPaint);
    }

    private void drawThumb(Canvas canvas, int width) {
        canvas.save();
        // Relative to the fill end, this puts the thumb's left edge at width - thumbWidth/4 in
        // view coordinates, and the top value centers the thumb vertically on the bar.
        int left = -HORIZONTAL_PADDING - thumbWidth / 4;
        float top = -thumbHeight / 2.0F;
        canvas.translate(left, top);
        if (thumbDrawable != null) {
            thumbDrawable.draw(canvas);
        }
        if (showText) {
            drawLabel(canvas);
        }
        canvas.restore();
    }


    private void drawLabel(Canvas canvas) {
        String label = formatPercent(dragging ? dragProgress : this.progress);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        // With centered alignment, x is the thumb's middle; the baseline thumbHeight/2 + height/2
        // - bottom puts the middle of the text's bounding box at the thumb's vertical center.
        canvas.drawText(
                label,
                thumbWidth / 2f,
                thumbHeight / 2f + textBounds.height() / 2f - textBounds.bottom,
                textPaint
        );
    }


    private void startAnimation(PendingAnimation pending) {
        // Set before start so the getters report this target as soon as it runs.
        currentAnimation = pending;

        // Starts from the live progress, so a queued step begins where the previous one stopped.
        animator = ValueAnimator.ofFloat(progress, pending.targetProgress);
        animator.setDuration(pending.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                if (animationListener != null) {
                    animationListener.onAnimationUpdate(progress);
                }
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                if (animationListener != null) {
                    animationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                currentAnimation = null;

                // onAnimationEnd is only reported once the queue is empty, not after each queued
                // step.
                if (!pendingQueue.isEmpty()) {
                    // Each chained step fires animationListener.onAnimationStart again; e.g. three
                    // quick animateTo calls give three start callbacks but only one end callback.
                    PendingAnimation next = pendingQueue.poll();
                    startAnimation(next);
                } else {
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(progress);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
                currentAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private String formatPercent(float progress) {
        // Truncates toward zero: 0.999 shows 99% and 0.006 shows 0%.
        return (int) (progress * 100) + "%";
    }

    private void initPaints() {
        // 初始化进度条画笔
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(STROKE_WIDTH);

        // 初始化文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DisplayUtil.dpToPx(12, getContext()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        trackColor = Color.parseColor("#F5F3FF");
        progressColor = Color.parseColor("#634DF3");
        thumbWidth = DisplayUtil.dpToPx(44, getContext());
        thumbHeight = DisplayUtil.dpToPx(24, getContext());
        textBounds = new Rect();

        thumbDrawable = ContextCompat.getDrawable(getContext(), 2131231357);
        if (thumbDrawable != null) {
            thumbDrawable.setBounds(0, 0, thumbWidth, thumbHeight);
        }
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public int getAnimationQueueSize() {
        return pendingQueue.size();
    }

    /**
     * Remaining distance to the current target, negative when animating downward, and 0 when idle.
     */
    public float getCurrentAnimationDelta() {
        if (currentAnimation != null) {
            return currentAnimation.targetProgress - progress;
        }
        return 0f;
    }

    public long getCurrentAnimationDuration() {
        if (currentAnimation != null) {
            return currentAnimation.duration;
        }
        return animationDuration;
    }

    public float getCurrentTargetProgress() {
        if (currentAnimation != null) {
            return currentAnimation.targetProgress;
        }
        return progress;
    }

    public int getPendingAnimationCount() {
        // Same as getAnimationQueueSize; it counts waiting requests only, not the running one.
        return pendingQueue.size();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator and drops the queued steps when the view leaves the window.
        cancelAnimations();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int progressPixel = progressToPixels(dragging ? dragProgress : progress);
        drawProgressBar(canvas, progressPixel);
        // With textHidden set, only the bar is drawn, with no thumb or label.
        if (!textHidden) {
            drawThumb(canvas, progressPixel);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed whatever the spec says; width takes the spec's size in every mode.
        if (thumbDrawable != null) {
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MEASURED_HEIGHT
            );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!interactive) {
            // Returning false lets touches pass to parents.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int progressPixel = HORIZONTAL_PADDING + progressToPixels(progress);
                // A drag begins only when the press lands within 15dp of the fill end; presses
                // elsewhere are consumed but change nothing.
                if (Math.abs(x - progressPixel) < DisplayUtil.dpToPx(15, getContext())) {
                    dragging = true;
                    if (getWidth() != 0) {
                        dragProgress = progress;
                    }
                } else {
                    dragging = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    x  = (int) event.getX();
                    if (getWidth() != 0) {
                        // Maps the finger back to 0..1 over the usable width, then clamps; e.g.
                        // width 244, padding 22 and x 122 give 100/200 = 0.5.
                        dragProgress = (x - HORIZONTAL_PADDING) / (float) (getWidth() - HORIZONTAL_PADDING * 2);
                        if (dragProgress < 0) {
                            dragProgress = 0;
                        }
                        if (dragProgress > 1) {
                            dragProgress = 1;
                        }
                    }
                    if (dragListener != null) {
                        // Called on every move event while dragging, not only the first one.
                        dragListener.onDragStart();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && dragListener != null) {
                    // Only reported: progress is unchanged, so once dragging clears the bar shows
                    // progress again unless the listener sets it.
                    dragListener.onDragEnd(dragProgress);
                }
                invalidate();
                post(new Runnable() {
                    @Override
                    public void run() {
                        dragging = false;
                    }
                });
                break;
        }
        // Consumes every event while interactive, so the move and up events of the gesture keep
        // arriving.
        return true;
    }

    public void animateTo(float targetProgress, long duration) {
        // Clamps before comparing; e.g. 1.3 becomes 1 and is skipped if progress is already within
        // 0.001 of 1.
        targetProgress = Math.max(0, Math.min(1, targetProgress));
        // Compared with the current progress, not with queued targets.
        if (Math.abs(targetProgress - this.progress) < 0.001f) {
            return;
        }

        PendingAnimation newAnimation = new PendingAnimation(targetProgress, duration);

        if (animating) {
            pendingQueue.offer(newAnimation);
        } else {
            startAnimation(newAnimation);
        }
    }

    public void cancelAnimations() {
        // The queue is cleared before cancelling because Animator.cancel also delivers
        // onAnimationEnd, which would otherwise start the next queued step; the listener still
        // gets onAnimationEnd.
        pendingQueue.clear();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
        animating = false;
        currentAnimation = null;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setCanInteraction(boolean can) {
        this.interactive = can;
    }

    public void setOnDragProgressListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setOnProgressAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setProgress(float progress) {
        // Does not stop a running animation, whose next frame overwrites this value.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setProgressSmooth(float smoothProgress) {
        // Reads the default duration at call time.
        animateTo(smoothProgress, animationDuration);
    }

    public void setProgressStrokeWidth(float width) {
        // Only the paint changes; the view height and side padding stay based on the fixed
        // STROKE_WIDTH.
        barPaint.setStrokeWidth(width);
        invalidate();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
