package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * The in-window dialog with a text input. The app's screens close it on a back press or when they leave.
 */
public class SDInputAlertDlg extends OverlayDlg {

    SDInputAlertDlg(Activity activity) {
        super(activity);
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, SDInputAlertDlg.class);
    }

    public static boolean handleBackPressed(Activity activity) {
        return backPress(activity, SDInputAlertDlg.class);
    }

    public static boolean dismissExisting(Activity activity) {
        return backPress(activity, SDInputAlertDlg.class);
    }
}
