package lib.common.util;

import android.content.Context;

import app.http.log.NativeReporter;

/** Counts a statistics event (an event id and its label). */
public final class StatHelper {

    private StatHelper() {
    }

    public static void onEvent(Context context, String eventId, String label) {
        NativeReporter.reportEvent(eventId, label);
    }
}
