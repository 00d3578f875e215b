/*
 * Holds at most one StatusListener and forwards PlaylistPlayer's state codes to it. Setting a new
 * listener replaces the old one, and setting null turns forwarding off.
 */
package com.obvalia.daltenix.playlist.controller;

public class PlayStatusNotifier {

    private static PlayStatusNotifier instance;
    private StatusListener listener;

    private PlayStatusNotifier() {

    }

    public static PlayStatusNotifier getInstance() {
        if (instance == null) {
            synchronized (PlaylistPlayer.class) {
                if (instance == null) {
                    instance = new PlayStatusNotifier();
                }
            }
        }
        return instance;
    }

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    /**
     * Called from PlaylistPlayer.onStatusChanged with getState(); does nothing when no listener is
     * set.
     */
    public void notifyStatus(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }


    public interface StatusListener {
        void onStateChanged(int state);
    }
}
