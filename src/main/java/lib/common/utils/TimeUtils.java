package lib.common.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates and ages from millisecond times, in the device's time zone. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The date as year, month and day joined by the separator, e.g. "2024-05-01". */
    public static String format(long millis, String separator) {
        String pattern = "yyyy" + separator + "MM" + separator + "dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long millis) {
        return format(millis, "-");
    }

    /** The date and the time of day, e.g. "2024-05-01 08:30". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** Whole years from the birthday to now; 0 for a birthday in the future. */
    public static int getAge(long birthdayMillis) {
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthdayMillis);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The age as shown beside a name: "6岁" in Chinese, "6 yrs" otherwise. */
    public static String formatAge(Context context, long birthdayMillis) {
        int age = getAge(birthdayMillis);
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return age + "岁";
        }
        return age + (age == 1 ? " yr" : " yrs");
    }
}
