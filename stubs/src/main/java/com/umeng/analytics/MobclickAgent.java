// Stand-in for Umeng analytics (not served by any registry): records what it is given
// (page resumes/pauses, events with their attributes) in memory for tests to read.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** Everything recorded, oldest first: "resume X", "pause X", "event id {attrs} value". */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<>());
    public static void onResume(Context context) {
        records.add("resume " + name(context));
    }

    public static void onPause(Context context) {
        records.add("pause " + name(context));
    }

    public static void onEvent(Context context, String eventId) {
        records.add("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
        records.add("event " + eventId + " " + attrs);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attrs, int value) {
        records.add("event " + eventId + " " + attrs + " " + value);
    }

    private static String name(Context c) {
        return c == null ? "null" : c.getClass().getSimpleName();
    }
}
