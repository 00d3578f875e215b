package com.obvalia.utils;

import android.util.Log;

/**
 * The app's log: one tag, and output only while debugging is on (ApplicationLike turns it off
 * in release). Errors and warnings are always written.
 */
public final class Logger {
    private static final String TAG = "phonics";
    private static volatile boolean debug = true;

    private Logger() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void log(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void debug(String msg) {
        log(msg);
    }

    public static void a(String msg) {
        log(msg);
    }

    public static void info(String msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }
}
