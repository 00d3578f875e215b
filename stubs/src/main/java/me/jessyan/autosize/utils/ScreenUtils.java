// Stand-in for AndroidAutoSize (me.jessyan.autosize; not on Maven Central): the display's full
// size in pixels, status and navigation bars included: {width, height}.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int[] getRawScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(p);
        } else {
            p.x = context.getResources().getDisplayMetrics().widthPixels;
            p.y = context.getResources().getDisplayMetrics().heightPixels;
        }
        return new int[]{p.x, p.y};
    }
}
