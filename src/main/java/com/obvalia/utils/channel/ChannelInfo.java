package com.obvalia.utils.channel;

import com.obvalia.utils.AccountManager;

/**
 * The app's identity as the request headers and the voice channel give it: the install channel,
 * the channel source and app id / app type numbers (set at start), and whether the signed-in
 * account is a servicer (cate 2).
 */
public final class ChannelInfo {
    /** The channel source sent as the "h-src" header. */
    public static int source;
    /** The app id the voice channel names the app by. */
    public static int appId;
    private static int appType;

    private ChannelInfo() {
    }

    public static void setAppType(int type) {
        appType = type;
    }

    public static int getAppType() {
        return appType;
    }

    public static String getChannel() {
        AccountManager.ChannelSource source = AccountManager.getChannelInfo();
        return source != null ? source.getChannel() : "official";
    }

    public static boolean isServicer() {
        return AccountManager.getCate() == AccountManager.CATE_SERVICER;
    }
}
