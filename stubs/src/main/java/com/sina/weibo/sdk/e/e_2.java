// Stand-in for a Weibo SDK helper (not served by any registry), in the shape the app calls it:
// a(text) gives a fixed-length file-name-safe name for a text (a URL or file name): its MD5 as
// 32 lower-case hex digits.
package com.sina.weibo.sdk.e;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class e_2 {
    public static String a(String text) {
        if (text == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
