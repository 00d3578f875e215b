package cn.cydevex.web;

import android.net.Uri;

/**
 * Reads parts of urls.
 */
public class UrlParser {

    /** The decoded value of a query parameter, or null when the url has no such parameter. */
    public static String getQueryParam(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(key);
        } catch (UnsupportedOperationException e) {
            // not a hierarchical url
            return null;
        }
    }
}
