package app.core.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;

/** Screen sizes, density conversion and the device facts that go with them. */
public final class ScreenUtils {

    /** The layout class of the device's screen. */
    public static final class Layout {
        /** A tablet: the smallest screen width is at least 600dp. */
        public boolean isPad() {
            return android.content.res.Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
        }
    }

    /** The device's screen layout. */
    public static final Layout sLayout = new Layout();

    private ScreenUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics));
    }

    public static int dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int dpToPixel(float dp, Context context) {
        return dpToPx(dp, context);
    }

    /** The whole display in pixels, {width, height}, system bars included. */
    public static int[] getRawScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /** A tablet: the smallest screen width is at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isChineseLanguage() {
        return "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public static boolean isChineseLocale() {
        return isChineseLanguage() && "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
