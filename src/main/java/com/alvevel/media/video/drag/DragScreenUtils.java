package com.alvevel.media.video.drag;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

import com.obvalia.utils.AppUtils;

/**
 * Screen facts the floating video window needs to place itself: the status bar height and
 * whether a navigation bar takes part of the screen.
 */
final class DragScreenUtils {
    private DragScreenUtils() {
    }

    static int getStatusBarHeight(Activity activity) {
        return AppUtils.getStatusBarHeight(activity);
    }

    /** True when the usable display is smaller than the real one, i.e. a navigation bar is shown. */
    static boolean hasNavigationBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return real.x != usable.x || real.y != usable.y;
    }
}
