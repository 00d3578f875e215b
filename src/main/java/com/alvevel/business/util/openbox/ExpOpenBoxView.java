/*
 * Full-screen overlay that shows a shaking treasure box, waits for a tap, then plays an opening
 * animation and reveals a result card with an image and HTML text. create inflates or reuses one
 * overlay in the activity's root view and calls initView. initView resets the views, binds
 * listeners and starts the looping shake animation and sound (state 1). A box tap moves to state 2
 * and calls the OnBoxClickListener, either at once or after 1000 ms when config.visible is set.
 * The caller then passes the result to showResult, which plays the open animation (state 3) and
 * shows the card 3000 ms later (state 5). dismiss, detaching and re-initialising all go through
 * cancelAnimations, which also fires the dismiss listener.
 */
package com.alvevel.business.util.openbox;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;

import com.airbnb.lottie.LottieDrawable;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.business.widget.LoadingIndicator;

import app.biz.base.R;
import app.analytics.ReportManager;
import app.image.ImageService;
import base.common.ui.ActivityUtils;
import app.text.HtmlFormatter;
import app.media.ScreenUtils2;
import lib.core.util.SoundPlayer;

public class ExpOpenBoxView extends ConstraintLayout {

    /**
     * isShowing and create look up this id to detect and reuse an overlay already in the activity.
     */
    private static final int viewId = R.id.exp_open_box;

    private View resultView;
    private LottieFixView boxCloseView;
    private LottieFixView boxOpenView;
    private TextView hintView;
    private TextView shareText;
    private TextView descView;
    private Button okButton;
    private ImageView closeIcon;
    private CornerImageView pieceImage;
    private ImageView icon;
    private TextView openIcon;
    private LoadingIndicator loadingIndicator;

    private String pieceUrl;
    private String pieceText;

    /**
     * Replaced by create on every call; bindConfig, showAfterDelay and the background click
     * handler read it.
     */
    private BoxConfig config = new BoxConfig();

    /**
     * 0: 初始
     * 1: 宝箱晃动，等待点击
     * 2: 已点击
     * 3: 已获得结果，播放开箱动画
     * 5: 展示结果
     */
    private int state;
    /**
     * When true, the result card shows the open icon and the OK button calls adListener instead of
     * dismissing.
     */
    private boolean adEnabled = false;
    private AnimatorSet boxAnimatorSet;

    public void setOnBoxClickListener(OnBoxClickListener boxClickListener) {
        this.boxClickListener = boxClickListener;
    }

    private OnBoxClickListener boxClickListener;
    private ObjectAnimator openAnimator;
    private ObjectAnimator glowAnimator;
    private ObjectAnimator closeAnimator;
    /**
     * Checked by the shake sound callback, so a sound that starts after the view has left the
     * window is stopped.
     */
    private boolean detached = false;

    public void setmConfig(BoxConfig boxConfig) {
        this.config = boxConfig;
    }

    private ByteDanceAdListener adListener;
    private OnDismissListener dismissListener;
    private Integer shakeId;
    /**
     * Kept as a field so cancelAnimations can remove the pending 3000 ms reveal posted by
     * playOpenAnimation.
     */
    private final Runnable pieceResultRunnable = new Runnable() {
        @Override
        public void run() {
            showPieceResult();
        }
    };

