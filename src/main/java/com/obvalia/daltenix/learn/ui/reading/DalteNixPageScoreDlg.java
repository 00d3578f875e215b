/*
 * Shows a full-screen score popup over an activity. show finds or inflates the view in the decor
 * view, and the constructor builds a blurred screenshot backdrop (or a dimmed fallback) while the
 * view stays invisible. showResult then picks a score range from RecordScoreConfig and loads its
 * picture, and once the picture loads a pop-in animation runs; a score of "100" also starts
 * eye-blink, light-spin and spray effects. The popup closes through dismiss, either scheduled via
 * the shared handler and dismissRunnable or triggered by a tap, which fades it out, removes it
 * from its parent and notifies the DismissListener.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.BlurBuilder;

import app.image.ImageService;
import base.common.ui.ActivityUtils;

import app.analytics.ReportManager;
import app.http.client.NetworkTask;
import app.ids.ColorRes2;
import app.ids.LayoutRes2;
import app.modules.daltenix.R;
import app.ids.ResourceIds;
import app.biz.daltenix.record.score.RecordScoreConfig;
import app.daltenix.model.ScoreRange;

/**
 * Expected to be the root of the inflated layout, since show casts the inflated view to this type
 * and onFinishInflate looks up the child views by id.
 */
public class DalteNixPageScoreDlg extends FrameLayout implements View.OnClickListener {

    private View dlgFrame;
    private SprayView sprayView;
    private ImageView bgImage;
    private ImageView leftEye, rightEye;
    private ImageView lightImage;
    private TextView scoreText;
    private DismissListener dismissListener;
    /**
     * Bound to the main looper so the delayed dismissals posted from animator listeners run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first dismiss call; any later call, including a dismissRunnable post still
     * queued, returns at once.
     */
    private boolean dismissed = false;
    /**
     * Kept as a single instance so removeCallbacks in dismiss can cancel a pending scheduled
     * dismissal.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Held so dismiss can end them early; each stays null until its animation has started.
     */
    private Animator eyeAnimator;
    private Animator popAnimator;

    public DalteNixPageScoreDlg(Context context) {
        this(context, null);
    }

