/*
 * Shows a guide overlay with a text image, a looping fish animation and a hand that moves back and
 * forth, and plays a guide sound once. Constructing the view inflates its layout, binds the views
 * and starts the animations and the sound at once, before it is attached. show adds a full-screen
 * touch layer to the activity root and then adds this view to the given parent. A touch on the
 * layer or on the view calls hide, which stops the animations, releases the player and removes the
 * layer. Detaching from the window also calls hide, and hide can run again after the first call
 * because each resource is null-checked and nulled.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.module.daltenix.RawIds;
import app.ids.ResourceIds;
import app.media.ScreenUtils2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.utils.AppContextHolder;

import base.common.ui.ActivityUtils;

/**
 * Both this view and the touch layer send their touches to the one onTouch method below.
 */
public class InterpretGuideView extends RelativeLayout implements View.OnTouchListener  {

    /**
     * 18 dp converted to pixels once, when the class loads, using the application context.
     */
    private static final int handOffset = ScreenUtils2.dpToPx(18, AppContextHolder.getContext());

    /**
     * These three fields are filled by ButterKnife.bind in init, so they are null before init
     * runs.
     */
    @BindView(ResourceIds.img_text)
    ImageView imgText;
    @BindView(ResourceIds.img_fish)
    LottieAnimationView imgFish;
    @BindView(ResourceIds.img_hand)
    ImageView imgHand;

    /**
     * Non-null only while the sound is playing; completion and releaseMediaPlayer both reset it to
     * null.
     */
    private MediaPlayer mediaPlayer;

    private void setImages() {
        imgText.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), DrawableIds.interrept_text));
        imgHand.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), DrawableIds.interrpret_hand));
    }

    private void startAnimations() {
        // Together with the next animator, the hand moves back and forth along a diagonal once per
        // second, repeating forever until stopAnimations cancels the set.
        ObjectAnimator offsetHand = ObjectAnimator.ofFloat(imgHand, "translationX", handOffset, 0, handOffset);
        offsetHand.setDuration(1000);
        offsetHand.setInterpolator(new LinearInterpolator());
        offsetHand.setRepeatCount(ValueAnimator.INFINITE);

        // Paired with the X animator, the hand starts at (+18dp, 0), reaches (0, -18dp) at half a
        // second and returns, tracing a line toward the upper left and back.
        ObjectAnimator offsetPerson = ObjectAnimator.ofFloat(imgHand, "translationY", 0, -handOffset, 0);
        offsetPerson.setDuration(1000);
        offsetPerson.setInterpolator(new LinearInterpolator());
        offsetPerson.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(offsetHand, offsetPerson);
        animatorSet.start();

        // The fish animation loads from the named asset file and loops until stopAnimations
        // cancels it.
        imgFish.setAnimation("interpret_fish.json");
        imgFish.playAnimation();
        imgFish.setRenderMode(RenderMode.HARDWARE);
        imgFish.loop(true);
    }

    private void playSound() {
        // create returns null when the player can't be prepared, and the guide then runs without
        // sound.
        mediaPlayer = MediaPlayer.create(getContext(), RawIds.interpret_guide);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Nulling the field after the release stops releaseMediaPlayer from calling
                    // stop on a player that has already been released.
                    mp.release();
                    mediaPlayer = null;
                }
            });
            mediaPlayer.start();
        }
    }

    private AnimatorSet animatorSet;

    private FrameLayout touchLayer;

    /**
     * Null checks and the reset of animatorSet let this run again after hide has already stopped
     * everything.
     */
    private void stopAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (imgFish != null) {
            imgFish.cancelAnimation();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Hides the view first and then frees the animator, the player and the touch layer; the layer
     * is taken out of its parent only if it still has one.
     */
    public void hide() {
        setVisibility(GONE);
        stopAnimations();
        releaseMediaPlayer();
        if (touchLayer != null) {
            ViewGroup layerParent = (ViewGroup) touchLayer.getParent();
            if (layerParent != null) {
                layerParent.removeView(touchLayer);
            }
            touchLayer = null;
        }
    }

    public InterpretGuideView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Binding must come before setImages and startAnimations because both use the bound views.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.view_interpret_guide_view, this, true);
        ButterKnife.bind(this, this);
        setOnTouchListener(this);
        setImages();
        startAnimations();
        playSound();
    }

    /**
     * With no activity root, no touch layer is added, and only touches on this view itself hide
     * it.
     */
    public void show(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        ViewGroup activityRoot = ActivityUtils.getRootView(activity);
        if (activityRoot != null) {
            // full-screen layer so that a touch anywhere hides the guide
            FrameLayout frameLayout = new FrameLayout(activity);
            // The layer is added to the activity root before this view goes into its own parent.
            activityRoot.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            touchLayer = frameLayout;
            frameLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return InterpretGuideView.this.onTouch(v, event);
                }
            });
        }

        // The caller supplies both the parent and the layout params that place the guide.
        viewGroup.addView(this, layoutParams);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event hides the guide, and returning false leaves the event unconsumed so
        // views under it can still receive it.
        hide();
        return false;
    }
}
