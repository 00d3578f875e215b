package common.base.util;

import android.content.Context;

import lib.common.utils.TimeUtils;

/** Dates and ages for lists (see {@link TimeUtils}). */
public final class TimeFormatUtil {

    private TimeFormatUtil() {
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
