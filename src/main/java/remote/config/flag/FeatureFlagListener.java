package remote.config.flag;

/** Hears a feature flag's value: now, and again whenever the online config changes. */
public interface FeatureFlagListener {
    void onValueLoaded(String key, boolean newValue);

    /** The value after a config update; by default heard as a newly loaded value. */
    default void onValueChanged(String key, boolean newValue) {
        onValueLoaded(key, newValue);
    }

    /** The flag could not be read. */
    default void onError(String key) {
    }

    /** A later update of the flag could not be read. */
    default void onLaterError(String key) {
    }
}
