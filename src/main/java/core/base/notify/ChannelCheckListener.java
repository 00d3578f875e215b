package core.base.notify;

/**
 * Hears whether a vendor push channel is switched on in the app's online config.
 */
public interface ChannelCheckListener {
    /** The config is not loaded yet; an answer may follow through onChannelEnabled. */
    void onError(String channel);

    /** The config that was awaited could not tell (no answer will follow). */
    void onLaterError(String channel);

    /** The answer from the config that was already loaded. */
    void onChannelOn(String channel, boolean isOn);

    /** The answer from a config that arrived after the check. */
    void onChannelEnabled(String channel, boolean isEnabled);
}
