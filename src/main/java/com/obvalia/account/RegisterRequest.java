package com.obvalia.account;

/**
 * Registration with phone, verify code and password; the listener gets its result.
 */
public class RegisterRequest {
    public interface RegisterListener {
        void onRegisterResult(boolean success, String errorMessage);
    }
}
