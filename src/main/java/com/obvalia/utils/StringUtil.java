package com.obvalia.utils;

/**
 * The older name of CharUtils' phone and password checks and byte length.
 */
public class StringUtil {
    public static boolean isValidPhone(String phone) {
        return CharUtils.isValidPhoneNumber(phone);
    }

    public static boolean isValidPassword(String password) {
        return CharUtils.isValidPassword(password);
    }

    public static int getByteLength(String text, String charset) {
        return CharUtils.getByteLength(text, charset);
    }
}
