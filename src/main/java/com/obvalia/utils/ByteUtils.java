package com.obvalia.utils;

public class ByteUtils {
    /**
     * The bytes as read; an empty array for null.
     */
    public static byte[] toBytes(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes;
    }
}
