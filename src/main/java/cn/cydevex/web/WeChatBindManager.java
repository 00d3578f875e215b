package cn.cydevex.web;

/**
 * Binds the signed-in account to a WeChat account. The app's manager (a subclass) asks WeChat
 * for the user's consent, swaps the code for a token and binds; the callback hears the end.
 */
public abstract class WeChatBindManager {

    /** The one manager of the app (set by the subclass's getInstance). */
    protected static WeChatBindManager instance;

    public interface BindCallback {
        void onSuccess();

        void onFailed(String message);

        /** The user did not give WeChat's consent, or the token could not be had. */
        void onAuthFailed();
    }

    public abstract void startBind(BindCallback callback);
}
