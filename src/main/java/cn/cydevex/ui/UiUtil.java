package cn.cydevex.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** The activity a view is shown in, and the soft keyboard. */
public final class UiUtil {

    private UiUtil() {
    }

    /** The activity whose window holds the view, or null. */
    public static Activity getActivity(View view) {
        return view == null ? null : com.alvevel.phonics.util.ContextUtil.getActivity(view.getContext());
    }

    /** Opens the soft keyboard for the view that has the focus in the activity. */
    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            showSoftInput(focus);
        } else {
            activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /** Focuses the view and opens the soft keyboard for it. */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
