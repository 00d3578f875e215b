package com.obvalia.account;

/**
 * Change of the user's nickname; the account reports its result to the listener.
 */
public class ModifyNickNameTask {
    public interface OnModifyNickNameListener {
        void onModifyResult(boolean success, String errorMessage);
    }
}
