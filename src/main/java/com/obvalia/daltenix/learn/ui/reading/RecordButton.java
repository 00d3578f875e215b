/*
 * Custom record button that shows an idle icon with a pulsing oval ring behind it or, while
 * recording, a recording icon flanked by seven mirrored volume bars. startRecording plays a start
 * sound, reports through a PlaybackCallback once the sound ends, and switches to the recording
 * look. While recording, pushLevel feeds volume levels into the bars, and stopRecording returns to
 * the idle look and starts the ring. The ring is driven by an ObjectAnimator that calls setBreath,
 * and onDraw chooses what to paint from the recording flag and whether that animator exists.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.obvalia.utils.AppContextHolder;

import app.media.ScreenUtils2;

import app.ids.DrawableIds;
import app.module.daltenix.RawIds;

public class RecordButton extends View {

    private final int baseGap = ScreenUtils2.dpToPx(4.0f, AppContextHolder.getAppContext());
    private final int baseStrokeWidth = ScreenUtils2.dpToPx(4.0f, AppContextHolder.getAppContext());
    private final int baseOffset = ScreenUtils2.dpToPx(12.0f, AppContextHolder.getAppContext());
    private final int fullWidthDp = ScreenUtils2.dpToPx(232.0f, AppContextHolder.getAppContext());
    /**
     * Seven volume levels, with index 0 the newest; 0 marks a bar with no sample yet, which draws
     * as a 4 dp stub.
     */
    private final int[] barLevels = new int[7];
    /**
     * Added to the measured height and used as the breath animator's top value, so the ring can
     * grow up to this many pixels larger than the icon.
     */
    private final int extraHeight = ScreenUtils2.dpToPx(24.0f, AppContextHolder.getAppContext());
    private Paint paint;
    private int gapWidth = baseGap;
    private int barWidth = baseStrokeWidth;
    private int barOffset = baseOffset;
    private boolean recording = false;
    private Drawable idleIcon = null;
    private Drawable recordingIcon = null;
    private Drawable ovalBackground;
    private int breathOffset;
    private ObjectAnimator breathAnimator;
    private MediaPlayer player;
    private PlaybackCallback listener = null;
    /**
     * Starts true and becomes false only in onAttachedToWindow; startRecording, startBreathing and
     * stopRecording return early while it is true.
     */
    private boolean detached = true;

    public RecordButton(Context context) {
        super(context);
        initViews();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // Bars fade out towards both ends, the middle one is opaque
    private static int colorForBar(int index) {
        switch (index) {
            case 0:
            case 6:
                return 0x4DFF9900;
            case 1:
            case 5:
                return 0x99FF9900;
            case 2:
            case 4:
                return 0xCCFF9900;
            case 3:
                return 0xFFFF9900;
            default:
                return 0xFFFFD71A;
        }
    }

    // Maps a level of 60..80 to a bar height of 12..24 dp; 0 means no sample yet
    private static int barHeightForLevel(int level) {
        if (level == 0) {
            return 4;
        }
        // Linear map: a level of 70 gives (70 - 60) / 20 * 12 + 12 = 18 dp, and the result is in
        // dp for drawBar to convert.
        return (int) ((level - 60) * 1.0 / (80 - 60) * (24 - 12) + 12);
    }

    private void scaleByWidth(int widthDp) {
        // Compares the measured pixel width with 232 dp in pixels: a view exactly that wide keeps
        // the 4 dp bar, 4 dp gap and 12 dp offset, and one half as wide halves all three.
        float ratio = widthDp * 1.0f / fullWidthDp;
        barWidth = (int) (baseStrokeWidth * ratio);
        gapWidth = (int) (baseGap * ratio);
        barOffset = (int) (baseOffset * ratio);
    }

    private void drawBreathRing(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int imgWidth = idleIcon.getIntrinsicWidth() + breathOffset;
        int imgHeight = idleIcon.getIntrinsicHeight() + breathOffset;
        ovalBackground.setBounds(0, 0, imgWidth, imgHeight);
        // Opacity falls as the ring grows: an offset of 0 gives 0.3 * 255 = 76, and an offset of
        // extraHeight gives 0.1 * 255 = 25.
        ovalBackground.setAlpha((int) ((0.3d - breathOffset * 1.0f / extraHeight * 0.2d) * 255));
        canvas.save();
        canvas.translate((width - imgWidth) / 2, (height - imgHeight) / 2);
        ovalBackground.draw(canvas);
        canvas.restore();
    }

    private void drawCentered(Canvas canvas, Drawable image) {
        int width = getWidth();
        int height = getHeight();
        int imgWidth = image.getIntrinsicWidth();
        int imgHeight = image.getIntrinsicHeight();
        canvas.save();
        canvas.translate((width - imgWidth) / 2, (height - imgHeight) / 2);
        image.draw(canvas);
        canvas.restore();
    }

    // Draws the bar at the given index mirrored on both sides of the icon
    private void drawBar(Canvas canvas, int index, int level) {
        int imgHeight = recordingIcon.getIntrinsicHeight();
        int heightCenter = imgHeight / 2 ;
        int dy = getHeight() / 2;
        int dx = getWidth() / 2;
        int height = ScreenUtils2.dpToPx(barHeightForLevel(level), getContext());

        paint.setStrokeWidth(barWidth);

        // Each higher index steps one bar width plus one gap further out from the centre.
        int fromX = barOffset + (barWidth + gapWidth) * index;
        int fromY = dy - height / 2;

        // Half the recording icon's height is added so that even bar 0 sits outside the icon.
        fromX += heightCenter;

        int color = colorForBar(index);
        paint.setColor(color);

        // Draws the left copy at dx - fromX, moves 2 * fromX to the right copy, then undoes the
        // sum of both moves so the canvas ends where it started without save/restore.
        canvas.translate(dx - fromX, fromY);
        canvas.drawLine(0, 0, 0, height, paint);
        canvas.translate(fromX * 2, 0);
        canvas.drawLine(0, 0, 0, height, paint);
        canvas.translate(-dx - fromX, -fromY);
    }

    private void drawBars(Canvas canvas) {
        for (int i = 0; i < barLevels.length; i++) {
            drawBar(canvas, i, barLevels[i]);
        }
    }

    private void initViews() {
        Resources res = getContext().getResources();

        idleIcon = res.getDrawable(DrawableIds.icon_read_record_idle);
        idleIcon.setBounds(0, 0, idleIcon.getIntrinsicWidth(), idleIcon.getIntrinsicHeight());

        recordingIcon = res.getDrawable(DrawableIds.icon_reading_record);
        recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());

        ovalBackground = res.getDrawable(DrawableIds.record_oval_bg);


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL);

        clearBars();
    }

    private void clearBars() {
        for (int i = 0; i < barLevels.length; i++) {
            barLevels[i] = 0;
        }
    }

    private void playStartSound(final PlaybackCallback completion) {
        listener = completion;
        // MediaPlayer.create returns null when the sound cannot be prepared, which leads to the
        // else branch below.
        player = MediaPlayer.create(AppContextHolder.getAppContext(), RawIds.start_record);
        if (player != null) {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }

                    player = null;

                    // Fires 100 ms after playback ends and reads the listener field at that
                    // moment, so a later playStartSound call changes which callback runs.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCompleted();
                            }
                        }
                    }, 100);
                }
            });
            player.start();
        } else {
            // Without a player the callback runs at once, inside startRecording and before
            // recording is set to true.
            if (listener != null) {
                listener.onCompleted();
            }
        }
    }

    public boolean startRecording(PlaybackCallback completion) {
        if (detached) {
            return false;
        }

        // Already recording: the method only redraws and returns false, so the start sound is not
        // replayed.
        if (recording) {
            invalidate();
            return false;
        }

        playStartSound(completion);

        recording = true;
        clearBars();
        stopBreathing();
        invalidate();
        return true;
    }

    public void startBreathing() {
        if (detached) {
            return;
        }

        if (breathAnimator != null) {
            return;
        }

        // ObjectAnimator resolves "breath" to setBreath and swings it from 0 to extraHeight and
        // back every 800 ms until stopBreathing ends it.
        breathAnimator = ObjectAnimator.ofInt(RecordButton.this, "breath", 0, extraHeight);
        breathAnimator.setDuration(800);
        breathAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        breathAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        breathAnimator.start();
    }

    public void stopRecording() {
        if (detached) {
            return;
        }

        if (!recording) {
            invalidate();
            return;
        }

        recording = false;
        // Leaving the recording state always starts the idle ring.
        startBreathing();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopRecording may start the ring, so stopBreathing must follow it, and detached is set
        // last because stopRecording returns early once it is true.
        stopRecording();
        stopBreathing();
        detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            drawCentered(canvas, recordingIcon);
            drawBars(canvas);
        } else {
            drawCentered(canvas, idleIcon);
            if (breathAnimator != null) {
                drawBreathRing(canvas);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width is the spec size whatever its mode; height is fixed at 80 dp plus extraHeight, and
        // the bar geometry is rescaled to the new width.
        setMeasuredDimension(width, ScreenUtils2.dpToPx(80, getContext()) + extraHeight);
        scaleByWidth(getMeasuredWidth());
    }

    public void stopBreathing() {
        if (breathAnimator != null) {
            breathAnimator.end();
            breathAnimator = null;
        }
        // Reset after end() so that a restarted ring grows from the icon's own size.
        breathOffset = 0;
        invalidate();
    }

    // Shifts the bars by one and puts the new level, clamped to 60..80, in front
    public void pushLevel(int level) {
        if (recording) {
            // Moves every level one index up and drops the one at index 6, so [a,b,c,d,e,f,g]
            // becomes [new,a,b,c,d,e,f].
            int t = barLevels[0];
            for (int i = 1; i < barLevels.length; i++) {
                int save = barLevels[i];
                barLevels[i] = t;
                t = save;
            }
            // A live sample is never stored as 0: 45 is stored as 60 (12 dp) and 95 as 80 (24 dp).
            if (level < 60) {
                barLevels[0] = 60;
            } else if (level > 80) {
                barLevels[0] = 80;
            } else {
                barLevels[0] = level;
            }
            invalidate();
        }
    }

    /**
     * Kept so that the animator in startBreathing can still find this setter by its name at run
     * time.
     */
    @Keep
    public void setBreath(int offset) {
        breathOffset = offset;
        invalidate();
    }

    public interface PlaybackCallback {
        public void onCompleted();
    }
}
