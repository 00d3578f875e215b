package lib.common.config;

/** Hears the value of a remote switch. */
public interface SwitchCallback {
    /** The switch could not be read. */
    void onError(String key);

    /** The switch could not be read now; a later read failed too. */
    void onLaterError(String key);

    void onResult(String key, boolean on);

    /** The switch's value changed after the first result. */
    void onUpdated(String key, boolean on);
}
