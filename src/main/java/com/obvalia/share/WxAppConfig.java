package com.obvalia.share;

/**
 * The WeChat app this app shares and signs in with, and the names for where a share goes.
 * The app id is set once at start ({@link #setAppId}); it is empty until then.
 */
public final class WxAppConfig {

    /** The third-party platforms a sign-in can use. */
    public enum Platform {
        kWeiXin, kQQ
    }

    /** Which share targets a page offers. */
    public enum Channel {
        kAll, kWeiXin, kWeiXinCircle, kQQ
    }

    /** Where a WeChat share goes, by the number a web page sends for it. */
    public enum ShareType {
        kAll(0), kSession(1), kTimeline(2), kFavorite(3);

        private final int value;

        ShareType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The type with this number; kAll for an unknown number. */
        public static ShareType fromValue(int value) {
            for (ShareType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return kAll;
        }
    }

    private static volatile String appId = "";

    private WxAppConfig() {
    }

    public static void setAppId(String id) {
        appId = id == null ? "" : id;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getWxAppId() {
        return appId;
    }
}
