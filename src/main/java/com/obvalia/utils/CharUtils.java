package com.obvalia.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Text checks (phone, password, word characters), byte lengths and MD5 keys.
 */
public class CharUtils {
    private static final Pattern PHONE = Pattern.compile("^\\d{5,15}$");
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");

    public static String toMD5Hex(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hash(String text) {
        return toMD5Hex(text);
    }

    public static String digest(String text) {
        return toMD5Hex(text);
    }

    public static String toKey(String text) {
        return toMD5Hex(text);
    }

    public static String encodeKey(String text) {
        return toMD5Hex(text);
    }

    /**
     * A password as sent to the server: its MD5 hex.
     */
    public static String encrypt(String password) {
        return toMD5Hex(password);
    }

    public static String encode(String password) {
        return encrypt(password);
    }

    /**
     * A file name for a url: its MD5 hex; null for an empty url.
     */
    public static String toFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return toMD5Hex(url);
    }

    public static boolean checkUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * An area code without its leading '+' and spaces, e.g. "+86" gives "86".
     */
    public static String formatAreaCode(String area) {
        if (area == null) {
            return null;
        }
        String code = area.trim();
        while (code.startsWith("+")) {
            code = code.substring(1);
        }
        return code.trim();
    }

    public static boolean isValidPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isValidPhoneNumber(phone);
    }

    public static boolean isPhoneNumber(String phone) {
        return isValidPhoneNumber(phone);
    }

    /**
     * 6 to 20 printable ASCII characters, no spaces.
     */
    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * Letters, digits, apostrophe and hyphen belong to a word.
     */
    public static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'' || c == '-' || c == '’';
    }

    public static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static int getByteLength(String text, String charset) {
        if (text == null) {
            return 0;
        }
        try {
            return text.getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return text.getBytes(StandardCharsets.UTF_8).length;
        }
    }
}
