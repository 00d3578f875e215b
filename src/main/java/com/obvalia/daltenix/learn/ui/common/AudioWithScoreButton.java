/*
 * A text button that paints an oval behind a score label and leaves playback to an
 * AudioPlayerViewHelper. The helper reports state through the ReadingButtonHost methods. All of
 * them either start or reset one pulsing animator, so preparing and playing look the same. The
 * oval is blue when audio is set and white when it is not. The label shows a score, a no-score
 * text, or nothing.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.utils.AppUtils;

import app.ids.ColorRes2;
import app.ids.StringIds;

public class AudioWithScoreButton extends AppCompatTextView implements ReadingButtonHost {

    private ShapeDrawable dotDrawable;
    private AudioPlayerViewHelper helper;
    /**
     * 1 while the pulse animator exists, 0 otherwise; the oval's alpha follows the animator only
     * in state 1.
     */
    private int loadingState = 0;
    private ObjectAnimator loadingAnimator;
    private int score;

    public AudioWithScoreButton(Context context) {
        super(context);
        setupView();
    }

    public AudioWithScoreButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public AudioWithScoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }


    private void updateDrawable(int progress) {
        if (helper.hasAudio()) {
            DrawableCompat.setTint(dotDrawable, ContextCompat.getColor(getContext(), ColorRes2.main_blue));
            // Maps progress 0..20 linearly onto alpha 0.85..0.4: 0 gives 0.85, 10 gives 0.625 and
            // 20 gives 0.4. Without a pulse the alpha stays at 0.85.
            float alpha = loadingState == 1 ? (float) ((20 - progress) * 1.0f / 20.0f * 0.45 + 0.4) : 0.85f;
            dotDrawable.setAlpha((int) (255.0f * alpha));
        } else {
            DrawableCompat.setTint(dotDrawable, ContextCompat.getColor(getContext(), ColorRes2.white));
            dotDrawable.setAlpha((int) (255.0f * 0.6f));
        }
    }

    private void setupView() {
        // Created first, because updateDrawable and setScore ask the helper whether audio is set.
        helper = new AudioPlayerViewHelper(this);
        setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                helper.onClick(AudioWithScoreButton.this, getContext());
            }
        });
        dotDrawable = new ShapeDrawable();
        dotDrawable.setShape(new OvalShape());
        updateDrawable(0);
        setTextColor(Color.WHITE);
        setLineSpacing(AppUtils.dpToPx(3, getContext()), 1.0f);
        setGravity(Gravity.CENTER);
    }

    private void resetLoading() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator.end();
            loadingAnimator = null;
        }
        loadingState = 0;
        // Returns the oval to the steady 0.85 alpha, or to the no-audio look.
        updateDrawable(0);
        invalidate();
    }

    @Override
    public void showButton() {
        enableButton();
    }

    @Override
    public void hideButton() {
        disableButton();
    }

    @Override
    public void enableButton() {
        // A pulse that is already running is kept, so a playing status that follows a preparing
        // status does not restart it.
        if (loadingAnimator != null) {
            return;
        }

        // Reflection calls setLoadingOrPlaying with values 0..20, and the animator reverses every
        // 800 ms so the oval fades out and back in.
        loadingAnimator = ObjectAnimator.ofInt(this, "loadingOrPlaying", 0, 20);
        loadingAnimator.setDuration(800);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.start();
        loadingState = 1;
    }

    @Override
    public void disableButton() {
        resetLoading();
    }

    @Override
    public Context getButtonContext() {
        return getContext();
    }

    public boolean isStarted() {
        return helper.isStart();
    }

    public void stop() {
        helper.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the helper for status callbacks on each attach; release on detach removes the
        // registration.
        helper.init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        helper.release();
        resetLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval fills the canvas and is drawn before the text, so the label sits on top.
        dotDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        dotDrawable.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes straight from the measure specs and adds one pixel on each side; a
        // 100x40 spec measures 102x42.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int border = 1;
        super.setMeasuredDimension(size + border * 2, height + border * 2);
    }

    public void setAudioStatusListener(AudioPlayerViewHelper.AudioStatusListener audioStatusListener) {
        helper.setAudioStatusListener(audioStatusListener);
    }

    public void setAudioUrl(String audioUrl) {
        helper.setAudioUrl(audioUrl);
        // The score is applied again because the label depends on whether audio is set.
        setScore(score);
        updateDrawable(0);
        invalidate();
    }

    @Keep
    public void setLoadingOrPlaying(int tag) {
        updateDrawable(tag);
        invalidate();
    }

    public void setScore(int score) {
        this.score = score;
        String text = "";
        if (helper.hasAudio()) {
            // A score of 0 or more shows the formatted score at 16 dip, and -2 shows the no-score
            // text at 12 dip. Any other value, or no audio, clears the label and leaves the text
            // size as it was.
            if (score >= 0) {
                text = getResources().getString(StringIds.picture_book_reading_score, score);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            } else if (score == -2) {
                text = getResources().getString(StringIds.picture_book_reading_no_score);
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            }
        }
        setText(text);
    }
}
