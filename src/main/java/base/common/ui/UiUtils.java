package base.common.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

/** Density conversion and orientation. */
public final class UiUtils {

    private UiUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
