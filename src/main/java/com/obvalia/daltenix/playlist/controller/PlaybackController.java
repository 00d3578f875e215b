/*
 * Turns player status callbacks into an integer playback state, passes each change to registered
 * StateListener objects, and drives a main-thread ticker that reports position and duration to a
 * view. play registers this controller with the player for the url before starting it. Every
 * onStatusChanged then updates state, notifies listeners in registration order, restarts or stops
 * the ticker, and retries any deferred seek. A seek asked for outside states 2 and 3 is kept in
 * pendingSeek and applied on a later status change. The ticker runs only while a view is set,
 * still referenced, and attached is true.
 */
package com.obvalia.daltenix.playlist.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.web.PlayerStatus;
import cn.cydevex.web.WebUtils;
import cn.cydevex.web.WebUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class PlaybackController implements WebUtils2.StatusListener {

    private final WebUtils player;
    /**
     * Soft reference, so the view may be reclaimed under memory pressure; the ticker and
     * refreshTicker treat a cleared reference the same as no view.
     */
    public SoftReference<PlaybackView> viewRef;
    // 0 idle, 1 preparing, 2 playing, 3 paused, 4 completed, 5 failed
    private int state = 0;
    public final ArrayList<StateListener> listeners = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requested seek as a fraction of the duration, or -1 for none; for example 0.25 with a
     * duration of 200000 seeks to 50000.
     */
    private float pendingSeek = -1f;
    private boolean attached;

    /**
     * Runs on the main looper and stops re-posting itself only when no view is reachable; any
     * other stop is done by refreshTicker.
     */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            PlaybackView view = viewRef == null ? null : viewRef.get();
            if (view == null) return;
            if (isPlaying()) {
                int pos = player.getCurrentPosition();
                int dur = player.getDuration();
                // Ticks re-post themselves every 60 ms until refreshTicker removes them or the
                // view is cleared, so callbacks continue while paused (state 3 counts as playing).
                view.onProgress(pos, dur);
            } else if (pendingSeek != -1f){
                view.onSeekProgress(pendingSeek);
            }
            handler.postDelayed(this, 60);
        }
    };

    public PlaybackController(@NotNull WebUtils player) {
        this.player = player;
    }

    /**
     * Removing before posting keeps at most one ticker queued, so repeated calls restart the 60 ms
     * cycle instead of adding parallel ones.
     */
    private void refreshTicker() {
        if (viewRef == null || viewRef.get() == null) {
            handler.removeCallbacks(progressTicker);
            return;
        }

        if (attached){
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        } else {
            handler.removeCallbacks(progressTicker);
        }
    }

    public void reset() {
        player.reset();
    }

    public int getState() {
        return state;
    }

    public boolean isActive() {
        return state == 1 || state == 2;
    }

    public boolean isPlaying() {
        return state == 2 || state == 3;
    }

    public boolean isPreparing() {
        return state == 1;
    }

    /**
     * State 3 counts here as well as in isPlaying.
     */
    public boolean isStopped() {
        return state == 0 || state == 5
                || state == 3 || state == 4;
    }

    public void pause() {
        if (isActive())
            player.pause();
    }

    public void play(Context context, String url) {
        player.registerListener(url, this);
        player.play(context, url);
    }

    /**
     * Because isStopped is tested first, a paused controller (state 3) goes through play again
     * rather than a resume call; states 1 and 2 pause, and every other state plays.
     */
    public void togglePlay(Context context, String url) {
        if (isStopped()) {
            play(context, url);
        } else if (isActive()) {
            pause();
        }
    }

    /**
     * Duplicates are ignored, so a listener is notified once per change.
     */
    public void addStateListener(StateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void onStatusChanged(PlayerStatus status) {
        switch (status) {
            case kPreparing:
                state = 1;
                break;
            case kPlaying:
                state = 2;
                break;
            case kPause:
                // Only a pause that arrives while playing becomes paused; from any other state it
                // drops to idle.
                state = (state == 2) ?
                        3 : 0;
                break;
            case kIdle:
                // Completion is reported only when the player goes idle straight from state 2;
                // otherwise a player error gives 5 and anything else 0.
                if (state == 2
                        && player.isPlayCompleted())
                    state = 4;
                else if (player.hasPlayError())
                    state = 5;
                else
                    state = 0;
                break;
        }

        // Listeners run even when the status matched no case and the state stayed the same.
        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }

        refreshTicker();
        // If playback is now in state 2 or 3 the deferred seek is performed and cleared; otherwise
        // it is stored again unchanged.
        seekTo(pendingSeek);
    }

    public void seekTo(float v) {
        if (!isPlaying()) {
            pendingSeek = v;
        } else {
            // -1 means no seek to perform; pendingSeek is cleared either way.
            if (v != -1f) {
                player.seekTo((int) (player.getDuration() * v));
                refreshTicker();
            }
            pendingSeek = -1f;
        }
    }

    /**
     * Changes state without notifying listeners or touching the ticker.
     */
    protected void setState(int state) {
        this.state = state;
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface PlaybackView {
        void onProgress(int position, int duration);
        void onSeekProgress(float progress);
    }

    public void setAttached(boolean isAttached) {
        attached = isAttached;
        refreshTicker();
    }

    public void setView(PlaybackView view) {
        // Passing null wraps a null reference, which makes refreshTicker remove the ticker.
        viewRef = new SoftReference<>(view);
        refreshTicker();
    }

    public void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }
}
