package lib.core.util;

import android.content.Context;

import com.obvalia.utils.DeviceUtils;

/** dp to pixels by the context's display. */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dpToPx(float dp, Context context) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return DeviceUtils.dpToPx((float) dp, context);
    }
}
