package com.tracking.page;

import android.app.Activity;
import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

import app.http.log.NativeReporter;

/** Page statistics: how long each page was in front (reported when it goes to the back). */
public final class PageStat {

    private static final Map<Activity, Long> RESUMED = new WeakHashMap<>();

    private PageStat() {
    }

    public static synchronized void onResume(Activity activity) {
        RESUMED.put(activity, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPause(Activity activity) {
        Long since = RESUMED.remove(activity);
        if (since != null) {
            NativeReporter.reportPageStay(activity.getClass().getName(),
                    (SystemClock.elapsedRealtime() - since) / 1000L);
        }
    }
}
