package com.obvalia.utils.dialog;

/**
 * Told when a dialog opened on the caller's behalf is shown and when it goes away.
 */
public interface DialogVisibilityListener {
    void onShow();

    void onDismiss();
}
