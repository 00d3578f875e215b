package com.obvalia.stat;

import android.content.Context;

import app.analytics.ReportManager;

/**
 * Counts an analytics event with its label; forwards to the app's ReportManager.
 */
public class EventStat {
    public static void onEvent(Context context, String eventId, String label) {
        ReportManager.reportWithTag(context, eventId, label);
    }
}
