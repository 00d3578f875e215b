package com.alvevel.phonics.flutter;

/**
 * Completion callback for a component install: true with null, or false with the cause.
 */
interface PhComponentHandleListener {
    void handleResult(Boolean success, Exception exception);
}
