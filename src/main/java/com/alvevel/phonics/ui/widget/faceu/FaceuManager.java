package com.alvevel.phonics.ui.widget.faceu;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The face-effect state of the AI camera. The effect runs while a camera view is attached and
 * drawing (ready), face tracking allows it (enabled), the page has not paused it and the user is
 * speaking; each change between running and stopped is reported to the status listener.
 */
public class FaceuManager {

    public interface StatusListener {
        void onStart();

        void onStop();
    }

    private static volatile FaceuManager instance;

    private WeakReference<View> viewRef = new WeakReference<>(null);
    private StatusListener statusListener;
    private boolean enabled = true;
    private boolean ready;
    private boolean paused;
    private boolean userSpeaking;
    private boolean running;
    private String prompt;

    private FaceuManager() {
    }

    public static FaceuManager getInstance() {
        if (instance == null) {
            synchronized (FaceuManager.class) {
                if (instance == null) {
                    instance = new FaceuManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null view detaches the current one, which stops the effect.
     */
    public void attachView(View view) {
        viewRef = new WeakReference<>(view);
        update();
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
        update();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        update();
    }

    public void setUserSpeaking(boolean speaking) {
        this.userSpeaking = speaking;
        update();
    }

    /**
     * The name the effect addresses the child by.
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    private void update() {
        boolean shouldRun = viewRef.get() != null && ready && enabled && !paused && userSpeaking;
        if (shouldRun == running) {
            return;
        }
        running = shouldRun;
        StatusListener listener = statusListener;
        if (listener != null) {
            if (shouldRun) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }
    }
}
