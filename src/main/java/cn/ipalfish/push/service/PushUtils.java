package cn.ipalfish.push.service;

/**
 * Small helpers of the push service.
 */
public class PushUtils {

    /** The key a resource loaded from a url is cached under ("url_" + url, as Lottie keys them). */
    public static String getCacheKey(String url) {
        return "url_" + url;
    }
}
