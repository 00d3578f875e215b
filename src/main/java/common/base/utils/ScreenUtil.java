package common.base.utils;

import android.content.Context;
import android.content.res.Configuration;

import app.core.media.ScreenUtils;

/** Screen width, status bar height, orientation and tablet check. */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static int dpToPx(float dp, Context context) {
        return ScreenUtils.dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return ScreenUtils.isTablet(context);
    }
}
