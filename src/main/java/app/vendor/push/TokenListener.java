package app.vendor.push;

/** Told the device token that a phone maker's push service gave this app. */
public interface TokenListener {
    void onTokenReceived(String token);
}
