package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * The blocking loading indicator under the name the log-in and account screens use: it is the
 * activity's XCProgressHUD. show returns a handle for its touch behaviour.
 */
public final class LoadingDialog {
    private final Activity activity;

    private LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public static LoadingDialog show(Activity activity) {
        XCProgressHUD.show(activity);
        return new LoadingDialog(activity);
    }

    public static LoadingDialog show(Activity activity, String message) {
        XCProgressHUD.show(activity, message);
        return new LoadingDialog(activity);
    }

    public static void dismiss(Activity activity) {
        XCProgressHUD.dismiss(activity);
    }

    /** Whether a tap (the back key) may hide the indicator; by default it may not. */
    public LoadingDialog setOnTouchHide(boolean hide) {
        if (XCProgressHUD.isShowing(activity)) {
            XCProgressHUD.show(activity, hide);
        }
        return this;
    }
}
