package com.alvevel.phonics.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reading parts of a web address.
 */
public class UrlUtil {

    /**
     * The decoded value of the first query parameter named key, or null when the address is empty,
     * cannot be parsed or has no such parameter.
     */
    public static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }
}
