/*
 * Share channel codes used for reporting, with a fixed int on each constant. fromValue maps an int
 * back to its constant and falls back to kUndefined. getSocialShareTypeForReport turns a
 * SocialShare platform into the matching int code.
 */
package com.alvevel.reading.book.model;

import share.SocialShare;

public enum ShareTypeForReport {
    kUndefined(0),
    kWeiXinCircle(1),
    kWeiXin(2),
    kSina(3),
    kQzone(4),
    kQQ(5),
    kPalfish(6);
    /**
     * 分享方式值
     */
    private int mValue;

    /**
     * 底层构造函数
     */
    private ShareTypeForReport(int value) {
        mValue = value;
    }

    /**
     * @return 枚举的int值
     */
    public int value() {
        return mValue;
    }

    /**
     * @return 根据int值构建一个枚举
     */
    public static ShareTypeForReport fromValue(int value) {
        // Scans the constants in declaration order, and the first one whose code matches wins.
        for (ShareTypeForReport un : values()) {
            if (un.value() == value) {
                return un;
            }
        }

        // Any unknown code, such as 7 or -1, comes back as kUndefined.
        return kUndefined;
    }


    public static int getSocialShareTypeForReport(SocialShare.SharePlatform sharePlatform) {
        // A null platform makes this switch throw NullPointerException, since Java unboxes the
        // enum to switch on it.
        switch (sharePlatform) {
            case kWeiXin:
                return ShareTypeForReport.kWeiXin.value();
            case kWeiXinCircle:
                return ShareTypeForReport.kWeiXinCircle.value();
            case kSina:
                return ShareTypeForReport.kSina.value();
            case kQzone:
                return ShareTypeForReport.kQzone.value();
            case kQQ:
                return ShareTypeForReport.kQQ.value();
            default:
                // Any platform without a case here reports 0, which is kUndefined's code.
                return ShareTypeForReport.kUndefined.value();
        }
    }
}
