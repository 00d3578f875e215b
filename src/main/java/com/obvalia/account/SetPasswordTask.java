package com.obvalia.account;

/**
 * Change of the user's password; the account reports its result to the listener.
 */
public class SetPasswordTask {
    public interface OnSetPasswordListener {
        void onSetPasswordResult(boolean success, String message);
    }
}
