package com.obvalia.utils;

/**
 * The result of a QR-code log-in, as an event: its type is the result.
 */
public class AuthEvent extends Event {
    public AuthEvent(Object result) {
        super(result);
    }

    public Object getResult() {
        return getType();
    }
}
