/*
 * Maps an analytics share channel onto the integer ids held by this enum, and falls back to the
 * undefined id 0 for any channel that has no case here.
 */
package app.daltenix.model;

import app.analytics.ShareConfig;

/**
 * 分享渠道列表
 */
public enum ShareChannel {
    kUndefined(0),
    kWeiXinCircle(1),
    kWeiXin(2),
    kSina(3),
    kQzone(4),
    kQQ(5),
    kPalfish(6);

    private final int value;

    ShareChannel(int value) {
        this.value = value;
    }

    /**
     * Each listed channel returns the value of the constant here with the same name, so kQzone
     * gives 4; any channel without a case, including the default, returns 0.
     */
    public static int toShareId(ShareConfig.ShareChannel shareChannel) {
        switch (shareChannel) {
            case kWeiXinCircle:
                return ShareChannel.kWeiXinCircle.value;
            case kWeiXin:
                return ShareChannel.kWeiXin.value;
            case kSina:
                return ShareChannel.kSina.value;
            case kQzone:
                return ShareChannel.kQzone.value;
            case kQQ:
                return ShareChannel.kQQ.value;
            default:
                return ShareChannel.kUndefined.value;
        }
    }

}
