package com.obvalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * Screen and device facts: dp conversion, screen size, status bar, tablet / small screen,
 * orientation, system language. A null context falls back to the system display metrics.
 */
public final class DeviceUtils {
    /** Smallest width (dp) from which the app lays itself out as on a tablet. */
    private static final int TABLET_MIN_WIDTH_DP = 600;
    /** Narrowest screen (dp) that still counts as a normal phone screen. */
    private static final int SMALL_SCREEN_WIDTH_DP = 360;

    private DeviceUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        Context app = context != null ? context : AppContextHolder.getContext();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dpToPx(float dp) {
        return dpToPx(dp, null);
    }

    public static int dp2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static float pxToDp(float px, Context context) {
        return px / metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24, context);
    }

    public static boolean isTablet(Context context) {
        Context app = context != null ? context : AppContextHolder.getContext();
        Configuration config = app != null ? app.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return config.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isPad() {
        return isTablet(null);
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isSmallScreen(Context context) {
        DisplayMetrics m = metrics(context);
        return Math.min(m.widthPixels, m.heightPixels) / m.density < SMALL_SCREEN_WIDTH_DP;
    }

    public static boolean isPortrait(Context context) {
        Context app = context != null ? context : AppContextHolder.getContext();
        Configuration config = app != null ? app.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return config.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isChinese() {
        return Locale.getDefault().getLanguage().startsWith("zh");
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static int dpToPx(int dp, Context context) {
        return dpToPx((float) dp, context);
    }

    public static int dp2px(int dp, Context context) {
        return dpToPx((float) dp, context);
    }
}
