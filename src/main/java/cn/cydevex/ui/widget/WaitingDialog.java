package cn.cydevex.ui.widget;

import android.app.Activity;

/**
 * The blocking progress indicator under the name some screens call it by: the same as
 * {@link XCProgressHUD}.
 */
public class WaitingDialog {

    public static void show(Activity activity) {
        XCProgressHUD.show(activity);
    }

    public static void dismiss(Activity activity) {
        XCProgressHUD.dismiss(activity);
    }
}
