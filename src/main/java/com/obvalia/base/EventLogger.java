package com.obvalia.base;

import android.content.Context;

import com.alvevel.phonics.base.track.EventTracker;

import java.util.Collections;

/** The analytics calls under the name the log-in and achievement screens use (see EventTracker). */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(Context context, String eventId, String tag) {
        EventTracker.onEvent(context, eventId, tag);
    }

    /** An event with a code (tag) and a content text. */
    public static void log(String eventId, String tag, String content) {
        EventTracker.reportEvent(eventId, tag, Collections.singletonMap("content", content));
    }
}
