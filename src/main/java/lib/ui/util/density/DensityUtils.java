package lib.ui.util.density;

import android.content.Context;
import android.view.View;

import com.obvalia.utils.DeviceUtils;

/** dp to pixels, with a context, a view's context, or the system density. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        return DeviceUtils.dpToPx(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dp2px(Context context, float dp) {
        return DeviceUtils.dpToPx(dp, context);
    }

    public static int dp2px(View view, float dp) {
        return DeviceUtils.dpToPx(dp, view == null ? null : view.getContext());
    }

    public static int dpToPx(int dp) {
        return DeviceUtils.dpToPx((float) dp);
    }

    public static int dpToPx(Context context, int dp) {
        return DeviceUtils.dpToPx((float) dp, context);
    }

    public static int dp2px(Context context, int dp) {
        return DeviceUtils.dpToPx((float) dp, context);
    }

    public static int dp2px(View view, int dp) {
        return dp2px(view, (float) dp);
    }

    public static int dpToPx(View view, float dp) {
        return DeviceUtils.dpToPx(dp, view == null ? null : view.getContext());
    }

    public static int dpToPx(View view, int dp) {
        return dpToPx(view, (float) dp);
    }
}
