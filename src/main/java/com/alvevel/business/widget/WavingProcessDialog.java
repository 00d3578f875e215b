package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.phonics.R;

/**
 * The in-window progress overlay ("waving" image and a text) that covers an activity while a
 * request runs. It is added to the decor view under the id viewWavingProcessDialog, so there is at
 * most one per activity; it swallows touches (a touch hides it unless setOnTouchHide(false)) and
 * {@link #dismiss(Activity)} fades it out.
 */
public class WavingProcessDialog extends RelativeLayout {

    private WavingImageView wavingImage;
    private boolean touchToHide = true;
    private boolean hiding;

    public WavingProcessDialog(Context context) {
        super(context);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WavingProcessDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        wavingImage = findViewById(R.id.progress_img);
    }

    public static WavingProcessDialog show(Activity activity) {
        return show(activity, null);
    }

    /** Shows the overlay (or keeps the one shown) with the given text; null for a finished activity. */
    public static WavingProcessDialog show(Activity activity, String text) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        WavingProcessDialog dialog = decor.findViewById(R.id.viewWavingProcessDialog);
        if (dialog == null || dialog.hiding) {
            if (dialog != null) {
                decor.removeView(dialog);
            }
            dialog = (WavingProcessDialog) LayoutInflater.from(activity)
                    .inflate(R.layout.view_waving_process_dialog, decor, false);
            decor.addView(dialog);
        }
        TextView desc = dialog.findViewById(R.id.tvDesc);
        if (desc != null && text != null) {
            desc.setText(text);
        }
        if (dialog.wavingImage != null) {
            dialog.wavingImage.startWaving();
        }
        return dialog;
    }

    public static WavingProcessDialog showDialog(Activity activity) {
        return show(activity);
    }

    /** Hides the overlay of the activity; false when none is shown. */
    public static boolean dismiss(Activity activity) {
        if (activity == null) {
            return false;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        WavingProcessDialog dialog = decor.findViewById(R.id.viewWavingProcessDialog);
        if (dialog == null) {
            return false;
        }
        dialog.hide();
        return true;
    }

    public static boolean dismissDialog(Activity activity) {
        return dismiss(activity);
    }

    public void setOnTouchHide(boolean touchToHide) {
        this.touchToHide = touchToHide;
    }

    private void hide() {
        if (hiding) {
            return;
        }
        hiding = true;
        if (wavingImage != null) {
            wavingImage.stopWaving();
        }
        animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(WavingProcessDialog.this);
                }
            }
        }).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchToHide && event.getAction() == MotionEvent.ACTION_UP) {
            hide();
        }
        return true;
    }
}
