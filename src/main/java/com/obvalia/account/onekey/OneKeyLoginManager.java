package com.obvalia.account.onekey;

/**
 * Stand-in for the carrier one-tap log-in SDK, which cannot be had here: asking for the phone
 * number always fails at once with onError, so the app falls back to its other log-ins.
 */
public class OneKeyLoginManager {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public interface Callback {
        void onStart(int code, String message);

        void onError(int code, String message);

        void onPageShown(int action, String from);

        void onCancel(int code, String message);

        void onClose(int code, String message);

        void onPhoneSuccess(String phone);

        void onPhoneFail(String data);
    }

    public static void getPhoneNumber(Callback callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_AVAILABLE, "one-tap log-in is not available");
        }
    }

    /** The same with the look of the one-tap page; it is never shown. */
    public static void getPhoneNumber(Callback callback, com.chuanglan.shanyan_sdk.d.a_2 uiConfig) {
        getPhoneNumber(callback);
    }

    /**
     * Closes the one-tap page; there is none to close.
     */
    public static void dismiss() {
    }
}
