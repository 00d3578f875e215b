package com.alvevel.phonics.base.track;

import android.content.Context;

import com.obvalia.utils.AppContextHolder;

import java.util.Map;

import org.json.JSONObject;

import app.analytics.ReportManager;
import app.analytics.event.ClickEvent;
import app.analytics.event.ShowEvent;
import app.analytics.event.StatEvent;

/**
 * The screens' analytics calls, passed to ReportManager: an event id with a tag (the agent and
 * the native bridge), or an SPM position with a click / show event and optional content.
 */
public final class EventTracker {
    private EventTracker() {
    }

    // ---- event id + tag ----

    public static void onEvent(Context context, String eventId, String tag) {
        ReportManager.reportWithTag(context, eventId, tag);
    }

    public static void onEvent(String eventId, String tag) {
        ReportManager.reportWithTag(AppContextHolder.getContext(), eventId, tag);
    }

    public static void track(Context context, String eventId, String tag) {
        onEvent(context, eventId, tag);
    }

    public static void track(String eventId, String tag) {
        onEvent(eventId, tag);
    }

    public static void log(String eventId, String tag) {
        onEvent(eventId, tag);
    }

    public static void trackPageEvent(String pageId, String tag) {
        onEvent(pageId, tag);
    }

    /** The screen's page name (its text) tagged with the event id. */
    public static void logPageEvent(com.alvevel.phonics.base.view.NullableTextProvider page, String eventId) {
        com.alvevel.phonics.base.analytics.EventTrackerKt.logPageEvent(page, eventId);
    }

    /** An event id without a tag. */
    public static void logEvent(Context context, String eventId) {
        ReportManager.reportWithTag(context, eventId, "");
    }

    public static void report(Context context, String eventId) {
        ReportManager.reportWithTag(context, eventId, "");
    }

    public static void reportEvent(String eventId, String tag) {
        onEvent(eventId, tag);
    }

    public static void reportEvent(String eventId, String tag, Map<String, ?> extras) {
        ReportManager.reportWithParams(AppContextHolder.getContext(), eventId, tag, extras);
    }

    // ---- SPM positions ----

    public static void track(String spm, StatEvent event, JSONObject content) {
        ReportManager.reportEventValue(false, content == null ? "" : content.toString(), event, spm);
    }

    public static void trackEvent(String spm, Object content) {
        ReportManager.reportEventValue(false, text(content), new ClickEvent(), spm);
    }

    public static void report(String spm, Object content) {
        ReportManager.reportEventValue(false, text(content), new ClickEvent(), spm);
    }

    public static void logEvent(String spm) {
        trackClick(spm);
    }

    public static void trackClick(String spm) {
        ReportManager.reportEventValue(false, "", new ClickEvent(), spm);
    }

    public static void reportClick(String spm) {
        trackClick(spm);
    }

    public static void trackExposure(String spm) {
        ReportManager.reportEventValue(false, "", new ShowEvent(), spm);
    }

    public static void reportShow(String spm) {
        trackExposure(spm);
    }

    public static void trackPage(String spm) {
        trackExposure(spm);
    }

    private static String text(Object content) {
        return content == null ? "" : content.toString();
    }
}
