package cn.cydevex.autoclick;

import android.view.View;

/**
 * The same click tracking as {@link AutoClickHelper}, under the name some views call it by.
 */
public class AutoClickTracker {

    public static void trackClick(View view) {
        AutoClickHelper.trackClick(view);
    }
}