    public void setByteDanceAdListener(ByteDanceAdListener listener) {
        this.adListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public ExpOpenBoxView(@NonNull Context context) {
        super(context);
    }

    public ExpOpenBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpOpenBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When config.visible is set, the share hint is on screen and the listener is called after a
     * 1000 ms delay; otherwise it is called at once.
     */
    private void showAfterDelay() {
        if (config.visible) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd();
                }
            }, 1000);
        } else {
            showAd();
        }
    }

    /**
     * Relies on boxClickListener being set; the box click handler only gets here after checking
     * that it is non-null.
     */
    private void showAd() {
        boxClickListener.onBoxClick();
    }

    /**
     * Each animator's listeners are removed before it is cancelled, so no end callback runs. The
     * pending result reveal is dropped, and then dismissListener is notified. Because initView
     * calls this, a fresh create or restart also triggers onDismiss.
     */
    private void cancelAnimations() {
        if (boxAnimatorSet != null) {
            boxAnimatorSet.removeAllListeners();
            boxAnimatorSet.cancel();
        }
        if (closeAnimator != null) {
            closeAnimator.removeAllListeners();
            closeAnimator.cancel();
        }
        if (openAnimator != null) {
            openAnimator.removeAllListeners();
            openAnimator.cancel();
        }
        if (glowAnimator != null) {
            glowAnimator.removeAllListeners();
            glowAnimator.cancel();
        }
        boxOpenView.removeCallbacks(pieceResultRunnable);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public static boolean isShowing(Activity activity) {
        return activity.findViewById(viewId) != null;
    }

    /**
     * Removing the view from its parent also triggers onDetachedFromWindow, which stops the shake
     * sound.
     */
    public void dismiss() {
        ViewGroup group = (ViewGroup) getParent();
        if (group != null) {
            group.removeView(this);
        }
        cancelAnimations();
    }

    /**
     * The open animation loops until showPieceResult hides it 3000 ms later.
     */
    private void playOpenAnimation() {
        shareText.setVisibility(GONE);
        SoundPlayer.play(getContext(), R.raw.box_get);
        boxCloseView.pauseAnimation();
        boxCloseView.clearAnimation();
        boxCloseView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(INVISIBLE);
        boxOpenView.setVisibility(View.VISIBLE);
        boxOpenView.setRepeatCount(LottieDrawable.INFINITE);
        boxOpenView.playAnimation();
        boxOpenView.postDelayed(pieceResultRunnable, 3000);
    }

    /**
     * Any shake sound still tracked is stopped first, so a restart does not leave two loops
     * playing.
     */
    private void playShakeAnimation() {
        if (shakeId != null) {
            SoundPlayer.stop(shakeId);
            shakeId = null;
        }
        SoundPlayer.playWithListener(getContext(), R.raw.box_shake, -1, new SoundPlayer.OnPlayListener() {
            @Override
            public void onPlay(int effectId) {
                shakeId = Integer.valueOf(effectId);
                if (((getContext() instanceof Activity && BaseActivity.isActivityFinished((Activity) getContext())) || state != 1 || detached)
                        && shakeId != null) {
                    SoundPlayer.stop(shakeId);
                    shakeId = null;
                }
            }
        });
        boxCloseView.setAnimation("box_not_open.json");
        boxCloseView.setRepeatCount(LottieDrawable.INFINITE);
        boxCloseView.playAnimation();
        state = 1;
    }

    /**
     * Hint and share text follow config.visible; a null or empty config.text keeps the layout's
     * share label.
     */
    private void bindConfig() {
        if (this.config != null) {
            hintView.setVisibility(this.config.visible ? VISIBLE : GONE);
            shareText.setVisibility(this.config.visible ? VISIBLE : GONE);
            if (!TextUtils.isEmpty(this.config.text)) {
                shareText.setText(this.config.text);
            }
        }
    }

    private void setupImages() {
        boxCloseView.setAnimation("box_not_open.json");

        boxOpenView.setAnimation("box_opened.json");

        AppInstanceHolder.instance().getImageLoader().displayResource(R.drawable.pic_base_close, closeIcon);
    }

    /**
     * Runs on each initView; setOnClickListener replaces earlier listeners, so handlers do not
     * stack up.
     */
    private void bindClickListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (adEnabled && adListener != null) {
                    adListener.onAdClick();
                } else {
                    dismiss();
                }
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
            }
        });
        OnClickListener onBoxClick = new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Only the first tap in state 1 counts. Moving to state 2 blocks repeat taps until
                // initView starts a new shake.
                if (state == 1 && boxClickListener != null) {
                    state = 2;
                    if (shakeId != null) {
                        SoundPlayer.stop(shakeId);
                        shakeId = null;
                    }
                    // Posted so the listener runs after the current click dispatch has finished.
                    boxCloseView.post(new Runnable() {
                        @Override
                        public void run() {
                            showAfterDelay();
                        }
                    });
                    ReportManager.reportWithTag(getContext(), "My_Collection", "分享开宝箱");

                }
            }
        };
        boxCloseView.setOnClickListener(onBoxClick);
        shareText.setOnClickListener(onBoxClick);
        // A tap on the overlay background dismisses it only when config.dismissOnClick is set.
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (config.dismissOnClick) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns null when the activity is finished or has no root view. An embedded activity is
     * replaced by its parent, so the overlay covers the whole window. An existing overlay with the
     * same id is reused rather than adding a second one. Every call re-applies the config and
     * restarts from the shake state.
     */
    public static ExpOpenBoxView create(Activity activity, int type, BoxConfig config) {
        if (BaseActivity.isActivityFinished(activity)) {
            return null;
        }
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        LayoutInflater inflater = LayoutInflater.from(activity);

        ViewGroup rootView = ActivityUtils.getRootView(activity);
        if (rootView == null) {
            return null;
        }
        ExpOpenBoxView exp;
        if (rootView.findViewById(viewId) != null) {
            exp = (ExpOpenBoxView) rootView.findViewById(viewId);
        } else {
            exp = (ExpOpenBoxView) inflater.inflate(R.layout.exp_open_box, rootView, false);
            rootView.addView(exp);
        }
        exp.setmConfig(config);
        exp.setType(type);
        exp.initView();
        return exp;
    }

    private void showPieceResult() {
        if (adEnabled) {
            openIcon.setVisibility(VISIBLE);
        }
        boxOpenView.setVisibility(GONE);
        resultView.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);

        // 25 dp is converted to pixels for the image's first two corner radii; the other two are
        // set to 0.
        int radii = ScreenUtils2.dpToPx(25, getContext());
        pieceImage.setCornerRadii(radii, radii, 0, 0);
        // The spinner stops when loading ends, whether or not the image loaded.
        AppInstanceHolder.instance().getImageLoader().displayWithCallback(pieceUrl, pieceImage, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bmp, String url) {
                loadingIndicator.stopSpin();
            }
        });
        HtmlFormatter.setText(descView, pieceText);

        state = 5;
    }

    /**
     * Stores the result for showPieceResult, which reads it 3000 ms later, and starts the opening
     * sequence.
     */
    public void showResult(String pieceUrl, String text) {
        this.pieceUrl = pieceUrl;
        this.pieceText = text;
        state = 3;
        playOpenAnimation();
    }

    /**
     * Public so callers can reset a reused overlay. The child views must already have been bound
     * by onFinishInflate.
     */
    public void initView() {
        cancelAnimations();
        resultView.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        closeIcon.setVisibility(View.GONE);
        openIcon.setVisibility(GONE);
        boxOpenView.setVisibility(GONE);
        boxCloseView.setVisibility(View.VISIBLE);
        bindConfig();
        bindClickListeners();
        playShakeAnimation();
        setupImages();
    }

    /**
     * state is set to 0 first; initView moves it back to 1 when the shake starts.
     */
    public void restart() {
        state = 0;
        initView();

        if (openAnimator != null) {
            openAnimator.cancel();
        }
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }
    }

    public BoxConfig getmConfig() {
        return config;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping shake sound and marks the view as detached for the sound callback. It
        // then cancels everything, which also notifies dismissListener.
        if (shakeId != null) {
            SoundPlayer.stop(shakeId);
            shakeId = null;
        }
        detached = true;
        cancelAnimations();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultView = findViewById(R.id.vgResult);
        boxCloseView = (LottieFixView) findViewById(R.id.ivBoxClose);
        boxOpenView = (LottieFixView) findViewById(R.id.ivBoxOpen);
        hintView = (TextView) findViewById(R.id.tvHint);
        pieceImage = (CornerImageView) findViewById(R.id.ivPiece);
        descView = (TextView) findViewById(R.id.tvDesc);
        okButton = (Button) findViewById(R.id.btnOk);
        openIcon = (TextView) findViewById(R.id.openIconView);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        icon = (ImageView) findViewById(R.id.ivIcon);
        loadingIndicator = (LoadingIndicator) findViewById(R.id.ivLoading);
        shareText = (TextView) findViewById(R.id.txshare);
        // On tablets the result card gets a fixed size of 325 × 350 dp.
        if (ScreenUtils2.isPad(getContext())) {
            resultView.getLayoutParams().width = ScreenUtils2.dpToPx(325, getContext());
            resultView.getLayoutParams().height = ScreenUtils2.dpToPx(350, getContext());
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // With no tracked shake sound there is nothing to do. Otherwise the sound pauses while the
        // window is hidden and resumes when it is visible again.
        if (shakeId == null) {
            return;
        }

        if (visibility == VISIBLE) {
            SoundPlayer.resume(shakeId);
        } else {
            SoundPlayer.pause(shakeId);
        }
    }

    public void setType(int type) {
    }


    /**
     * visible shows the hint and share text and delays the click callback. dismissOnClick lets a
     * background tap close the overlay. A non-empty text replaces the share label.
     */
    public static class BoxConfig {
        public BoxConfig(boolean visible) {
            this.visible = visible;
        }

        public BoxConfig() {

        }

        public boolean visible = false;
        public boolean dismissOnClick = false;
        public String text;
    }

    public interface OnBoxClickListener {
        void onBoxClick();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface ByteDanceAdListener {
        void onAdClick();
    }
}
