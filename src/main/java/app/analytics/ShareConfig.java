/*
 * Picks the share app id from the application package name, and lists the share channels with
 * fixed integer codes.
 */
package app.analytics;

import android.content.Context;

import com.obvalia.utils.AppContextHolder;

public class ShareConfig {
    public static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static String getWeChatAppId() {
        // The checks run in order, so a package containing "cc" wins even when it also ends with
        // "school".
        if (getContext().getPackageName().contains("cc")) {
            return "WECHAT_APP_ID_CC";
        }

        if (getContext().getPackageName().endsWith("school")) {
            return "WECHAT_APP_ID_SCHOOL";
        }

        return "WECHAT_APP_ID_DEFAULT";
    }

    public enum ShareChannel {
        kAll(0),
        kWeiXinCircle(1),
        kWeiXin(2),
        kSina(3),
        kQzone(4),
        kQQ(5),
        kPalfish(6),
        kCopyLink(7),
        kFaceBook(8),
        kMessenger(9),
        kTwitter(10),
        kSystem(11);

        private final int value;

        private ShareChannel(int value) {
            this.value = value;
        }

        /**
         * Searches the channels one by one. An unknown code such as 42 returns kAll, never null.
         */
        public static ShareConfig.ShareChannel fromValue(int value) {
            ShareConfig.ShareChannel[] shareChannels = values();

            for (ShareConfig.ShareChannel channel : shareChannels) {
                if (channel.value == value) {
                    return channel;
                }
            }

            return kAll;
        }

        public int getValue() {
            return this.value;
        }
    }
}
