package com.obvalia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String formatTime(long timeMillis, String pattern) {
        return format(timeMillis, pattern);
    }

    /**
     * A date as year, month and day joined by the separator, e.g. 2020-05-01.
     */
    public static String formatDate(long timeMillis, String separator) {
        return format(timeMillis, "yyyy" + separator + "MM" + separator + "dd");
    }

    public static String formatDate(long timeMillis) {
        return formatDate(timeMillis, "-");
    }

    /**
     * A time shown relative to now: under a minute "刚刚", under an hour "N分钟前", today
     * "HH:mm", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd".
     */
    public static String formatTime(long timeMillis) {
        long now = System.currentTimeMillis();
        long diff = now - timeMillis;
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (isSameDay(timeMillis, now)) {
            return format(timeMillis, "HH:mm");
        }
        if (isSameDay(timeMillis, now - DAY)) {
            return "昨天 " + format(timeMillis, "HH:mm");
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            return format(timeMillis, "MM-dd HH:mm");
        }
        return format(timeMillis, "yyyy-MM-dd");
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole days between the two times, whichever comes first.
     */
    public static long daysBetween(long time1, long time2) {
        return Math.abs(time1 - time2) / DAY;
    }
}
