package com.alvevel.business.util;

import java.util.Locale;

/**
 * Formats a remaining time for a count-down label: "HH:mm:ss", or "Nd HH:mm:ss" with days when
 * withDays is set and a day or more is left. Negative times show as zero.
 */
public class CountDownFormatter {

    public String format(long remainingMillis, boolean withDays) {
        long seconds = Math.max(0, remainingMillis) / 1000;
        long days = seconds / 86400;
        long hours = seconds / 3600;
        if (withDays && days > 0) {
            hours = (seconds % 86400) / 3600;
        }
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        return withDays && days > 0 ? days + "d " + time : time;
    }
}
