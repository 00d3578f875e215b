package com.alvevel.phonics.thirdpart;

import com.alvevel.phonics.device.WechatApi;
import com.obvalia.share.WxAppConfig;

/**
 * Sets up the third-party sign-in and share SDKs at app start: the WeChat app id the share and
 * login code read, and the app's registration with WeChat.
 */
public class ThirdPartManager {

    public static void init() {
        WxAppConfig.setAppId(WechatApi.getAppId());
        WechatApi.getInstance();
    }
}
