package remote.config.flag;

/** Hears a feature flag's value: now, and again whenever the online config changes. */
public interface FeatureFlagListener {
    void onValueLoaded(String key, boolean newValue);
}
