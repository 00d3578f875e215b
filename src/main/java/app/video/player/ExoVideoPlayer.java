/*
 * Adapts ExoPlayer to the MediaPlayer-style VideoPlayer contract and turns ExoPlayer callbacks
 * into PlayerBase notifications. setDataSource only builds a progressive MediaSource. prepareAsync
 * creates the ExoPlayer on first use, attaches any stored surface or view, and loads the source
 * paused; prepare reloads the source on a player that already exists. The inner listener reports
 * prepared on the first rendered frame after each prepare, gated by the shared pendingFirstFrame
 * flag, and pairs buffering start and end info events. stop and release discard the ExoPlayer, so
 * only a later prepareAsync builds a fresh one.
 */
package app.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

public class ExoVideoPlayer extends PlayerBase {
    /**
     * Surface from setSurface or setDisplay, kept so it can be attached when the ExoPlayer is
     * built later.
     */
    private Surface surface;
    private TextureView textureView;
    private SurfaceView surfaceView;
    /**
     * True while the next rendered frame should count as prepared; both prepare paths, reset and
     * the inner listener read or write it.
     */
    private boolean pendingFirstFrame;
    /**
     * Set by onVideoSizeChanged; stays 0 until the first size report and goes back to 0 on reset.
     */
    private int videoHeight;
    private int videoWidth;
    private Context appContext;
    /**
     * Read only when a source is loaded, so a change takes effect at the next prepare or
     * prepareAsync.
     */
    private boolean looping;
    private MediaSource mediaSource;
    private final DataSource.Factory dataSourceFactory;
    private String sourceUri;
    private ExoPlayer exoPlayer;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private ExoEventListener eventListener;

