// Stand-in for the click-tracking SDK's aspect entry points (not served by any registry): each
// records the tap like ClickTracker.
package cn.track.auto.click.aspect;

import android.view.View;

import cn.track.click.aspect.view.ClickTracker;

public final class AutoClickAspect {
    private AutoClickAspect() {
    }

    public static void onViewClick(View view) {
        ClickTracker.track(view);
    }

    public static void onClick(View view) {
        ClickTracker.track(view);
    }

    public static void trackClick(View view) {
        ClickTracker.track(view);
    }
}
