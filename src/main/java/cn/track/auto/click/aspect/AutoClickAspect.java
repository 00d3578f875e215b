package cn.track.auto.click.aspect;

import android.view.View;

import cn.track.click.aspect.view.ClickTracker;

/** Stand-in for the click-tracking SDK's aspect entry points: each records the tap like ClickTracker. */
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
