package cn.cydevex.apps;

import android.content.Context;

/**
 * The reading app (and its flavours, named by a package suffix; "" for the main one): whether it
 * is installed, opening it, and its store page.
 */
public class ReadingAppHelper {

    public static final String PACKAGE_NAME = "com.alvevel.reading";

    private static String packageName(String suffix) {
        return suffix == null || suffix.isEmpty() ? PACKAGE_NAME : PACKAGE_NAME + suffix;
    }

    public static boolean isInstalled(Context context, String suffix) {
        return AppHelper.isInstalled(context, packageName(suffix));
    }

    public static boolean launch(Context context, String suffix) {
        return AppHelper.launch(context, packageName(suffix));
    }

    public static boolean openStore(Context context, String suffix) {
        return AppHelper.openStore(context, packageName(suffix));
    }
}
