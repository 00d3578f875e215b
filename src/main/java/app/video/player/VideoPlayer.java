/*
 * Defines a MediaPlayer-like contract covering the data source, prepare, transport controls,
 * output surface and six callback listener types. Callers set a data source, then call prepare or
 * prepareAsync, and start after the prepared callback. ExoVideoPlayer implements it through
 * PlayerBase. onInfo and onError return a boolean meaning handled, which PlayerBase passes back
 * from notifyInfo and notifyError.
 */
package app.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface VideoPlayer {
   public interface  OnPreparedListener{
       void onPrepared(VideoPlayer  player);
   }
    public interface  OnSeekCompleteListener{
        void onSeekComplete(VideoPlayer  player);
    }

    public interface  OnVideoSizeChangedListener{
        /**
         * ExoVideoPlayer reports the raw frame width and height here, with 1 and 1 for the aspect
         * arguments.
         */
        void onVideoSizeChanged(VideoPlayer  player, int width, int height, int widthAspectRatio, int heightAspectRatio);
    }
    public interface  OnCompletionListener{
        void onCompletion(VideoPlayer player);
    }
    public interface  OnInfoListener{
        boolean onInfo(VideoPlayer player, int what, int extra);
    }
    public interface  OnErrorListener{
        boolean  onError(VideoPlayer player, int what, int extra);
    }
    void release();
    void reset();
    void setDataSource(Context context, Uri uri);
    void prepare();
    void prepareAsync();
    void start();
    void stop();
    void pause();
    /**
     * Time is in milliseconds, as ExoPlayer's seekTo expects.
     */
    void seekTo(long time);
    long getDuration();
    long getCurrentPosition();
    boolean isPlaying();
    void setSurface(Surface surface);
    void setDisplay(SurfaceHolder holder);
    void setLooping(boolean looping);
    void setVolume(float leftVolume, float rightVolume);
    int getVideoHeight();
    int getVideoWidth();

    void setPreparedListener(OnPreparedListener listener);
    void setSeekCompleteListener(OnSeekCompleteListener listener);
    void setVideoSizeChangedListener(OnVideoSizeChangedListener listener);
    void setCompletionListener(OnCompletionListener listener);
    void setInfoListener(OnInfoListener listener);
    void setErrorListener(OnErrorListener listener);
}
