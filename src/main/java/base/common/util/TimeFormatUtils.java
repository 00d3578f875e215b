package base.common.util;

import android.content.Context;

import lib.common.utils.TimeUtils;

/** Dates and ages for lists (see {@link TimeUtils}). */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    public static int getAge(long birthdayMillis) {
        return TimeUtils.getAge(birthdayMillis);
    }

    public static String formatAge(Context context, long birthdayMillis) {
        return TimeUtils.formatAge(context, birthdayMillis);
    }

    public static String formatDate(long millis) {
        return TimeUtils.formatDate(millis);
    }
}
