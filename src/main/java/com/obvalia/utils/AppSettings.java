package com.obvalia.utils;

/**
 * Device settings the app keeps for the process: the MAC address, read again each time the app
 * comes to the foreground.
 */
public class AppSettings {
    public static String mac;
}
