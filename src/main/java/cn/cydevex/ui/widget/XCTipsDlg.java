package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * The in-window tips dialog. The app's screens close it on a back press or when they leave.
 */
public class XCTipsDlg extends OverlayDlg {

    XCTipsDlg(Activity activity) {
        super(activity);
    }

    public static boolean dismissIfShowing(Activity activity) {
        return backPress(activity, XCTipsDlg.class);
    }

    public static boolean handleBackPressed(Activity activity) {
        return backPress(activity, XCTipsDlg.class);
    }

    public static boolean dismissExisting(Activity activity) {
        return backPress(activity, XCTipsDlg.class);
    }
}
