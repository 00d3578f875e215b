package app.vendor.push;

/**
 * Passes the token that a maker's push service delivers to the listener set by the app
 * (PushBindManager, which binds it to the account).
 */
public class ThirdPushManager {
    private static final ThirdPushManager instance = new ThirdPushManager();

    private volatile TokenListener tokenListener;

    public static ThirdPushManager getInstance() {
        return instance;
    }

    public void setTokenListener(TokenListener listener) {
        this.tokenListener = listener;
    }

    /** Called by the maker's push receiver with a new token. */
    public void onTokenReceived(String token) {
        TokenListener listener = tokenListener;
        if (listener != null) {
            listener.onTokenReceived(token);
        }
    }
}
