package core.base.notify;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/**
 * Checks a vendor push channel's switch (a boolean key of the online config, e.g.
 * "use_third_push_huawei"). A loaded config answers at once; otherwise the listener hears
 * onError now and the answer when the config arrives.
 */
public final class ChannelChecker {

    private ChannelChecker() {
    }

    public static void check(final String channel, final ChannelCheckListener listener) {
        final OnlineConfigManager config = OnlineConfigManager.getInstance();
        if (config.getResource() != null) {
            listener.onChannelOn(channel, config.getBoolean(channel, false));
            return;
        }
        listener.onError(channel);
        config.addListener(new OnlineConfigManager.ChangeListener() {
            @Override
            public void onConfigUpdated() {
                config.removeListener(this);
                if (config.getResource() != null) {
                    listener.onChannelEnabled(channel, config.getBoolean(channel, false));
                } else {
                    listener.onLaterError(channel);
                }
            }
        });
    }
}
