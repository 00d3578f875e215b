/*
 * A dialog fragment showing a promotional image, a looping Lottie button and an optional
 * countdown, sized as a fraction of the screen width. Setters store the image, animation URL,
 * click listener and large-text flag, and also apply them if the views already exist. onCreateView
 * looks the views up, sizes and places the button and time row, then reapplies the stored values,
 * so setters work before or after showing. The countdown runs on a Handler that ticks once a
 * second until the count reaches zero and then hides the time row. show adds the fragment under a
 * fixed tag only if none is present, and dismiss stops both the animation and the countdown.
 */
package com.obvalia.daltenix.vip.ui;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.dialog.BYBaseDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;

public class SpecialOfferDialog extends BYBaseDialog {

    /**
     * Splits the seconds into minutes and remaining seconds, leaving out the minute part when it
     * is zero: 125 gives "2分5秒", 45 gives "45秒" and 0 gives "0秒".
     */
    public static String formatTime(int seconds) {
        StringBuilder builder = new StringBuilder();
        int minuteCount = seconds / 60;
        int secondCount = seconds % 60;

        if (minuteCount > 0) {
            builder.append(String.format(Locale.getDefault(), "%d分", minuteCount));
        }
        builder.append(String.format(Locale.getDefault(), "%d秒", secondCount));

        return builder.toString();
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected int getDialogHeight() {
        // Height is 1.18 times the width; with a 1000 px screen the width is 720 and the height is
        // (int) 849.6 = 849.
        return (int) (getDialogWidth() * 1.18);
    }

    @Override
    protected int getDialogWidth() {
        return (int) (AppUtils.getScreenWidth(getContext()) * 0.72);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes2.dlg_spcial_offer;
    }

    @Override
    protected void onConfigurationUpdated(Configuration newConfig) {

    }

    private ImageView backImage;
    private LottieAnimationView lottieButton;
    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView timeLabel;
    /**
     * Remembered so that onCreateView can apply the 24 dp size to views that did not exist yet
     * when useLargeText was called.
     */
    private boolean largeText = false;
    private Bitmap image;
    private String animationUrl;
    private View.OnClickListener clickListener;

    public void stopAnimation() {
        if (lottieButton != null) {
            lottieButton.cancelAnimation();
        }
    }

    public void hideTime() {
        if (timeLayout != null) {
            timeLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void useLargeText() {
        largeText = true;
        // Both time views come from the same onCreateView lookup, so checking one tells whether
        // the views exist yet.
        if (timeLabel != null) {
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
    }

    public interface DismissListener {
        void onDismissed(SpecialOfferDialog dialog);
    }

    public void startAnimation() {
        if (lottieButton != null) {
            // The repeat count is set to infinite, so the button loops until stopAnimation, which
            // dismiss also calls, cancels it.
            lottieButton.playAnimation();
            lottieButton.setRepeatCount(ValueAnimator.INFINITE);
        }
    }

    public void setAnimationUrl(String url) {
        // Null or empty URLs are ignored, so when onCreateView reapplies an unset value the Lottie
        // view is left untouched.
        if (url != null && !"".equals(url)) {
            animationUrl = url;
            if (lottieButton != null) {
                lottieButton.setAnimationFromUrl(url);
            }
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
        if (backImage != null) {
            backImage.setImageBitmap(image);
        }
    }

    @Override
    public void dismiss() {
        // With no fragment manager the dialog is not attached, so nothing is dismissed and the
        // animation and countdown are left as they are.
        if (getFragmentManager() == null) {
            return;
        }
        // The state-loss variant lets the dismissal go through even after the host has saved its
        // state.
        super.dismissAllowingStateLoss();
        stopAnimation();
        stopCountdown();
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (lottieButton != null) {
            lottieButton.setOnClickListener(listener);
        }
    }

    private int countdownSeconds;
    public void setCountdown(int seconds) {
        countdownSeconds = seconds;
    }

    /**
     * A no-argument Handler uses the looper of the thread that creates the dialog, so the ticks
     * and text updates run on that thread. Starting from 3, the text reads 2, 1 and then 0 seconds
     * at one-second steps, and the fourth tick hides the time row.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (countdownSeconds > 0) {
                countdownSeconds = countdownSeconds - 1;
                String timeDisplay = formatTime(countdownSeconds);
                timeText.setText(timeDisplay);

                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                timeLayout.setVisibility(View.INVISIBLE);
            }
        }
    };

    private DismissListener dismissListener;
    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void show(FragmentManager fragmentManager) {
        // The fixed tag keeps a second dialog from being added while one is already in the
        // manager.
        Fragment fragment = fragmentManager.findFragmentByTag("SpecialOfferDialog");
        if (fragment != null) {
            return;
        }
        showAllowingStateLoss(fragmentManager, "SpecialOfferDialog");
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        try {
            // Sets the same DialogFragment fields that its own show method sets, so the fragment
            // treats itself as shown by this call; if the fields cannot be found or written, the
            // exception is ignored and the transaction proceeds anyway.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) { }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        ft.commitAllowingStateLoss();
    }

    public void startCountdown() {
        // The first tick comes one second after this call, so until then the time text shows
        // whatever it already held.
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void stopCountdown() {
        // Every tick message uses what 0, so this drops the pending tick and ends the chain.
        countdownHandler.removeMessages(0);
    }

    public void showTime() {
        if (timeLayout != null) {
            timeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        backImage = view.findViewById(ResourceIds.img_back);
        lottieButton = view.findViewById(ResourceIds.btn_lottie);

        ViewGroup.MarginLayoutParams lottieButtonParams = (ConstraintLayout.LayoutParams) lottieButton.getLayoutParams();
        int buttonWidth = (int) (getDialogWidth() * 0.38);
        // The button is a square 38% of the dialog width wide; subtracting half its width from 30%
        // of the height puts its centre about 30% of the height above the bottom. For a 720x849
        // dialog the width is 273 and the margin is (int) (254.7 - 136) = 118.
        lottieButtonParams.bottomMargin = (int) (getDialogHeight() * 0.3 - buttonWidth / 2);
        lottieButtonParams.width = buttonWidth;
        lottieButtonParams.height = buttonWidth;
        lottieButton.setLayoutParams(lottieButtonParams);

        timeLayout = view.findViewById(ResourceIds.linearlayout_time);
        ViewGroup.MarginLayoutParams timeLayoutParams = (ConstraintLayout.LayoutParams) timeLayout.getLayoutParams();
        // The time row starts 45% of the height down, for example 382 px for a height of 849.
        timeLayoutParams.topMargin = (int) (getDialogHeight() * 0.45);
        timeLayout.setLayoutParams(timeLayoutParams);
        timeText = view.findViewById(ResourceIds.text_time);
        timeLabel = view.findViewById(ResourceIds.label_time);

        // Reapplies values that were stored by setters called before the views existed.
        setImage(image);
        setAnimationUrl(animationUrl);
        startAnimation();
        setClickListener(clickListener);

        if (largeText) {
            useLargeText();
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            // The listener is notified only after the fragment's own dismissal handling has run.
            dismissListener.onDismissed(this);
        }
    }
}
