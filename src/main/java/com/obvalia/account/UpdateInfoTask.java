package com.obvalia.account;

/**
 * Refresh of the account's info from the server; the listener gets its result.
 */
public class UpdateInfoTask {
    public interface OnUpdateListener {
        void onResult(boolean success, String message);
    }
}
