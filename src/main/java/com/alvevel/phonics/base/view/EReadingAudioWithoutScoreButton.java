/*
 * Audio button view that hands playback to an AudioPlayerViewHelper and shows its state with two
 * animations that exclude each other: a looping frame animation while playing, and an endless
 * alpha pulse while enabled. showButton and enableButton each stop the other animation first, and
 * hideButton and disableButton each undo their own. Animations only start while the view is
 * attached. Attaching initialises the helper and clears the detached flag, while detaching
 * releases the helper and stops both animations. A click goes first to the helper and then to the
 * optional listener set through setOnMyClickListener.
 */
package com.alvevel.phonics.base.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.course.DrawableRes2;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost;

public class EReadingAudioWithoutScoreButton extends View implements ReadingButtonHost {

    private AudioPlayerViewHelper audioHelper;
    /**
     * Index 0 is the idle background, and indices 1 to 3 are the playing frames.
     */
    protected int playingFrameIds[] = new int[] {
            DrawableRes2.ereading_green_playing_1,
            DrawableRes2.ereading_green_playing_2,
            DrawableRes2.ereading_green_playing_3,
            DrawableRes2.ereading_green_playing_4
    };

    private AnimationDrawable frameAnimation;
    private ObjectAnimator alphaAnimator;

    private View.OnClickListener userClickListener;

    /**
     * Starts as true because a new view is not yet attached, so start calls are ignored until
     * onAttachedToWindow.
     */
    private boolean detached = true;

    public EReadingAudioWithoutScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EReadingAudioWithoutScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EReadingAudioWithoutScoreButton(Context context) {
        super(context);
        initView();
    }

    private void stopAnimations() {
        disableButton();
        hideButton();
    }

    @Override
    public void showButton() {
        if (detached) {
            return;
        }
        // A second call while the animation is running returns here, so the running animation is
        // not restarted.
        if (null != frameAnimation) {
            return;
        }

        // Cancels the alpha pulse. hideButton does nothing at this point because frameAnimation is
        // still null.
        stopAnimations();


        frameAnimation = new AnimationDrawable();
        // The loop starts at 1 to skip the idle frame. Three frames at 300 ms each make a 900 ms
        // loop.
        for (int i = 1; i < playingFrameIds.length; i++) {
            frameAnimation.addFrame(getResources().getDrawable(playingFrameIds[i]), 300);
        }
        frameAnimation.setOneShot(false);
        this.setBackground(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public void hideButton() {
        if (null != frameAnimation) {
            frameAnimation.stop();
            frameAnimation = null;
            // The idle frame 0 is restored only when an animation was running.
            this.setBackground(getResources().getDrawable(playingFrameIds[0]));
        }
    }

    @Override
    public void enableButton() {
        if (detached) {
            return;
        }
        if (null != alphaAnimator) {
            return;
        }

        stopAnimations();

        // Pulses between 40% and 85% opacity, 300 ms each way, reversing until disableButton
        // cancels it.
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.4f, 0.85f);
        alphaAnimator.setDuration(300);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.start();
    }

    @Override
    public Context getButtonContext() {
        return this.getContext();
    }

    @Override
    public void disableButton() {
        if (null != alphaAnimator) {
            alphaAnimator.cancel();
            alphaAnimator = null;

            // Full opacity is set back because cancelling leaves alpha at its last animated value.
            setAlpha(1f);
        }
    }

    protected void initView() {
        audioHelper = AudioPlayerViewFactory.createAudioPlayerViewHelper(this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // The helper receives this view as its host along with its context. The user
                // listener runs after the helper.
                audioHelper.onClick(EReadingAudioWithoutScoreButton.this, EReadingAudioWithoutScoreButton.this.getContext());
                if (userClickListener != null) {
                    userClickListener.onClick(view);
                }
            }
        });

        setBackground(getResources().getDrawable(playingFrameIds[0]));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioHelper.init();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        audioHelper.release();
        // Stopping both animations here leaves the idle background and full opacity on a detached
        // view.
        stopAnimations();
        detached = true;
    }

    public void setAudioStatusListener(AudioPlayerViewHelper.AudioStatusListener audioStatusListener) {
        // audioHelper is created in initView during construction, so these setters are usable as
        // soon as the view exists.
        audioHelper.setAudioStatusListener(audioStatusListener);
    }

    public void setAudioUrl(String audioUrl) {
        audioHelper.setAudioUrl(audioUrl);
    }

    public void setOnMyClickListener(OnClickListener listener) {
        userClickListener = listener;
    }
}
