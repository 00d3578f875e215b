package com.obvalia.utils;

/**
 * The older name of Logger; it shares Logger's debug switch.
 */
public class LogUtil {
    public static void setDebug(boolean enabled) {
        Logger.setDebug(enabled);
    }

    public static void log(String msg) {
        Logger.log(msg);
    }

    public static void e(String msg) {
        Logger.error(msg);
    }
}
