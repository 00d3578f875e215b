package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.obvalia.utils.DeviceUtils;

/** Device facts for the pay, web and log-in screens; the screen facts come from DeviceUtils. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** The system's Android id, "" when it cannot be read. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DeviceUtils.getScreenHeight(context);
    }

    public static boolean isTablet(Context context) {
        return DeviceUtils.isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        return DeviceUtils.isPortrait(context);
    }

    public static boolean isChinese() {
        return DeviceUtils.isChinese();
    }

    public static void hideSoftInput(Activity activity) {
        DeviceUtils.hideSoftInput(activity);
    }
}
