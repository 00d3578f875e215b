/*
 * Shows an idle icon, or while recording cycles through four recording frames, and plays a hint
 * sound when recording starts. start sets the recording flag and runs an endless 2-second
 * ObjectAnimator that writes the "progress" property through setProgress. setProgress schedules a
 * redraw, and onDraw maps the progress value to a frame index. The MediaPlayer is created on the
 * first start and kept for later starts; completion or load failure is reported to the
 * PlaybackCallback from the most recent start. Detaching stops the animation, frees the player and
 * then calls onRelease.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.view.ViewCompat;

import app.main.R;

public class PhRecordButton extends View {
    /**
     * Fraction from 0 to 1 written by the animator; onDraw scales it by the frame count to pick a
     * frame.
     */
    private float progress = 0.0f;
    /**
     * Makes start and stop act only once per cycle, and tells onDraw whether to draw frames or the
     * idle icon.
     */
    private boolean recording = false;
    /**
     * Decides whether startPlaying loads and prepares the hint sound.
     */
    private boolean soundEnabled = true;

    private Drawable[] frames;
    private Drawable idleIcon;

    /**
     * Held only while recording so stop can cancel it; null otherwise.
     */
    private ObjectAnimator animator = null;

    /**
     * Created by startPlaying and kept between recordings; release frees it and sets it back to
     * null, so the next start builds a new one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * The order is the animation order: progress near 0 shows the first drawable, progress near 1
     * shows the last.
     */
    private int[] frameIds = new int[] {
            R.drawable.img_reading_room_recording,
            R.drawable.img_reading_room_recording1,
            R.drawable.img_reading_room_recording2,
            R.drawable.img_reading_room_recording3,
    };
    private int idleIconRes = R.drawable.img_reading_room_record;

    /**
     * Replaced on every start; the completion listener reads this field when it fires, so it
     * reaches the latest caller rather than the first one.
     */
    private PlaybackCallback callback = null;

    public PhRecordButton(Context context) {
        super(context);
        initDrawables();
    }

    public PhRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public PhRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * Called from onDetachedFromWindow after stop; it frees the player and then notifies the
     * current callback.
     */
    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (callback != null) {
            callback.onRelease();
        }
    }

    /**
     * Shifts the canvas by half the leftover space so a drawable whose bounds start at 0,0 lands
     * in the middle, e.g. view 100 px wide and drawable 60 px gives a shift of 20. Integer
     * division drops a half pixel. save and restore keep the shift from affecting later drawing.
     */
    private void drawCentered(Canvas canvas, Drawable d) {
        int w = getWidth();
        int h = getHeight();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();

        canvas.save();
        canvas.translate((w - dw)/2, (h - dh)/2);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Loads every frame and the idle icon once, with bounds at the intrinsic size, because
     * drawCentered relies on bounds that start at the origin.
     */
    private void initDrawables() {
        Resources res = getContext().getResources();
        frames = new Drawable[frameIds.length];
        for (int i = 0, n = frameIds.length; i<n; i++) {
            Drawable d = res.getDrawable(frameIds[i]);
            frames[i] = d;
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        idleIcon = res.getDrawable(idleIconRes);
        idleIcon.setBounds(0, 0, idleIcon.getIntrinsicWidth(), idleIcon.getIntrinsicHeight());
    }

    private void startPlaying(PlaybackCallback callback) {
        this.callback = callback;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Plays on the ring stream, so the ringer volume controls it.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            // Set once when the player is made; it reads this.callback at completion time because
            // the same player serves later starts.
            mediaPlayer.setOnCompletionListener(player -> {
                if (this.callback != null) {
                    this.callback.onCompletion();
                }
            });
            if (soundEnabled) {
                try {
                    AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.experience_hint);
                    // On a null descriptor the method returns before start, and the callback is
                    // not told.
                    if (afd == null) {
                        return;
                    }
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor can be closed once setDataSource returns, since the player
                    // has already taken the byte range.
                    afd.close();
                    // Synchronous prepare, so start below can play at once; it blocks the calling
                    // thread while the audio loads.
                    mediaPlayer.prepare();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    // Without the hint the caller is told at once, so the recording still starts.
                    if (this.callback != null) {
                        this.callback.onCompletion();
                    }
                    return;
                }
            }
        }
        // Reached after a first successful prepare, and directly on each later start that reuses
        // the kept player.
        mediaPlayer.start();
    }

    /**
     * Returns at once while already recording, so a second call neither restarts the animation nor
     * replays the sound nor swaps the callback.
     */
    public void start(PlaybackCallback callback) {
        if (recording) {
            return;
        }
        recording = true;
        // Loops the progress from 0 to 1 to cycle through the recording frames.
        animator = ObjectAnimator.ofFloat(this, "progress", 0.0f, 1.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // With four frames, 2000 ms per loop shows each frame for 500 ms; the loop runs until stop
        // cancels it.
        animator.setDuration(2000);
        animator.start();
        startPlaying(callback);
    }

    /**
     * Cancels the animation and redraws so onDraw falls back to the idle icon; the player is left
     * alone, so a hint already playing runs to its end.
     */
    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        animator.cancel();
        animator = null;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stop runs first so the animation ends before release calls the callback's onRelease.
        stop();
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recording) {
            // Example: progress 0.6 × 4 frames = 2.4, floored to frame 2.
            int frame = (int) Math.floor(progress * frames.length);
            // Progress can reach exactly 1.0, which gives index 4; it is clamped to the last
            // frame, 3.
            if (frame >= frames.length) {
                frame = frames.length - 1;
            }
            drawCentered(canvas, frames[frame]);
        } else {
            drawCentered(canvas, idleIcon);
        }
    }

    /**
     * Invoked by the animator by the property name "progress" on each animation step; the redraw
     * is posted for the next display frame.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * onCompletion fires when the hint finishes or fails to load; onRelease fires when the view
     * detaches and frees the player.
     */
    public interface PlaybackCallback {
        void onCompletion();

        void onRelease();
    }
}
