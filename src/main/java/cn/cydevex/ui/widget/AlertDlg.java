package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * The plain in-window alert. The app's screens close it on a back press or when they leave.
 */
public class AlertDlg extends OverlayDlg {

    AlertDlg(Activity activity) {
        super(activity);
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, AlertDlg.class);
    }
}
