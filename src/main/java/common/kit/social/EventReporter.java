package common.kit.social;

import android.content.Context;
import android.view.View;

import com.alvevel.phonics.base.track.EventTracker;

import java.util.Map;

/**
 * The analytics calls under the name some screens use: the same reports as EventTracker (event id
 * with tag, or SPM position with content).
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(Context context, String eventId, String tag) {
        EventTracker.onEvent(context, eventId, tag);
    }

    public static void report(String eventId, String tag) {
        EventTracker.onEvent(eventId, tag);
    }

    public static void trackPage(String spm) {
        EventTracker.trackPage(spm);
    }

    public static void trackEvent(String spm, Object content) {
        EventTracker.trackEvent(spm, content);
    }

    /** A click on a view, with its parameters, under the event id. */
    public static void reportViewEvent(View view, String eventId, Map<String, ?> params) {
        EventTracker.reportEvent(eventId, eventId, params);
    }

    public static void reportEvent(String spm, Object content) {
        EventTracker.trackEvent(spm, content);
    }
}
