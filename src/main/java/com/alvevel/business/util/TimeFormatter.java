package com.alvevel.business.util;

import java.util.Locale;

import lib.common.utils.TimeUtils;

/** Formats durations ("03:25", or "1:03:25" with hours) and dates. */
public class TimeFormatter {

    /** A duration in milliseconds as minutes:seconds; with alwaysHours, hours:minutes:seconds. */
    public String format(long durationMillis, boolean alwaysHours) {
        long totalSeconds = Math.max(0L, durationMillis / 1000L);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (alwaysHours || hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** A point in time as its date and time of day. */
    public static String format(long millis) {
        return TimeUtils.formatTime(millis);
    }
}
