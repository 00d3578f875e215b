package com.obvalia.account.onekey;

import com.chuanglan.shanyan_sdk.d.a_2;

import sdk.core.account.auth.AuthPageHelper;

/**
 * The carrier one-tap log-in as the account screens use it: opens the carrier SDK's page for the
 * phone number and turns the SDK's answers into Callback calls.
 */
public class OneKeyLoginManager {

    public interface Callback {
        void onStart(int code, String message);

        void onError(int code, String message);

        void onPageShown(int action, String from);

        void onCancel(int code, String message);

        void onClose(int code, String message);

        void onPhoneSuccess(String phone);

        void onPhoneFail(String data);
    }

    /**
     * Asks the carrier SDK's auth page for the phone number. uiConfig (the bind page's look) is not
     * passed on: the auth page takes its look as ShanYanUIConfig.
     */
    public static void getPhoneNumber(final Callback callback, a_2 uiConfig) {
        AuthPageHelper.openLoginAuth(new AuthPageHelper.AuthCallback() {
            @Override
            public void onGetPhoneFailed(String msg) {
                callback.onPhoneFail(msg);
            }

            @Override
            public void onMessage(int code, String msg) {
                callback.onStart(code, msg);
            }

            @Override
            public void onOpenAuthFailed(int code, String msg) {
                callback.onError(code, msg);
            }

            @Override
            public void onAuthPageShown(int code, String msg) {
                callback.onPageShown(code, msg);
            }

            @Override
            public void onAuthCancel(int code, String msg) {
                callback.onCancel(code, msg);
            }

            @Override
            public void onLoginFailed(int code, String result) {
                callback.onError(code, result);
            }

            @Override
            public void onLoginSuccess(String token, String processId) {
                // The SDK hands over a token for the verified number.
                callback.onPhoneSuccess(token);
            }
        }, null, null);
    }

    /** Closes the carrier SDK's page. */
    public static void dismiss() {
        AuthPageHelper.finishAuthPage();
    }
}