    public DalteNixPageScoreDlg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so every instance starts the background capture during
     * construction, before onFinishInflate has bound the child views.
     */
    public DalteNixPageScoreDlg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showBlurBackground();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }

        dismissed = true;
        // The flag is set before the animators are ended: ending them can fire their end
        // listeners, which post dismissRunnable again, and that later run then returns at once.
        handler.removeCallbacks(dismissRunnable);
        if (popAnimator != null) {
            popAnimator.end();
        }
        if (eyeAnimator != null) {
            eyeAnimator.end();
        }
        if (sprayView != null) {
            sprayView.stopSpray();
        }
        // Fades from the current alpha rather than from 1, so a tap during the pop-in does not
        // make the frame jump to opaque first.
        float currentAlpha = dlgFrame.getAlpha();
        Animator fadeOut = ObjectAnimator.ofFloat(dlgFrame, "alpha", currentAlpha, 0);
        fadeOut.setDuration(300);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal and the listener call wait for the 300 ms fade, so a listener set after
                // showResult is still the one notified.
                final ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(DalteNixPageScoreDlg.this);
                }

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        fadeOut.start();
    }

    /**
     * Used when no score range matches; unlike dismiss it skips the fade and never calls the
     * listener.
     */
    private void removeSelf() {
        final ViewGroup parent = (ViewGroup) DalteNixPageScoreDlg.this.getParent();
        if (parent != null) {
            parent.removeView(DalteNixPageScoreDlg.this);
        }
    }

    /**
     * Gives the popup a blurred screenshot of the activity as its backdrop when possible, and a
     * plain 50% black background otherwise. Every failure path ends in showDimBackground: no
     * activity, window or root view, a capture failure, or an exception or out-of-memory error
     * while capturing or blurring.
     */
    private void showBlurBackground() {
        // Hidden until the background is in place; showBlurredImage or showDimBackground makes
        // it visible again.
        this.setVisibility(INVISIBLE);
        final Activity activity = ActivityUtils.getActivity(DalteNixPageScoreDlg.this);
        if (activity == null || activity.getWindow() == null || getRootView() == null) {
            showDimBackground();
        } else {
            try {
                ActivityUtils.captureScreen(activity, new ActivityUtils.CaptureCallback() {
                    @Override
                    public void onFailed() {
                        showDimBackground();
                    }

                    @Override
                    public void onCaptured(final Bitmap bitmap) {
                        // Blurring runs on the NetworkTask executor to keep it off the UI thread;
                        // the result comes back through post so the view is touched only on its
                        // own thread.
                        NetworkTask.getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BlurBuilder blurBuilder =
                                            BlurBuilder.with(getContext());
                                    blurBuilder.setMode(BlurBuilder.Mode.FAST_BLUR);
                                    blurBuilder.setSampling(2);
                                    blurBuilder.setRadius(8);
                                    blurBuilder.setSource(bitmap);
                                    final Bitmap blurredBitmap = blurBuilder.build();
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showBlurredImage(blurredBitmap);
                                        }
                                    });

                                } catch (OutOfMemoryError e) {
                                    // Only OutOfMemoryError is caught inside the task; it still
                                    // falls back to the dim background on the UI thread.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDimBackground();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                showDimBackground();
            }
        }
    }

    /**
     * If the activity has finished or there is no root view, this returns before setVisibility, so
     * the popup stays hidden.
     */
    private void showBlurredImage(Bitmap bitmap) {
        if (BaseActivity.isActivityFinished(ActivityUtils.getActivity(DalteNixPageScoreDlg.this))
                || getRootView() == null) {
            return;
        }

        final View blackView = new View(getContext());
        blackView.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.black_50));
        addView(blackView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final ImageView imageView = new ImageView(getContext());
        // Uses the popup's current size; the matrix crops the screenshot so it covers that whole
        // area.
        Matrix matrix = createFillMatrix(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
        // Both views go in at index 0, so the image added last sits under the 50% black layer and
        // both sit beneath the inflated content.
        addView(imageView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        DalteNixPageScoreDlg.this.setVisibility(VISIBLE);
    }

    private void showDimBackground() {
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.black_50));
        setVisibility(VISIBLE);
    }

    /**
     * Scales uniformly by the larger of the two ratios so the bitmap covers the view. It then
     * centres the bitmap along the axis that overflows, cropping equal amounts from each side.
     * Example: a 100x200 bitmap in a 300x300 view gives sx=3 and sy=1.5, so the scale is 3; the
     * image becomes 300x600 and shifts by (300-600)/2 = -150 vertically.
     */
    public static Matrix createFillMatrix(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();

        float sx = 1.0f * viewWidth / bitmapWidth;
        float sy = 1.0f * viewHeight / bitmapHeight;

        float scale = Math.max(sx, sy);
        matrix.postScale(scale, scale);
        if (sx > sy) {
            matrix.postTranslate(0, (viewHeight - bitmapHeight * sx) / 2);
        } else {
            matrix.postTranslate((viewWidth - bitmapWidth * sy) / 2, 0);
        }

        return matrix;
    }

    /**
     * Reuses a popup already present in the decor view, found by id, instead of stacking a second
     * one, then shows the new result on it; the decor view is cast to FrameLayout.
     */
    public static void show(Activity activity, int source, String score, int accuracy, DalteNixPageScoreDlg.DismissListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        DalteNixPageScoreDlg dlg = decorView.findViewById(ResourceIds.viewDalteNixPageScoreDlg);
        if (dlg == null) {
            dlg = (DalteNixPageScoreDlg) layoutInflater.inflate(
                    LayoutRes2.dlg_picture_book_page_score, decorView, false);
            decorView.addView(dlg);
        }

        dlg.showResult(source, score, accuracy);
        dlg.setDismissListener(listener);
    }

    private void setDismissListener(DalteNixPageScoreDlg.DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Reports the score to analytics, then shows it. Any exception is swallowed and removeSelf is
     * skipped; for example, a score that Integer.parseInt rejects or a colour string
     * Color.parseColor rejects.
     */
    private void showResult(int source, String score, int accuracy) {
        ReportManager.reportWithTag(getContext(), "Recording_Score", score);
        try {
            if (!showScore(source, score, accuracy)) {
                removeSelf();
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns false when RecordScoreConfig has no range for the score, which makes showResult
     * remove the popup. With accuracy below 35 and a score the config contains, it looks up the
     * range with true and shows only its picture. Otherwise it looks up with false and shows the
     * number in the range colour, unless the number is below the configured minimum.
     */
    private boolean showScore(int source, final String score, int accuracy) {
        if (accuracy < 35 && RecordScoreConfig.getInstance().containsScore(Integer.parseInt(score))) {
            final ScoreRange range = RecordScoreConfig.getInstance().findRank(Integer.parseInt(score), true);
            if (range == null) {
                return false;
            }
            showScoreIcon(range);
            return true;
        }
        final ScoreRange range = RecordScoreConfig.getInstance().findRank(Integer.parseInt(score), false);

        if (range == null) {
            return false;
        }

        if (Integer.parseInt(score) < RecordScoreConfig.getInstance().getRecordMinScore()) {
            scoreText.setVisibility(GONE);
        } else {
            scoreText.setText(score);
            scoreText.setTextColor(Color.parseColor(range.getColor()));
        }

        // The pop-in starts only on a successful load; if loading fails, a score other than "100"
        // gets no scheduled dismissal and the popup waits for a tap.
        AppInstanceHolder.getInstance().getImageLoader().displayWithCallback(range.getPicUri(), bgImage, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String uri) {
                if (success) {
                    startPopAnimation(score);
                }
            }
        });

        // A string comparison, so "0100" parses to 100 above but does not start the celebration
        // effects.
        if (score.equals("100")) {
            loadImages();
        }
        return true;
    }

    private void loadImages() {
        // Both eyes share the same blink bitmap. The animation is posted so that it starts on a
        // later turn of the UI thread, after these bitmaps are set.
        leftEye.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), R.mipmap.icon_eye_blink));
        rightEye.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), R.mipmap.icon_eye_blink));
        lightImage.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), R.mipmap.score_light_bg));
        post(new Runnable() {
            @Override
            public void run() {
                startEyeAnimation();
            }
        });
    }

    /**
     * Blinks each eye twice (scale 1 → 0.5 → 1 → 0.5 → 1 over 2000 ms after a 600 ms delay) while
     * the light image decelerates through three full turns in 2000 ms. The spray starts alongside.
     */
    private void startEyeAnimation() {
        AnimatorSet eyeAnimatorSet = new AnimatorSet();
        this.eyeAnimator = eyeAnimatorSet;
        ObjectAnimator leftEyeScaleX = ObjectAnimator.ofFloat(leftEye, "scaleX", 1, 0.5f, 1, 0.5f, 1);
        ObjectAnimator leftEyeScaleY = ObjectAnimator.ofFloat(leftEye, "scaleY", 1, 0.5f, 1, 0.5f, 1);
        leftEyeScaleX.setDuration(2000);
        leftEyeScaleY.setDuration(2000);
        leftEyeScaleX.setStartDelay(600);
        leftEyeScaleY.setStartDelay(600);

        ObjectAnimator rightEyeScaleY = ObjectAnimator.ofFloat(rightEye, "scaleY", 1, 0.5f, 1, 0.5f, 1);
        ObjectAnimator rightEyeScaleX = ObjectAnimator.ofFloat(rightEye, "scaleX", 1, 0.5f, 1, 0.5f, 1);
        rightEyeScaleY.setDuration(2000);
        rightEyeScaleX.setDuration(2000);
        rightEyeScaleY.setStartDelay(600);
        rightEyeScaleX.setStartDelay(600);

        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 360 * 3);
        rotationAnim.setDuration(2000);
        rotationAnim.setInterpolator(new DecelerateInterpolator());


        eyeAnimatorSet.playTogether(leftEyeScaleX, leftEyeScaleY, rightEyeScaleY,
                rightEyeScaleX, rotationAnim);
        eyeAnimatorSet.start();
        final long startTime = System.currentTimeMillis();
        eyeAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                final long gone = (System.currentTimeMillis() - startTime);
                // The set lasts about 2600 ms, so delay ≈ 2200 - 2600 = -400, which is clamped to
                // 1 ms and dismisses almost as soon as the blinking ends.
                long delay = 2000 - gone + 200;
                if (delay <= 0) {
                    delay = 1;
                }

                handler.postDelayed(dismissRunnable, delay);
            }
        });

        sprayView.startSpray();
    }

    /**
     * Icon-only result: hides the number and pops in once the range picture loads; passing ""
     * means the pop animation always schedules the dismissal.
     */
    private void showScoreIcon(ScoreRange range) {
        scoreText.setVisibility(GONE);

        AppInstanceHolder.getInstance().getImageLoader().displayWithCallback(range.getPicUri(), bgImage, new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String url) {
                if (success) {
                    startPopAnimation("");
                }
            }
        });

    }

    /**
     * Grows the frame from 0 to 1.2 while fading it in over 400 ms, then wobbles it 1.2 → 0.8 →
     * 1.1 → 1.0 over the next 600 ms, all with the linear interpolator set on the whole set.
     */
    private void startPopAnimation(final String score) {
        AnimatorSet animatorSet = new AnimatorSet();
        this.popAnimator = animatorSet;
        animatorSet.setInterpolator(new LinearInterpolator());
        Animator openStartX = ObjectAnimator.ofFloat(dlgFrame, "scaleX", 0f, 1.2f);
        Animator openStartY = ObjectAnimator.ofFloat(dlgFrame, "scaleY", 0f, 1.2f);
        Animator openStartAlpha = ObjectAnimator.ofFloat(dlgFrame, "alpha", 0f, 1f);

        openStartX.setDuration(400);
        openStartY.setDuration(400);
        openStartAlpha.setDuration(400);

        Animator scaleX = ObjectAnimator.ofFloat(dlgFrame, "scaleX", 1.2f, 0.8f, 1.1f, 1.0f);
        Animator scaleY = ObjectAnimator.ofFloat(dlgFrame, "scaleY", 1.2f, 0.8f, 1.1f, 1.0f);
        scaleX.setDuration(600).setStartDelay(400);
        scaleY.setDuration(600).setStartDelay(400);

        animatorSet.playTogether(openStartX, openStartY, openStartAlpha, scaleX, scaleY);
        animatorSet.start();

        final long startTime = System.currentTimeMillis();
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (!score.equals("100")) {
                    final long gone = (System.currentTimeMillis() - startTime);
                    // The set lasts about 1000 ms, so delay ≈ 2500 - 1000 = 1500 ms, dismissing
                    // roughly 2.5 s after the pop began; for "100" the eye animation schedules the
                    // dismissal instead.
                    long delay = 1500 - gone + 1000;
                    if (delay <= 0) {
                        delay = 1;
                    }

                    handler.postDelayed(dismissRunnable, delay);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Registered on the popup itself in onFinishInflate, so a tap on it reports the click and
     * starts the fade-out.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        dismiss();
    }

    /**
     * Resolves the child views that showScore, the animations and dismiss use directly, so the
     * layout must hold views with these ids and types.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dlgFrame = findViewById(ResourceIds.alertDlgFrame);
        scoreText = findViewById(ResourceIds.tvScore);
        bgImage = findViewById(ResourceIds.imvBg);
        sprayView = findViewById(ResourceIds.sprayView);

        leftEye = findViewById(ResourceIds.imvLeftEye);
        rightEye = findViewById(ResourceIds.imvRightEye);

        lightImage = findViewById(ResourceIds.imvLight);

        setOnClickListener(this);
    }

    /**
     * Called once, after the fade-out finishes and the popup has been removed from its parent.
     */
    interface DismissListener {
        void onDismiss();
    }
}
