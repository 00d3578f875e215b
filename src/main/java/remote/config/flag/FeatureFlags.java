package remote.config.flag;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/**
 * Feature switches of the online config (off unless the config turns them on). "immersive" is the
 * transparent status bar of the home and discovery pages.
 */
public final class FeatureFlags {
    /** The flag of the immersive (transparent) status bar. */
    static final String KEY_IMMERSIVE = "immersive_status_bar";

    public static final FeatureFlags instance = new FeatureFlags();

    private FeatureFlags() {
    }

    public static boolean isEnabled() {
        return OnlineConfigManager.getInstance().getBoolean(KEY_IMMERSIVE, false);
    }

    public boolean isImmersiveEnabled() {
        return isEnabled();
    }

    /** Tells the listener the flag's value now and after every config update. */
    public static void observe(final String key, final FeatureFlagListener listener) {
        if (listener == null) {
            return;
        }
        final OnlineConfigManager config = OnlineConfigManager.getInstance();
        listener.onValueLoaded(key, config.getBoolean(key, false));
        config.addListener(new OnlineConfigManager.ChangeListener() {
            @Override
            public void onConfigUpdated() {
                listener.onValueChanged(key, config.getBoolean(key, false));
            }
        });
    }
}
