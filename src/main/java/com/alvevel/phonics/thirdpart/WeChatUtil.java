package com.alvevel.phonics.thirdpart;

import android.content.Context;

import cn.cydevex.web.WebUtils2;

/**
 * Whether the WeChat app is on this device; the landing and login screens offer WeChat login only
 * when it is.
 */
public class WeChatUtil {

    public static boolean isInstalled(Context context) {
        return WebUtils2.isWXAppInstalled(context);
    }

    public static boolean isWeChatInstalled(Context context) {
        return isInstalled(context);
    }
}
