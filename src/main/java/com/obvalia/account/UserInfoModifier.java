package com.obvalia.account;

/**
 * Changes of the user's profile fields; each change reports to a Callback.
 */
public class UserInfoModifier {
    public interface Callback {
        void onResult(boolean success, String message);
    }
}
