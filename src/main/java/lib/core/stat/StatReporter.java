package lib.core.stat;

import app.http.log.NativeReporter;

/** Counts a statistics event (an event id and its label). */
public final class StatReporter {

    private StatReporter() {
    }

    public static void onEvent(String eventId, String label) {
        NativeReporter.reportEvent(eventId, label);
    }
}
