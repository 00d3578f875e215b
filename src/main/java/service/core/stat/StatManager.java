package service.core.stat;

import app.http.log.NativeReporter;

/** Counts a statistics event (an event id and its label). */
public final class StatManager {

    private StatManager() {
    }

    public static void onEvent(String eventId, String label) {
        NativeReporter.reportEvent(eventId, label);
    }
}
