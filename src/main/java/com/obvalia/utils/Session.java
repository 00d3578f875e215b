package com.obvalia.utils;

/**
 * The signed-in session as the IM and profile code see it: the user's own id. Listeners hear
 * when the session changes (log-in, log-out, another account).
 */
public interface Session {
    long getSelfId();

    interface SessionListener {
        default void onSessionChanged() {
            onReload();
        }

        /**
         * The older name of onSessionChanged.
         */
        default void onReload() {
            reloadMessages();
        }

        /**
         * The message lists' name of onSessionChanged.
         */
        default void reloadMessages() {
        }
    }
}
