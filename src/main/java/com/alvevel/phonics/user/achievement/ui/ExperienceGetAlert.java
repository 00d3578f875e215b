/*
 * Shows a full-screen award popup over an activity's content view: a picture, a "+count" label and
 * an optional message, with the inner panel scaling from 0 through 1.1 back to 1 over 400 ms.
 * showFlower inflates a fresh alert, adds it to the content view, fills it and drives the scale
 * through POP_UP_SCALE. Any touch cancels a running scale, fades the alert out over 300 ms and
 * removes it. Leaving the window posts an AdwardDismiss event on the default EventBus.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.service.profile.ProfileEvent;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.obvalia.utils.EventMessage;

import de.greenrobot.event.EventBus;
import com.alvevel.phonics.R;
/**
 * 获得经验弹出框
 */
public class ExperienceGetAlert extends FrameLayout {
    private ObjectAnimator popUpAnimator;
    private ImageView popUpImage;
    private TextView countText;
    private TextView messageText;
    private ViewGroup popUpView;
    /**
     * Set when dismissal starts and never cleared, so only the first touch starts the fade.
     */
    private boolean dismissing = false;

    public ExperienceGetAlert(Context context) {
        super(context);
    }

    public ExperienceGetAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExperienceGetAlert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void dismiss() {
        // A touch during the pop-up stops the scale where it is; this runs before the guard, even
        // while already dismissing.
        if (null != popUpAnimator && popUpAnimator.isRunning()) {
            popUpAnimator.cancel();
            popUpAnimator = null;
        }
        if (dismissing) {
            return;
        }

        dismissing = true;
        this.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup parent = (ViewGroup) ((ExperienceGetAlert) ExperienceGetAlert.this).getParent();
                // Skips removal if the alert no longer has a parent when the fade ends.
                if (null != parent) {
                    parent.removeView(ExperienceGetAlert.this);
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ImageView imgClose = findViewById(R.id.imvClose);
        popUpImage = findViewById(R.id.imvPopup);
        countText = findViewById(R.id.tvCount);
        messageText = findViewById(R.id.tvMessage);
        popUpView = findViewById(R.id.vgPopup);
        // The prompt drawable is loaded through the shared image loader as the initial picture;
        // showFlower then sets the caller's imageRes on the same view.
        AppInstanceHolder.getInstance().getImageLoader().displayResource(R.drawable.ic_exchange_prompt,
            popUpImage);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach from the window, including the removal at the end of dismiss, so
        // subscribers learn the popup has gone.
        EventBus.getDefault().post(new EventMessage(ProfileEvent.AdwardDismiss));
    }

    @SuppressWarnings("UnusedDeclaration")
    @Keep
    private void setPopUpScale(float scale) {
        popUpView.setScaleX(scale);
        popUpView.setScaleY(scale);
    }

    private void setImvPopUp(int resId) {
        popUpImage.setImageResource(resId);
    }

    /**
     * Only positive counts are shown, so 15 becomes "+15"; zero or a negative count clears the
     * label.
     */
    private void setCount(long count) {
        if (count > 0) {
            String countStr = "+" + Long.toString(count);
            countText.setText(countStr);
        } else {
            countText.setText("");
        }
    }

    /**
     * Null or empty text hides the message so it takes no space; otherwise the text is set and
     * shown.
     */
    private void setText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(text);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    /** The "popUpScale" property, set through setPopUpScale (private, so not found by name). */
    private static final Property<ExperienceGetAlert, Float> POP_UP_SCALE =
            new Property<ExperienceGetAlert, Float>(Float.class, "popUpScale") {
                @Override
                public Float get(ExperienceGetAlert alert) {
                    return alert.popUpView.getScaleX();
                }

                @Override
                public void set(ExperienceGetAlert alert, Float value) {
                    alert.setPopUpScale(value);
                }
            };

    /**
     * Shows the alert over the activity's content: the picture, "+count" and the text, popping up
     * with the popUpScale animation. Tapping anywhere dismisses it. The alert has no view for the
     * VIP promotion, so isVip/showVipPromote/vipPromoteText are not shown.
     */
    public static void show(Activity activity, long count, CharSequence text, int imageRes, boolean isVip,
                            boolean showVipPromote, String vipPromoteText) {
        showFlower(activity, count, text, imageRes, isVip, showVipPromote, vipPromoteText, false);
    }

    /** As show(); flower marks the flower award (its picture is the imageRes passed). */
    public static void showFlower(Activity activity, long count, CharSequence text, int imageRes, boolean isVip,
                                  boolean showVipPromote, String vipPromoteText, boolean flower) {
        // Nothing is shown for an activity the base class reports as finished, or for a window
        // without a content view.
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        ExperienceGetAlert alert = (ExperienceGetAlert) LayoutInflater.from(activity)
                .inflate(R.layout.view_experience_get_alert, content, false);
        // Added before the setters and animation, so it is drawn above the existing content
        // children while it scales.
        content.addView(alert);
        alert.setImvPopUp(imageRes);
        alert.setCount(count);
        alert.setText(text);
        // Keyframes 0, 1.1, 1 give an overshoot: the panel grows to 110% and settles at full size.
        // The animator is kept so dismiss can cancel it.
        alert.popUpAnimator = ObjectAnimator.ofFloat(alert, POP_UP_SCALE, 0f, 1.1f, 1f);
        alert.popUpAnimator.setDuration(400);
        alert.popUpAnimator.start();
    }

}
