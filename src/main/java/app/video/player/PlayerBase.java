/*
 * Holds one listener per event kind for VideoPlayer implementations and gives them protected
 * notify methods to call. Each setter replaces the previous listener; nothing is queued or
 * chained. A notify method does nothing when its listener is null; notifyError and notifyInfo then
 * return false, and otherwise return what the listener returns. clearListeners drops all six at
 * once, which ExoVideoPlayer.release relies on.
 */
package app.video.player;

public abstract class PlayerBase implements VideoPlayer {
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    public final void setPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public final void setSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public final void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public final void setInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public final void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public final void setVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    protected final void notifyCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }
    /**
     * A false result means nobody handled the error; ExoVideoPlayer does not look at the result.
     */
    protected final boolean notifyError(int what, int extra) {
        return errorListener != null && errorListener.onError(this, what, extra);
    }
    protected final boolean notifyInfo(int what, int extra){
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    protected final void notifyPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    protected final void notifySeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    /**
     * The aspect arguments pass through unchanged; ExoVideoPlayer always sends 1 and 1.
     */
    protected final void notifyVideoSizeChanged(int videoWidth, int videoHeight, int widthAspectRatio, int heightAspectRatio){
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(this, videoWidth, videoHeight, widthAspectRatio, heightAspectRatio);
        }
    }
    /**
     * Public, so any holder of the player can detach every callback, including the wrappers
     * VideoProxy installs in its constructor.
     */
    public void clearListeners(){
        preparedListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeListener = null;
        errorListener = null;
        infoListener = null;
    }



}
