/*
 * Reads and writes the persisted push-forbidden flag and switches ChatClient, PushSettings and
 * MessageNotifier together. PushBindManager and PushInitializer call it after bind, unbind and
 * channel checks. Apart from the flag, no state is kept here.
 */
package com.alvevel.phonics.push2;

import com.alvevel.phonics.app.AppGlobals;

import core.chat.client.message.ChatClient;
import app.chat.message.MessageNotifier;
import core.push.server.sync.PushSettings;

/**
 * Singleton for push switch state: a persisted forbidden flag plus the enabled and silent state of
 * ChatClient, PushSettings and MessageNotifier.
 */
public class PushSwitchManager {
    private PushSwitchManager() {

    }

    public static PushSwitchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isPushForbidden() {
        return AppGlobals.getSharedPreferences().getBoolean("key_forbid_palfish_push", false);
    }

    /**
     * 开启或关闭推送
     */
    public void setPushState(int pushState) {
        // 0:关闭推送； 1：开启推送
        if (pushState == 0) {
            // State 0 turns all three paths off.
            ChatClient.getInstance().setEnabled(false);
            PushSettings.setEnabled(false);
            MessageNotifier.getInstance().setEnabled(false);
        } else if (pushState == 1) {
            // State 1 only marks the paths silent and leaves enabled as it is; any other value
            // does nothing.
            ChatClient.getInstance().setSilent(true);
            PushSettings.setSilent(true);
            MessageNotifier.getInstance().setSilent(true);
        }
    }

    /**
     * 禁用或不禁用推送功能
     */
    public void setPushForbidden(boolean isForbidden) {
        // apply writes to disk asynchronously, but the in-memory value read by isPushForbidden
        // changes at once.
        AppGlobals.getSharedPreferences().edit().putBoolean("key_forbid_palfish_push", isForbidden).apply();
    }

    public void disableAllChannels() {
        // Sets every path enabled and not silent, reversing both setPushState cases.
        ChatClient.getInstance().setEnabled(true);
        PushSettings.setEnabled(true);
        MessageNotifier.getInstance().setEnabled(true);
        ChatClient.getInstance().setSilent(false);
        PushSettings.setSilent(false);
        MessageNotifier.getInstance().setSilent(false);
    }

    private static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call; JVM class initialization runs this once.
         */
        public static PushSwitchManager INSTANCE = new PushSwitchManager();
    }

}
