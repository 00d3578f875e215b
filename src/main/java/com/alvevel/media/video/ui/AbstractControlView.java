/*
 * Base class for control overlays that relays user actions and play state. Each action goes to the
 * single action listener and then to each entry of an internal listener list. Layout changes, play
 * status and visibility are also forwarded to getBaseView, which is null here unless a subclass
 * overrides it. switchState shows, hides or toggles the overlay and, while playing, schedules an
 * automatic hide after 3 seconds. When a wrapper view is set, switching is handed to it entirely.
 */
package com.alvevel.media.video.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.video.proxy.VideoProxyListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractControlView extends ConstraintLayout implements VideoProxyListener {
    /**
     * Snapshot handed in by setPlayStatus; subclasses read position, duration and playing from it.
     */
    public static class PlayStatus {
        public int position;
        public int duration;
        public boolean playing;
    }

    /**
     * Holds the last View visibility constant applied, so 0 means VISIBLE. It starts at 0, so the
     * first toggle hides the overlay.
     */
    private int visibilityState = 0;
    private AbstractControlView wrapperView;

    private VideoProxyListener actionListener;
    /**
     * Posted by switchState(2) while playing; hides the controls when it runs.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            switchState(1);
        }
    };

    private PlayStatus playStatus = new PlayStatus();

    private List<VideoProxyListener> listeners = new ArrayList<>();

    public AbstractControlView(Context context) {
        super(context);
    }

    public AbstractControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideTask);
    }

    /**
     * Applies the state to the base view first, then to this view through the subclass, then
     * records it for toggling.
     */
    private void updateVisibility(int state) {
        if (getBaseView() != null) {
            getBaseView().setViewVisibility(state);
        }
        setViewVisibility(state);
        visibilityState = state;
    }

    public void setOnActionListener(VideoProxyListener actionListener) {
        this.actionListener = actionListener;

        if (getBaseView() != null) {
            getBaseView().setOnActionListener(actionListener);
        }
    }

    public void setFullScreenLayout() {
        if (getBaseView() != null) {
            getBaseView().setFullScreenLayout();
        }
    }

    public void setNormalLayout() {
        if (getBaseView() != null) {
            getBaseView().setNormalLayout();
        }
    }

    private void notifyPlayPause() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onPlayPauseClick();
        }
    }

    private void notifyClose() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onClose();
        }
    }

    private void notifyProgress(float value) {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onVolumeChanged(value);
        }
    }

    private void notifyFullScreen() {
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            listeners.get(i).onRelease();
        }
    }

    public void onPlayStarted() {
        if (getBaseView() != null) {
            getBaseView().onPlayStarted();
        }
    }

    @Override
    public void onPlayPauseClick() {
        if (actionListener != null) {
            actionListener.onPlayPauseClick();
        }

        notifyPlayPause();
    }

    @Override
    public void onRelease() {
        if (actionListener != null) {
            actionListener.onRelease();
        }

        notifyFullScreen();
    }

    @Override
    public void onClose() {
        if (actionListener != null) {
            actionListener.onClose();
        }

        notifyClose();
    }

    @Override
    public void onVolumeChanged(float value) {
        if (actionListener != null) {
            actionListener.onVolumeChanged(value);
        }

        notifyProgress(value);
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setWrapperView(AbstractControlView wrapperView) {
        this.wrapperView = wrapperView;
    }

    /**
     * 切换状态
     *
     * @param state 0 toggle, 1, hide, 2, show
     */
    public void switchState(int state) {
        if (wrapperView != null) {
            wrapperView.switchState(state);
            return;
        }

        // Hiding also cancels any pending hide.
        if (state == 1) {
            updateVisibility(INVISIBLE);
            removeCallbacks(hideTask);
        } else if (state == 2) {
            updateVisibility(VISIBLE);
            // Each show cancels the previous timer, so the 3 second countdown restarts from the
            // latest show. Nothing is scheduled while paused.
            removeCallbacks(hideTask);

            if ((getPlayStatus() != null) && getPlayStatus().playing) {
                postDelayed(hideTask, 3 * 1000);
            }
        } else if (state == 0) {
            // A shown overlay has visibilityState 0 and so hides; an invisible one shows.
            if (visibilityState == 0) {
                this.switchState(1);
            } else {
                this.switchState(2);
            }
        }
    }

    public void toggleControls() {
        switchState(0);
    }

    /**
     * Returns null here, so every forwarding to a base view is skipped unless a subclass overrides
     * this.
     */
    public AbstractControlView getBaseView() {
        return null;
    }

    abstract public void updatePlayStatus(PlayStatus playStatus);

    abstract public void setViewVisibility(int visibility);

    /**
     * Replaces the stored status that switchState and updatePlayIcon read, forwards it, then lets
     * the subclass redraw.
     */
    public void setPlayStatus(PlayStatus playStatus) {
        this.playStatus = playStatus;

        if (getBaseView() != null) {
            getBaseView().setPlayStatus(playStatus);
        }

        updatePlayStatus(playStatus);
    }
}
