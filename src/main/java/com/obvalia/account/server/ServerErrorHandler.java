package com.obvalia.account.server;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes server error codes of account requests to the listeners that wait for them.
 */
public class ServerErrorHandler {
    public interface ErrorListener {
        void onError(int code, String message);
    }

    private static final CopyOnWriteArrayList<ErrorListener> listeners = new CopyOnWriteArrayList<>();

    public static void addErrorListener(ErrorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeErrorListener(ErrorListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener of a server error.
     */
    public static void dispatchError(int code, String message) {
        for (ErrorListener listener : listeners) {
            listener.onError(code, message);
        }
    }
}
