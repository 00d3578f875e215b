package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import com.alvevel.phonics.ui.widget.BaseDialog;

/**
 * The common part of the app's in-window dialogs: a dimmed layer laid over the activity's content,
 * found again by its class so that a back press or a new screen can close it.
 */
abstract class OverlayDlg extends BaseDialog {

    protected final Activity activity;

    OverlayDlg(Activity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundColor(0x80000000);
        setClickable(true);
        setOnClickListener(v -> onTouchOutside());
    }

    /** A tap on the dimmed layer outside the content. */
    protected void onTouchOutside() {
    }

    /** A back press while the dialog shows: it closes, as a cancel. */
    protected void onBackPressed() {
        dismiss();
    }

    public void show() {
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    static <T extends OverlayDlg> T find(Activity activity, Class<T> type) {
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().peekDecorView();
        if (decor == null) {
            return null;
        }
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** Closes the dialog of this type that shows in the activity, as a back press would; false if none. */
    static boolean backPress(Activity activity, Class<? extends OverlayDlg> type) {
        OverlayDlg dlg = find(activity, type);
        if (dlg == null) {
            return false;
        }
        dlg.onBackPressed();
        return true;
    }
}
