package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's confirm dialog: an optional title, a message, cancel and confirm buttons. The listener
 * hears true for confirm, false for cancel or a back press.
 */
public class SDAlertDlg extends OverlayDlg {

    /** The listener every other listener name below is a form of. */
    public interface OnDlgCloseListener {
        void onDlgClose(boolean confirmed);
    }

    public interface OnDlgClickListener extends OnDlgCloseListener {
        default void onClick(boolean confirmed) {
            onButtonClick(confirmed);
        }

        default void onButtonClick(boolean confirmed) {
            onClick(confirmed);
        }

        @Override
        default void onDlgClose(boolean confirmed) {
            onClick(confirmed);
        }
    }

    public interface OnDialogResultListener extends OnDlgCloseListener {
        void onResult(boolean confirmed);

        @Override
        default void onDlgClose(boolean confirmed) {
            onResult(confirmed);
        }
    }

    public interface OnAlertClickListener extends OnDlgCloseListener {
        void onAlertClick(boolean confirmed);

        @Override
        default void onDlgClose(boolean confirmed) {
            onAlertClick(confirmed);
        }
    }

    public interface SDAlertDlgClickListener extends OnDlgCloseListener {
        void onAlertDlgClosed(boolean confirmed);

        @Override
        default void onDlgClose(boolean confirmed) {
            onAlertDlgClosed(confirmed);
        }
    }

    public interface OnAlertDlgClose extends OnDlgCloseListener {
        void onAlertDlgClose(boolean confirmed);

        @Override
        default void onDlgClose(boolean confirmed) {
            onAlertDlgClose(confirmed);
        }
    }

    private final OnDlgCloseListener listener;
    private final TextView confirmButton;
    private final TextView cancelButton;
    private boolean closed;

    private SDAlertDlg(Activity activity, String title, String message, OnDlgCloseListener listener) {
        super(activity);
        this.listener = listener;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 12));
        content.setBackground(background);
        content.setClickable(true);
        int padding = dp(activity, 20);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, 0);
            content.addView(titleView);
        }
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setTextSize(16);
        messageView.setTextColor(0xFF333333);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = makeButton(activity.getString(android.R.string.cancel), 0xFF666666);
        confirmButton = makeButton(activity.getString(android.R.string.ok), 0xFF32D1FF);
        cancelButton.setOnClickListener(v -> close(false));
        confirmButton.setOnClickListener(v -> close(true));
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, dp(activity, 48), 1));
        content.addView(buttons);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp(activity, 280),
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(content, lp);
    }

    private TextView makeButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private void close(boolean confirmed) {
        if (closed) {
            return;
        }
        closed = true;
        dismiss();
        if (listener != null) {
            listener.onDlgClose(confirmed);
        }
    }

    @Override
    protected void onBackPressed() {
        close(false);
    }

    public SDAlertDlg setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SDAlertDlg setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    /** Builds the dialog without showing it: the caller sets its texts, then calls show(). */
    public static SDAlertDlg makeDlg(String title, String message, Activity activity, OnDlgCloseListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        SDAlertDlg old = find(activity, SDAlertDlg.class);
        if (old != null) {
            old.dismiss();
        }
        return new SDAlertDlg(activity, title, message, listener);
    }

    public static SDAlertDlg showDlg(String message, Activity activity, OnDlgCloseListener listener) {
        return showDlg(null, message, activity, listener);
    }

    public static SDAlertDlg showDlg(String title, String message, Activity activity, OnDlgCloseListener listener) {
        SDAlertDlg dlg = makeDlg(title, message, activity, listener);
        if (dlg != null) {
            dlg.show();
        }
        return dlg;
    }

    public static SDAlertDlg showDlgWithTitle(String title, String message, Activity activity, OnDlgCloseListener listener) {
        return showDlg(title, message, activity, listener);
    }

    public static SDAlertDlg show(String message, Activity activity, OnDlgCloseListener listener) {
        return showDlg(null, message, activity, listener);
    }

    public static boolean isShowing(Activity activity) {
        return find(activity, SDAlertDlg.class) != null;
    }

    public static boolean handleBackPressed(Activity activity) {
        return backPress(activity, SDAlertDlg.class);
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, SDAlertDlg.class);
    }

    public static boolean dismissExisting(Activity activity) {
        return backPress(activity, SDAlertDlg.class);
    }
}
