package cn.cydevex.apps;

import android.content.Context;

/**
 * The junior app: whether it is installed, opening it, and its store page.
 */
public class JuniorAppHelper {

    public static final String PACKAGE_NAME = "com.alvevel.junior";

    public static boolean isInstalled(Context context) {
        return AppHelper.isInstalled(context, PACKAGE_NAME);
    }

    public static boolean launch(Context context) {
        return AppHelper.launch(context, PACKAGE_NAME);
    }

    public static boolean openStore(Context context) {
        return AppHelper.openStore(context, PACKAGE_NAME);
    }
}
