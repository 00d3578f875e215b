package com.obvalia.account;

/**
 * Log-in by phone and password; the account reports its result to an OnLoginListener.
 */
public class LoginTask {
    public interface OnLoginListener {
        void onLoginResult(boolean success, int error, String message, boolean isNewUser, int userType);
    }
}
