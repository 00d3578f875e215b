/*
 * Wraps an optional share channel and turns it into a platform name string. Only the two WeiXin
 * channels get a name. A null channel or any other channel gives an empty string. The nested
 * Channel enum is not read by platformName().
 */
package com.alvevel.phonics.base.lottie;

import app.analytics.ShareConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分享平台，将分享渠道转换为平台名称
 */
public final class SharePlatform {
    @Nullable
    private final ShareConfig.ShareChannel shareType;

    public SharePlatform(@Nullable ShareConfig.ShareChannel shareType) {
        this.shareType = shareType;
    }

    @NotNull
    public final String platformName() {
        // Starts empty so that null and unmatched channels pass through unchanged.
        String name = "";
        if (shareType != null) {
            switch (shareType) {
                case kWeiXin:
                    name = "weixin";
                    break;
                case kWeiXinCircle:
                    name = "weixincircle";
                    break;
                default:
                    break;
            }
        }

        return name;
    }

    /**
     * The channels a share can go to, as the poster share screen picks them.
     */
    public enum Channel {
        kWeiXin, kWeiXinCircle, kQQ, kSina
    }
}
