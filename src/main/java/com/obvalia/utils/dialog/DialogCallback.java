package com.obvalia.utils.dialog;

/**
 * Lifecycle notifications for a dialog.
 */
public interface DialogCallback {
    void onCreated();

    void onShown();

    void onDismissed();

    void onDestroyed();
}