    /**
     * Keeps the application context rather than the one passed in; the ExoPlayer and track
     * selector are built from it later.
     */
    public ExoVideoPlayer(Context context) {
        looping = false;
        appContext = context.getApplicationContext();
        new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exoplayer"));
        // HTTP and HTTPS reads go through a factory with 8-second connect and read timeouts that
        // follows redirects between http and https; DefaultDataSourceFactory also serves local
        // schemes such as file and content.
        dataSourceFactory = (new DefaultDataSourceFactory(context, null,
                (new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "exoplayer"))
                        .setConnectTimeoutMs(8000).setReadTimeoutMs(8000)
                        .setAllowCrossProtocolRedirects(true))));
        eventListener = new ExoEventListener();

    }

    /**
     * Util.inferContentType classifies the URI, and only CONTENT_TYPE_OTHER (plain progressive
     * files such as mp4) gets a source. A URI it reads as DASH, HLS or SmoothStreaming, for
     * example one ending in .m3u8, throws IllegalStateException. VideoProxy's open and prepareUrl
     * catch that and report it as an error.
     */
    private MediaSource createMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.CONTENT_TYPE_OTHER:
                return (new ProgressiveMediaSource.Factory(dataSourceFactory)).createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    /**
     * Before an ExoPlayer exists the view is only stored. prepare and prepareAsync attach it later
     * by calling this method again with the stored view.
     */
    public void setSurfaceView(SurfaceView surfaceView){
        if (exoPlayer  != null){
            exoPlayer.clearVideoSurfaceView(this.surfaceView);
            // 将播放器目标移除后再设置新的
            exoPlayer.setVideoSurfaceView(surfaceView);
            Log.d("VideoDev","exoplayer surface setSurfaceView "+surfaceView);
        }
        // Assigned only after the ExoPlayer calls, because clearVideoSurfaceView needs the
        // previous view.
        this.surfaceView = surfaceView;
    }
    public void setTextureView(TextureView textureView){
        if (exoPlayer != null){
            exoPlayer.clearVideoTextureView(this.textureView);
            // 将播放器目标移除后再设置新的
            exoPlayer.setVideoTextureView(textureView);
            Log.d("VideoDev","exoplayer surface setTextureView "+textureView);

        }
        this.textureView = textureView;
    }


    /**
     * Clears only local fields; the ExoPlayer and its loaded source stay as they are. Because
     * pendingFirstFrame is re-armed, the next rendered frame is reported as prepared again.
     */
    public void reset() {
        pendingFirstFrame = true;
        surface = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
    /**
     * Stored even when there is no player, so prepareAsync can attach it.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (exoPlayer != null) {
            exoPlayer.setVideoSurface(surface);
        }
    }

    /**
     * A null holder detaches video output by passing a null surface on.
     */
    public void setDisplay(SurfaceHolder holder) {
        if(holder == null) {
            setSurface(null);
        } else {
            this.setSurface(holder.getSurface());
        }

    }

    /**
     * Only builds the MediaSource; nothing reaches ExoPlayer until prepare or prepareAsync. An
     * unsupported URI throws here, before any player state changes.
     */
    public void setDataSource(Context context, Uri uri) {
        sourceUri = uri.toString();
        mediaSource = createMediaSource(uri);
    }

    public long getCurrentPosition() {
        return exoPlayer == null ? 0L : exoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return exoPlayer == null ? 0L : exoPlayer.getDuration();
    }

    public boolean isPlaying() {
        if (exoPlayer == null) {
            return false;
        }
        int state = exoPlayer.getPlaybackState();
        Log.d("VideoDev", "exoplayer isPlaying state:" + state );
        // States 2 and 3 are Player.STATE_BUFFERING and STATE_READY. Buffering while set to play
        // therefore counts as playing, while paused, idle and ended do not.
        return (state == 2 || state == 3) && exoPlayer.getPlayWhenReady();
    }

    public void setLooping(boolean isLooping) {
        looping = isLooping;
    }

    public int getVideoWidth() {
        return videoWidth;
    }


    public void seekTo(long time) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.seekTo(time);
    }

    /**
     * ExoPlayer takes a single volume for all channels, so leftVolume is the value applied;
     * VideoProxy passes the same value for both.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(leftVolume);
        }
    }

    public void pause() {
        if (exoPlayer == null) {
            return;
        }

        // Clearing playWhenReady keeps the loaded source and position; start sets it again to
        // resume.
        exoPlayer.setPlayWhenReady(false);
    }

    public void start() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Releases the ExoPlayer outright rather than stopping it. Afterwards position and duration
     * read 0, isPlaying is false, prepare does nothing, and only prepareAsync can build a new
     * player. Unlike release, the listeners stay registered.
     */
    public void stop() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.release();
        exoPlayer = null;
    }

    /**
     * Reloads mediaSource on the existing ExoPlayer after reattaching any stored output. With no
     * player, as after stop or release, it does nothing. playWhenReady is left unchanged.
     */
    public void prepare() {
        if (exoPlayer != null) {
            if (surface != null) {
                exoPlayer.setVideoSurface(surface);
            }
            if (textureView!= null){
                setTextureView(textureView);
            }

            if (surfaceView != null) {
                setSurfaceView(surfaceView);
            }

            // LoopingMediaSource repeats its child indefinitely, so looped playback does not reach
            // STATE_ENDED and no completion is reported.
            if (looping) {
                LoopingMediaSource mediaSourceWrapper = new LoopingMediaSource(mediaSource);
                exoPlayer.setMediaSource(mediaSourceWrapper);
                exoPlayer.prepare();
            } else {
                exoPlayer.setMediaSource(mediaSource);
                exoPlayer.prepare();
            }
            // Re-armed so the first callback to onRenderedFirstFrame() after this fires onPrepared again. This is how
            // VideoProxy learns that a switched source is ready.
            pendingFirstFrame = true;

        }
    }

    /**
     * On the first call it builds the ExoPlayer with an adaptive track selector and an EventLogger
     * for debug logs, and registers eventListener so callbacks reach PlayerBase. It loads the
     * source the same way prepare does. The differences are that it creates the player when
     * missing and forces playWhenReady to false, so playback begins only when start is called,
     * which VideoProxy does from its prepared callback.
     */
    public void prepareAsync() {
        if (exoPlayer == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(appContext).build();
            trackSelector = new DefaultTrackSelector(appContext, trackSelectionFactory);

            trackSelector.setParameters(trackSelectorParameters);
            exoPlayer = new ExoPlayer.Builder(appContext).setTrackSelector(trackSelector).build();
            exoPlayer.addListener(eventListener);
            exoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        }
        // Output that was set before the player existed is attached now.
        if (surface != null) {
            exoPlayer.setVideoSurface(surface);
        }
        if (textureView!= null){
            setTextureView(textureView);
        }
        if (surfaceView != null) {
            setSurfaceView(surfaceView);
        }
        if (looping) {
            LoopingMediaSource mediaSourceWrapper = new LoopingMediaSource(mediaSource);
            exoPlayer.setMediaSource(mediaSourceWrapper);
                exoPlayer.prepare();
        } else {
            exoPlayer.setMediaSource(this.mediaSource);
            exoPlayer.prepare();
        }
        // Loaded paused; pendingFirstFrame is re-armed so the next rendered frame fires
        // onPrepared.
        exoPlayer.setPlayWhenReady(false);
        pendingFirstFrame = true;
    }

    /**
     * Also drops every PlayerBase listener, so VideoProxy's wrappers get no callbacks until its
     * set*Listener methods run again. A fresh ExoEventListener replaces the old one, so its
     * buffering flag starts cleared for a later prepareAsync.
     */
    public void release() {
        this.reset();
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer.removeListener(eventListener);
            eventListener = new ExoEventListener();
            exoPlayer = null;
        }
        clearListeners();

    }

    /**
     * Translates ExoPlayer events into PlayerBase notify calls; it reads and writes the outer
     * pendingFirstFrame and exoPlayer fields.
     */
    private class ExoEventListener  implements Player.Listener {
        /**
         * True between a BUFFERING_START and its matching BUFFERING_END info, so repeated
         * BUFFERING states send START only once.
         */
        private boolean buffering = false;
        public ExoEventListener() {
        }


        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Only seek discontinuities are reported. Automatic transitions, such as a looped
            // source wrapping back to its start, are ignored.
            if (reason != Player.DISCONTINUITY_REASON_SEEK) {
                return;
            }
            Log.d("VideoDev", "player state onSeekProcessed");
            notifySeekComplete();
        }

        /**
         * Fires onPrepared at most once per prepare. pendingFirstFrame is set again by prepare,
         * reset and state 1 in onPlayerStateChanged().
         */
        public void onRenderedFirstFrame() {
            if (pendingFirstFrame) {
                notifyPrepared();
                pendingFirstFrame = false;
                Log.d("VideoDev", "player state first exo frame");
            }

        }

        /**
         * Always reports what 1 with the error type (else errorCode) as extra. VideoProxy tries a
         * backup address when extra is 0.
         */
        public void onPlayerError(PlaybackException error) {
            notifyError(1, error instanceof ExoPlaybackException ? ((ExoPlaybackException) error).type : error.errorCode);
        }

        public void onSurfaceSizeChanged(int width, int height) {
        }

        public void onVideoSizeChanged(VideoSize videoSize) {
            int width = videoSize.width;
            int height = videoSize.height;
            int unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
            float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
            Log.d("VideoDev", "player state onVideoSizeChanged frame width:" + width
                    + " height:" + height + " unappliedRotationDegrees:" + unappliedRotationDegrees
                    + " pixelWidthHeightRatio:" + pixelWidthHeightRatio);
            videoWidth = width;
            // Height is divided by the pixel aspect ratio while width is kept: 1920x1080 with
            // ratio 1.0 keeps 1080, and with ratio 1.5 it becomes 720. The listener still gets the
            // raw frame height with a fixed 1:1 aspect.
            videoHeight = (int)((float)height / pixelWidthHeightRatio);
            notifyVideoSizeChanged(width, height, 1, 1);
            // Rotation the renderer did not apply is passed on as info code 10001, with the
            // degrees as extra.
            if(unappliedRotationDegrees > 0) {
                notifyInfo(10001, unappliedRotationDegrees);
            }

        }

        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("VideoDev", "player state exo :" + playbackState);
            // Closes an open buffering episode when the state becomes READY or ENDED. For example,
            // READY, BUFFERING, BUFFERING, READY yields one START and one END, each with the
            // buffered percentage at that moment as extra.
            if (buffering && (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)) {
                if (exoPlayer != null) {
                    notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, exoPlayer.getBufferedPercentage());
                }

                buffering = false;
            }

            switch (playbackState) {
                case Player.STATE_IDLE:
                    // Back in idle, the next first frame counts as a new prepare.
                    pendingFirstFrame = true;
                    Log.d("VideoDev", "exoplayer state idle");
                    break;
                case Player.STATE_BUFFERING:
                    Log.d("VideoDev", "exoplayer state buffering");
                    if (exoPlayer != null && !buffering) {
                        notifyInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, exoPlayer.getBufferedPercentage());
                    }

                    buffering = true;
                    break;
                case Player.STATE_READY:
                    Log.d("VideoDev", "exoplayer state ready " + playWhenReady);
                    break;
                case Player.STATE_ENDED:
                    Log.d("VideoDev", "exoplayer state ended");
                    // Each call carrying STATE_ENDED forwards a completion, which VideoProxy's
                    // wrapper turns into PLAYBACKCOMPLETED.
                    notifyCompletion();
            }

        }
        public void onTracksChanged(Tracks tracks) {

        }

        public void onRepeatModeChanged(int repeatMode) {

        }

    }
}
