package com.obvalia.utils;

public class TimeUtil {
    public static String formatDate(long timeMillis, String separator) {
        return DateUtil.formatDate(timeMillis, separator);
    }
}
