package analytics;

import android.content.Context;

import com.alvevel.phonics.base.track.EventTracker;

/** The analytics call under the name the recorder uses (see EventTracker). */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String eventId, String tag) {
        EventTracker.onEvent(context, eventId, tag);
    }
}
