package com.obvalia.utils.jni;

import com.obvalia.utils.CharUtils;

import java.nio.charset.StandardCharsets;

/**
 * String digests for request signing (the native library of the original is replaced by Java).
 */
public class StringKit {
    /**
     * The MD5 of the text as lower-case hex, in UTF-8 bytes.
     */
    public byte[] encodeMD5Native(String text) {
        return CharUtils.toMD5Hex(text).getBytes(StandardCharsets.UTF_8);
    }
}
