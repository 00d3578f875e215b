package base.common.util;

import android.content.Context;

import com.obvalia.utils.DeviceUtils;

/** dp / px conversion and screen width, by the given context's display. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int dpToPx(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int px2dp(float px, Context context) {
        return Math.round(DeviceUtils.pxToDp(px, context));
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    public static int dpToPx(int dp, Context context) {
        return DeviceUtils.dpToPx((float) dp, context);
    }

    public static int px2dp(int px, Context context) {
        return px2dp((float) px, context);
    }
}
