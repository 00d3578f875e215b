/*
 * A self-drawn play button that starts or stops one audio URL on the shared WebUtils player and
 * draws whatever state the player reports. A click toggles between startPlay and stopPlay. The
 * player then calls onStatusChanged, which picks one of three drawing modes: a spinning loading
 * drawable while uncached audio prepares, a looping cycle of play frames while playing, or a
 * static idle icon. Two ObjectAnimators drive these modes by calling the kept setters
 * setLoadingProgress and setCurrentPlayingPicture, and each setter asks for a redraw. An
 * AudioPlayListener hears about each click and, through post, about each return to idle.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.PlayerStatus;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

import app.ids.DrawableIds;
import lib.core.util.MediaManager;
import app.media.ScreenUtils2;

public class AudioPlayButton extends View implements WebUtils2.StatusListener {
    /**
     * Default frame sequence; init installs it and uses the third icon as the idle picture too.
     */
    private final int[] playIcons = new int[]{
            DrawableIds.icon_read_audio_play_1,
            DrawableIds.icon_read_audio_play_2,
            DrawableIds.icon_read_audio_play_3
    };
    private String audioUrl;

    private Drawable idleDrawable = null;

    private boolean playing = false;
    /**
     * Integer.MAX_VALUE marks the center as unset, and onDraw then uses the middle of the view;
     * setCenter overrides it.
     */
    private int centerX = Integer.MAX_VALUE;
    private int centerY = Integer.MAX_VALUE;
    /**
     * Together with loading this flag chooses the mode in onDraw; if both are true, play frames
     * win.
     */
    private boolean showingPlayFrames = false;
    private int frameIndex = 0;
    private ObjectAnimator frameAnimator = null;
    private Drawable[] frames = new Drawable[playIcons.length];
    /**
     * Position to seek to on the next start; -1 means none, and startPlay resets it to -1 after
     * seeking.
     */
    private int savedPosition = -1;
    private AudioPlayListener audioStatusListener;
    /**
     * Same Integer.MAX_VALUE sentinel as the center: an unset text position falls back to a
     * centered x and a computed baseline.
     */
    private int textX = Integer.MAX_VALUE;
    private int textY = Integer.MAX_VALUE;
    private String text;
    private Paint paint;
    private boolean loading = false;
    private float loadingProgress = 0;
    private ObjectAnimator loadingAnimator = null;
    private Drawable loadingDrawable = null;
    /**
     * True only while startPlay or stopPlay is running, so only an idle status delivered inside
     * those calls is reported as user-triggered.
     */
    private boolean userTriggered = false;

    public AudioPlayButton(Context context) {
        super(context);
        init(context);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Expects bounds that start at the origin and shifts the canvas so the drawable's middle lands
     * on the point; 40x30 bounds centered at (50, 50) shift the canvas by (30, 35). Save and
     * restore keep the shift out of later drawing.
     */
    private void drawCentered(Canvas canvas,
                              Drawable drawable, int centerX, int centerY) {
        int drawableWidth = drawable.getBounds().width();
        int drawableHeight = drawable.getBounds().height();
        canvas.save();
        canvas.translate(centerX - (drawableWidth / 2), centerY - (drawableHeight / 2));
        drawable.draw(canvas);
        canvas.restore();
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // 15 sp converted to pixels; the text is centered on x until setTextPosition changes the
        // alignment.
        int strSize = ScreenUtils2.spToPx(15, context);
        paint.setTextSize(strSize);
        // Loads the drawables right away so onDraw has idle, frame and loading pictures before any
        // custom icons are set.
        setPlayIcons(playIcons, DrawableIds.icon_read_audio_play_3);
        setLoadingProgressDrawable(DrawableIds.icon_read_loading_white);
        setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                // With no URL a click does nothing, and the listener is not called either.
                if (null == audioUrl || audioUrl.length() == 0) {
                    return;
                }
                if (audioStatusListener != null) {
                    // The listener gets the state before the toggle, so playing is true when this
                    // click is about to stop playback.
                    audioStatusListener.onPlayClick(AudioPlayButton.this, playing);
                }
                if (playing) {
                    stopPlay(true);
                } else {
                    startPlay(true);
                }
            }
        });
    }

    private void startPlay(boolean userTriggered) {
        playing = true;
        // The flag is set before the player call so status callbacks raised inside it see true; it
        // is cleared afterwards so later callbacks see false.
        this.userTriggered = userTriggered;
        WebUtils.getInstance().addListener(audioUrl, this);
        WebUtils.getInstance().play(getContext(), audioUrl);
        // A pending position is applied once and then dropped, so later starts begin normally.
        if (savedPosition != -1) {
            WebUtils.getInstance().seek(savedPosition);
            savedPosition = -1;
        }
        this.userTriggered = false;
    }
    /**
     * Replaces any running animation with an endless one-second spin; loadingProgress runs from 0
     * to 1 and onDraw turns that into 0 to 360 degrees.
     */
    private void startLoadingAnimation() {
        stopAnimations();
        loading = true;
        // The property name reaches setLoadingProgress by reflection, which is why that setter
        // carries @Keep.
        loadingAnimator = ObjectAnimator.ofFloat(this, "loadingProgress", 0, 1.0f);
        loadingAnimator.setDuration(1000);
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.start();
    }

    @Keep()
    public void setLoadingProgress(float progress) {
        this.loadingProgress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void startFrameAnimation() {
        stopAnimations();
        showingPlayFrames = true;
        // Animates the index from 0 to frames.length over 1.6 s. setCurrentPlayingPicture ignores
        // the end value because it is out of range, so with three frames each index shows for
        // about a third of the cycle.
        frameAnimator = ObjectAnimator.ofInt(this, "currentPlayingPicture", 0, frames.length);
        frameAnimator.setDuration(1600);
        frameAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        frameAnimator.setInterpolator(new LinearInterpolator());
        frameAnimator.start();
    }

    /**
     * Cancels both animators and clears both mode flags, which leaves onDraw on the idle icon.
     */
    private void stopAnimations() {
        stopLoadingAnimation();
        stopFrameAnimation();
        showingPlayFrames = false;
        loading = false;
    }

    private void stopLoadingAnimation() {
        if (loadingAnimator != null) {
            // Dropping the reference tells onAttachedToWindow that this animation need not be
            // restarted.
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        loading = false;
        invalidate();
    }

    private void stopFrameAnimation() {
        if (frameAnimator != null) {
            frameAnimator.cancel();
            frameAnimator = null;
        }
        showingPlayFrames = false;
        invalidate();
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Replaces every frame and resets each one's bounds to its intrinsic size, so call setIconSize
     * after this for a custom size. An idleIconResId of 0 keeps the current idle drawable.
     */
    public void setPlayIcons(int[] icons, int idleIconResId) {
        frames = new Drawable[icons.length];
        Resources resources = getResources();
        for (int i = 0; i < frames.length; ++i) {
            Drawable drawable = resources.getDrawable(icons[i]);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            frames[i] = drawable;
        }
        if (idleIconResId != 0) {
            idleDrawable = resources.getDrawable(idleIconResId);
            idleDrawable.setBounds(0, 0, idleDrawable.getIntrinsicWidth(),
                    idleDrawable.getIntrinsicHeight());
        }
    }

    /** Draws the play frames and the idle icon at this size instead of their own. */
    public void setIconSize(int width, int height) {
        for (Drawable frame : frames) {
            frame.setBounds(0, 0, width, height);
        }
        if (idleDrawable != null) {
            idleDrawable.setBounds(0, 0, width, height);
        }
    }

    public void setButtonSize(int width, int height) {
        // Takes effect only once layout params exist, for example after the view is added to a
        // parent; before that the call is ignored.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void setTextPosition(int x, int y) {
        // Left alignment makes x the left edge of the text rather than its middle; nothing here
        // switches it back to centered.
        paint.setTextAlign(Paint.Align.LEFT);
        this.textX = x;
        this.textY = y;
    }

    public void stopPlay(boolean userTriggered) {
        // Flags and animations are cleared before the player stops, so the idle icon shows at
        // once; userTriggered brackets the stop call the same way startPlay brackets play.
        playing = false;
        this.userTriggered = userTriggered;
        stopAnimations();
        invalidate();
        WebUtils.getInstance().stop();
        this.userTriggered = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again for the current URL, because onDetachedFromWindow removed the listener.
        if (audioUrl != null) {
            WebUtils.getInstance().addListener(audioUrl, this);
        }
        // Animators cancelled on detach keep their references, so an animation running when the
        // view left the window resumes on reattach.
        if (loadingAnimator != null) {
            loadingAnimator.start();
        }
        if (frameAnimator != null) {
            frameAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebUtils.getInstance().removeListener(audioUrl, this);
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (frameAnimator != null) {
            frameAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // With no center set, the middle of the view is used: a 120x80 view draws around (60, 40).
        int centerX = (this.centerX == Integer.MAX_VALUE ? (w / 2) : this.centerX);
        int centerY = (this.centerX == Integer.MAX_VALUE ? (h / 2) : this.centerY);

        if (showingPlayFrames) {
            drawCentered(canvas, frames[frameIndex], centerX, centerY);
        } else if (loading) {
            if (loadingDrawable != null) {
                canvas.save();
                // Rotates the whole canvas about the center; a progress of 0.25 turns the loading
                // drawable by 90 degrees.
                canvas.rotate(loadingProgress * 360f, centerX, centerY);
                drawCentered(canvas, loadingDrawable, centerX, centerY);
                canvas.restore();
            }
        } else {
            drawCentered(canvas, idleDrawable, centerX, centerY);
        }

        if (text != null && text.length() > 0) {
            int textHeight = (int) paint.getTextSize();
            int x = textX == Integer.MAX_VALUE ? w / 2 : textX;
            // The default baseline is (height - text size) / 2, so a 100-pixel view with 40-pixel
            // text puts it at y = 30.
            int y = textY == Integer.MAX_VALUE ? (h - textHeight) / 2 : textY;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public void onStatusChanged(PlayerStatus status) {
        // On idle, animations stop and the listener is told later through post. The user flag is
        // captured now because startPlay and stopPlay clear it right after their player call.
        if (status == PlayerStatus.kIdle) {
            stopFrameAnimation();
            stopLoadingAnimation();
            playing = false;
            final boolean actionByUser = userTriggered;
            post(new Runnable() {
                @Override
                public void run() {
                    if (audioStatusListener != null) {
                        audioStatusListener.onPlayFinished(AudioPlayButton.this, actionByUser);
                    }
                }
            });

        } else if (status == PlayerStatus.kPreparing) {
            // The spinner appears only for audio the MediaManager has not cached; cached audio
            // goes straight from the idle icon to the play frames.
            if (!MediaManager.getInstance().isCached(audioUrl)) {
                startLoadingAnimation();
            }
        } else if (status == PlayerStatus.kPlaying) {
            // startFrameAnimation also stops the spin, so the play frames replace the loading
            // state.
            startFrameAnimation();
        }
    }

    public void setAudioStatusListener(AudioPlayListener audioStatusListener) {
        this.audioStatusListener = audioStatusListener;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    @Keep()
    public void setCurrentPlayingPicture(int index) {
        // Out-of-range indices, including the animator's final value, leave the frame unchanged
        // but still cause a redraw.
        if (index >= 0 && index < frames.length) {
            frameIndex = index;
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setLoadingProgressDrawable(int resId) {
        Resources resources = getResources();
        loadingDrawable = resources.getDrawable(resId);
        loadingDrawable.setBounds(0, 0, loadingDrawable.getIntrinsicWidth(),
                loadingDrawable.getIntrinsicHeight());
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /**
     * onPlayClick fires before each toggle with the state held before it. onPlayFinished fires
     * after each idle status, telling whether startPlay or stopPlay was running.
     */
    public interface AudioPlayListener {
        void onPlayFinished(AudioPlayButton audioPlayButton, boolean userTriggered);

        void onPlayClick(AudioPlayButton audioPlayButton, boolean playing);
    }
}
