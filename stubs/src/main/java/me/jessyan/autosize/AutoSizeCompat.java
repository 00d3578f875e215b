// Stand-in for AndroidAutoSize (me.jessyan.autosize; not on Maven Central), written from the app's
// call: sets the display density so that the screen's width (or height) is the given number of dp.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        if (resources == null || sizeInDp <= 0) return;
        DisplayMetrics dm = resources.getDisplayMetrics();
        int px = isBaseOnWidth ? dm.widthPixels : dm.heightPixels;
        if (px <= 0) return;
        float fontScale = dm.density == 0 ? 1f : dm.scaledDensity / dm.density;
        float density = px / sizeInDp;
        dm.density = density;
        dm.scaledDensity = density * fontScale;
        dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
