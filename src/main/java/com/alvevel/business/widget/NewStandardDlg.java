/*
 * A base for full-screen overlay dialogs that are added straight into an activity's content view
 * rather than opened as a window. On construction the dialog hides itself, screenshots the
 * activity and blurs the shot on a background executor. Back on the UI thread, it lays the blur
 * and a dark tint behind its own children and becomes visible; a failure at any step shows a plain
 * dark background instead. After inflation it hooks an optional close button and narrows the body
 * on non-phone screens. Dismissal removes the dialog from its parent, optionally after a fade
 * guarded by the dismissing flag, and then calls onDismissed.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.util.BlurBuilder;

import base.common.ui.ActivityUtils;
import app.media.ScreenUtils2;

import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import lib.business.res.IdRes2;
import app.http.client.NetworkTask;

public abstract class NewStandardDlg extends ConstraintLayout {
    /**
     * True from the start of an animated dismiss until the fade ends. cancelDismiss clears it so
     * the fade's end keeps the dialog attached; a dismiss without animation never sets it.
     */
    protected boolean dismissing;
    /**
     * While true, any touch that reaches this view starts a dismiss.
     */
    private boolean dismissOnTouch = true;

    public NewStandardDlg(@NonNull Context context) {
        super(context);
        init();
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewStandardDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors come here, so capture begins during construction, before a subclass
     * constructor body runs.
     */
    private void init() {
        captureBackground();
    }

    protected void captureBackground() {
        // The dialog stays invisible until a background is ready, so it is never drawn over bare
        // content.
        setVisibility(View.INVISIBLE);
        final Activity activity = ActivityUtils.findActivity(this);
        // Without an activity, a window or a root view there is nothing to capture, so the tinted
        // fallback is used at once.
        if (activity != null && activity.getWindow() != null && getRootView() != null) {
            try {
                ActivityUtils.takeScreenshot(activity, new ActivityUtils.ScreenshotCallback() {
                    @Override
                    public void onFailed() {
                        // 截屏失败，使用默认背景
                        showFallbackBackground();
                    }

                    @Override
                    public void onCaptured(final Bitmap bitmap) {
                        // Blurring runs off the UI thread. Its result comes back through post, so
                        // views are only touched on the UI thread.
                        NetworkTask.getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BlurBuilder blurBuilder = BlurBuilder.with(getContext());
                                    blurBuilder.setMode(BlurBuilder.Mode.FAST_BLUR);
                                    blurBuilder.setDownSample(2);
                                    blurBuilder.setRadius(8);
                                    blurBuilder.setBitmap(bitmap);
                                    final Bitmap bg = blurBuilder.build();
                                    
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showBlurredBackground(bg);
                                        }
                                    });
                                } catch (OutOfMemoryError e) {
                                    // OOM时使用默认背景
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFallbackBackground();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                showFallbackBackground();
            }
        } else {
            showFallbackBackground();
        }
    }
    
    protected void showFallbackBackground() {
        // The black_70 colour serves both as this fallback and as the tint laid over the blur.
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.black_70));
        setVisibility(View.VISIBLE);
    }

    private void showBlurredBackground(Bitmap bitmap) {
        // If the activity finished or the root view went away while the blur ran, the method
        // returns and leaves the dialog invisible.
        if (BaseActivity.isActivityFinished(ActivityUtils.findActivity(this))) {
            return;
        }
        if (getRootView() == null) {
            return;
        }
        // A zero size means the view has not been laid out yet. The matrix below would then scale
        // the blur down to nothing.
        if (getWidth() == 0 || getHeight() == 0) {
            // View 尺寸无效，使用默认背景
            showFallbackBackground();
            return;
        }
        
        View v = new View(getContext());
        v.setBackgroundColor(ContextCompat.getColor(getContext(), ColorRes2.black_70));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        params.leftToLeft = LayoutParams.PARENT_ID;
        params.rightToRight = LayoutParams.PARENT_ID;
        params.topToTop = LayoutParams.PARENT_ID;
        params.bottomToBottom = LayoutParams.PARENT_ID;
        // The tint and the blur are both inserted at index 0, so the blur, added second, ends up
        // under the tint. Both sit behind the dialog's own children and are stretched to the
        // parent by constraints.
        addView(v, 0, params);

        ImageView blurImage = new ImageView(getContext());
        Matrix matrix = createScaleMatrix(bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        blurImage.setScaleType(ImageView.ScaleType.MATRIX);
        blurImage.setImageMatrix(matrix);
        blurImage.setImageBitmap(bitmap);
        LayoutParams blurParams = new Constraints.LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        blurParams.leftToLeft = LayoutParams.PARENT_ID;
        blurParams.rightToRight = LayoutParams.PARENT_ID;
        blurParams.topToTop = LayoutParams.PARENT_ID;
        blurParams.bottomToBottom = LayoutParams.PARENT_ID;
        addView(blurImage, 0, blurParams);
        
        setVisibility(View.VISIBLE);
    }

    /**
     * dismissAndReopen calls this after its delay, passing the host activity.
     */
    public abstract void onActivityReady(Activity activity);

    /** Shows the dialog over the activity. */
    public void show(Activity activity) {
        attachToActivity(activity);
    }

    /** Adds the dialog over the activity's content, filling it. */
    public void attachToActivity(Activity activity) {
        // Nothing is attached for a finished activity or one without a content view.
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // A view can have only one parent, and addView throws while it still has one. Leaving the
        // earlier parent first also lets show be called again on the same instance.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Center-crop: one uniform scale, the larger of the two ratios, makes the bitmap cover the
     * area, and the overflowing axis is centred. For a 500x1000 bitmap in 1000x1000, scaleX is 2
     * and scaleY is 1, so scale is 2. The image becomes 1000x2000 and shifts by (1000-2000)*0.5 =
     * -500, which shows its middle 1000 rows.
     */
    public static Matrix createScaleMatrix(int sourceBitmapWidth, int sourceBitmapHeight, int allocatedWidth, int allocatedHeight) {
        Matrix matrix = new Matrix();
        float scaleX = 1.0F * allocatedWidth / sourceBitmapWidth;
        float scaleY = 1.0F * allocatedHeight / sourceBitmapHeight;
        float scale = Math.max(scaleX, scaleY);
        matrix.postScale(scale, scale);
        if (scaleX > scaleY) {
            matrix.postTranslate(0.0F, (allocatedHeight - scale * sourceBitmapHeight) * 0.5F);
        } else {
            matrix.postTranslate((allocatedWidth - scale * sourceBitmapWidth) * 0.5F, 0.0F);
        }

        return matrix;
    }

    /**
     * Called during a fade, this makes the fade's end restore full opacity and keep the dialog
     * attached without calling onDismissed.
     */
    public void cancelDismiss() {
        dismissing = false;
    }

    /**
     * onFinishInflate reads this once, so an override changes the close icon.
     */
    public int getCloseRes() {
        return DrawableRes2.icon_close_dlg;
    }

    /**
     * A hook run at the end of onFinishInflate, after binding; empty here.
     */
    public void getView() {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        // The close button is optional: only layouts with img_close get one, and its taps go
        // through the overridable onCloseClicked.
        ImageView imgClose = (ImageView) findViewById(IdRes2.img_close);
        if (imgClose != null) {
            imgClose.setOnClickListener(new OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onCloseClicked();
                }
            });
            imgClose.setImageBitmap(AppInstanceHolder.getInstance().getResourceLoader().loadResourceBitmap(getContext(), getCloseRes()));
        }

        View body = findViewById(IdRes2.vg_body);
        if (body != null) {
            // On non-phone screens the body's percent width is divided by 1.6 and then by 1.4,
            // about 2.24 overall, so 0.8 becomes about 0.357. The body's params are cast to
            // ConstraintLayout.LayoutParams.
            if (!ScreenUtils2.isPhone(getContext())) {
                float matchConstraintPercentWidth = ((LayoutParams) body.getLayoutParams()).matchConstraintPercentWidth;
                ((LayoutParams) body.getLayoutParams()).matchConstraintPercentWidth = matchConstraintPercentWidth / 1.6F / 1.4F;
            }
        }
        getView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch) {
            dismiss();
        }
        return true;
    }

    public void dismiss() {
        dismiss(true);
    }

    protected void dismiss(boolean anim) {
        // Calls made while a fade is running are ignored.
        if (dismissing) {
            return;
        }
        if (anim) {
            dismissing = true;
            // Fades to fully transparent over 300 ms.
            ViewPropertyAnimator animator = animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        // If cancelDismiss cleared the flag during the fade, only the opacity is
                        // restored. If the parent is already gone, onDismissed still runs.
                        if (dismissing) {
                            parent.removeView(NewStandardDlg.this);
                            // Full opacity is restored so the same instance appears opaque if it
                            // is attached again.
                            setAlpha(1);
                            dismissing = false;
                        } else {
                            setAlpha(1);
                            return;
                        }
                    }
                    onDismissed();
                }
            });

            animator.start();
        } else {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(NewStandardDlg.this);
            }
            onDismissed();
        }

    }

    protected void onDismissed() {

    }

    public void setDimissOnTouch(boolean value) {
        dismissOnTouch = value;
    }

    public boolean isDismissing() {
        return dismissing;
    }

    protected void onCloseClicked() {
        dismiss();
    }

    /**
     * Schedules onActivityReady for 200 ms later, then removes the dialog at once without a fade.
     * When the delayed call runs, it looks up the activity again and does nothing if that activity
     * has finished.
     */
    public void dismissAndReopen() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = ActivityUtils.findActivity(NewStandardDlg.this);
                if (BaseActivity.isActivityFinished(activity)) {
                    return;
                }
                onActivityReady(activity);
            }
        }, 200);
        dismiss(false);
    }
}
