package cn.cydevex.web;

import android.content.Context;

/**
 * A player of its own (WebUtils is the app's shared one): plays one url, a number of extra times
 * when asked, and tells its listener the status.
 */
public class AudioPlayer extends WebUtils {

    public interface StateListener {
        void onStateChanged(PlayerStatus status);
    }

    private StateListener stateListener;
    private int loopsLeft;

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** Plays the url, then loopCount more times. */
    public void play(final Context context, final String url, int loopCount) {
        if (url == null) {
            return;
        }
        loopsLeft = Math.max(0, loopCount);
        addListener(url, new WebUtils2.StatusListener() {
            @Override
            public void onStatusChanged(PlayerStatus status) {
                if (stateListener != null) {
                    stateListener.onStateChanged(status);
                }
                if (status == PlayerStatus.kIdle && isPlayCompleted() && loopsLeft > 0) {
                    loopsLeft--;
                    play(context, url);
                }
            }
        });
        play(context, url);
    }
}
