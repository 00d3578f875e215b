package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.phonics.R;

/**
 * The in-window progress overlay ("waving" image and a text) that covers an activity while a
 * request runs. It is added to the decor view under the id viewWavingProcessDialog, so there is at
 * most one per activity; {@link #dismiss(Activity)} fades it out (FlipBookLoadingDialog).
 */
public class WavingProcessDialog extends FlipBookLoadingDialog {

    private WavingImageView wavingImage;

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
        if (dialog == null) {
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

    public static boolean dismiss(Activity activity) {
        return activity != null && hideDialog(activity);
    }

    public static boolean dismissDialog(Activity activity) {
        return dismiss(activity);
    }
}
