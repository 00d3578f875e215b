package com.alvevel.business.widget.voice;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The notice shown before the app first records the user's voice: it tells why the microphone is
 * needed and asks to go on. It is drawn inside the activity's window; "confirm" reports true,
 * "cancel" (or back) reports false, and either closes it.
 */
public class AudioPermissionAlert extends FrameLayout {

    public interface AudioPermissionListener {
        void onResult(boolean result);
    }

    private final AudioPermissionListener listener;
    private final TextView confirmView;

    private AudioPermissionAlert(Context context, AudioPermissionListener listener) {
        super(context);
        this.listener = listener;
        setBackgroundColor(Color.parseColor("#99000000"));
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * density);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(16 * density);
        card.setBackground(background);

        TextView message = new TextView(context);
        message.setText("需要使用麦克风录制你的声音，用于跟读评分");
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(16);
        message.setGravity(Gravity.CENTER);
        card.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        TextView cancelView = new TextView(context);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextColor(Color.parseColor("#999999"));
        confirmView = new TextView(context);
        confirmView.setText("确定");
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setTextColor(Color.parseColor("#32D2FF"));
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        card.addView(buttons);

        LayoutParams cardParams = new LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(card, cardParams);

        cancelView.setOnClickListener(v -> finish(false));
        confirmView.setOnClickListener(v -> finish(true));
    }

    public static AudioPermissionAlert showDialog(Activity activity, AudioPermissionListener listener) {
        ViewGroup root = rootOf(activity);
        AudioPermissionAlert alert = new AudioPermissionAlert(activity, listener);
        if (root != null) {
            root.addView(alert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return alert;
    }

    public AudioPermissionAlert setConfirmText(String text) {
        confirmView.setText(text);
        return this;
    }

    /** Whether the activity shows the notice now. */
    public static boolean hasPendingDialog(Activity activity) {
        return find(activity) != null;
    }

    /** A back press closes a shown notice (as "cancel") and is consumed; false when none is shown. */
    public static boolean interceptBack(Activity activity) {
        AudioPermissionAlert alert = find(activity);
        if (alert == null) {
            return false;
        }
        alert.finish(false);
        return true;
    }

    private void finish(boolean result) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static ViewGroup rootOf(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    private static AudioPermissionAlert find(Activity activity) {
        ViewGroup root = rootOf(activity);
        if (root == null) {
            return null;
        }
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            if (root.getChildAt(i) instanceof AudioPermissionAlert) {
                return (AudioPermissionAlert) root.getChildAt(i);
            }
        }
        return null;
    }
}
