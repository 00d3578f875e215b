package app.video.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.h0.g_2;
import com.google.android.exoplayer2.h_2;
import com.google.android.exoplayer2.i0.o;
import com.google.android.exoplayer2.source.t;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.upstream.k_2;
import com.google.android.exoplayer2.upstream.n;
import com.google.android.exoplayer2.upstream.p;
import com.google.android.exoplayer2.upstream.r;
import com.google.android.exoplayer2.util.e0;

/**
 * Until prepareAsync builds the player, exoPlayer is null, so most calls are ignored or return 0
 * or false. Surface, views and looping are remembered and applied again on every prepare.
 */
public class ExoVideoPlayer extends PlayerBase {
    private Surface surface;
    private TextureView textureView;
    private SurfaceView surfaceView;
    private boolean pendingFirstFrame;
    private int videoHeight;
    private int videoWidth;
    private Context appContext;
    private boolean looping;
    private v mediaSource;
    private final k_2.a dataSourceFactory;
    private String sourceUri;
    private c0 exoPlayer;
    /**
     * Static, so all instances share one.
     */
    private static final n bandwidthMeter = new n();
    private com.google.android.exoplayer2.h0.c playerCache;
    private com.google.android.exoplayer2.h0.c.c_2 cacheConfig;
    private ExoEventListener eventListener;

    /**
     * Keeps only the application context, so holding this player does not keep an Activity alive.
     */
    public ExoVideoPlayer(Context context) {
        looping = false;
        appContext = context.getApplicationContext();
        new p(context, e0.F(context, "exoplayer"));
        dataSourceFactory = (new p(context, null,
                (new r(e0.F(context, "exoplayer"),
                        null,
                        8000,8000,
                        true))));
        eventListener = new ExoEventListener();

    }

    /**
     * Only type 3 is accepted. Any other value throws IllegalStateException, which VideoProxy.open
     * and prepareUrl catch and report as an error.
     */
    private v createMediaSource(Uri uri) {
        int type = e0.H(uri);
        switch (type) {
            case 3:
                return (new com.google.android.exoplayer2.source.r.b(dataSourceFactory)).a(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
    /**
     * prepare and prepareAsync call this again with the stored view, so a view set before the
     * player exists is attached once the player is built.
     */
    public void setSurfaceView(SurfaceView surfaceView){
        if (exoPlayer  != null){
            exoPlayer.I(this.surfaceView);
            // 将播放器目标移除后再设置新的
            exoPlayer.a0(surfaceView);
            Log.d("VideoDev","exoplayer surface setSurfaceView "+surfaceView);
        }
        this.surfaceView = surfaceView;
    }
    public void setTextureView(TextureView textureView){
        if (exoPlayer != null){
            exoPlayer.J(this.textureView);
            // 将播放器目标移除后再设置新的
            exoPlayer.b0(textureView);
            Log.d("VideoDev","exoplayer surface setTextureView "+textureView);

        }
        this.textureView = textureView;
    }


    /**
     * Does not touch exoPlayer. It clears the cached size and surface and re-arms the one-shot
     * prepared notification.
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
    public void setSurface(Surface surface) {
        this.surface = surface;
        if (exoPlayer != null) {
            exoPlayer.X(surface);
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if(holder == null) {
            setSurface(null);
        } else {
            this.setSurface(holder.getSurface());
        }

    }

    /**
     * The context argument is not used. If createMediaSource throws, sourceUri already holds the
     * new address while mediaSource keeps the previous one.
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
        int state = exoPlayer.M();
        Log.d("VideoDev", "exoplayer isPlaying state:" + state );
        // State 2 is the one H() treats as buffering, so buffering while set to play also counts
        // as playing.
        return (state == 2 || state == 3) && exoPlayer.L();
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
        exoPlayer.k(time);
    }

    /**
     * Only leftVolume is passed on. VideoProxy always passes the same value for both.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        if (exoPlayer != null) {
            exoPlayer.c0(leftVolume);
        }
    }

    public void pause() {
        if (exoPlayer == null) {
            return;
        }

        exoPlayer.V(false);
    }

    public void start() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.V(true);
    }

    public void stop() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.Q();
    }

    /**
     * Does nothing until prepareAsync has built the player. VideoProxy calls this only from
     * INITIALIZED or later, which open reaches first.
     */
    public void prepare() {
        if (exoPlayer != null) {
            if (surface != null) {
                exoPlayer.X(surface);
            }
            if (textureView!= null){
                setTextureView(textureView);
            }

            if (surfaceView != null) {
                setSurfaceView(surfaceView);
            }

            // Looping is read only here and in prepareAsync, so setLooping takes effect at the
            // next prepare.
            if (looping) {
                t mediaSourceWrapper = new t(mediaSource);
                exoPlayer.O(mediaSourceWrapper);
            } else {
                exoPlayer.O(mediaSource);
            }
            // Re-armed so the first callback to o() after this fires onPrepared again. This is how
            // VideoProxy learns that a switched source is ready.
            pendingFirstFrame = true;

        }
    }

    /**
     * Builds the player on the first call only. Later calls reuse it and just load the source
     * again.
     */
    public void prepareAsync() {
        if (exoPlayer == null) {
            com.google.android.exoplayer2.h0.a.a_2 cacheDataSourceFactory = new com.google.android.exoplayer2.h0.a.a_2(bandwidthMeter);
            cacheConfig = new com.google.android.exoplayer2.h0.c.d().a();
            playerCache = new com.google.android.exoplayer2.h0.c(cacheDataSourceFactory);

            playerCache.I(cacheConfig);
            exoPlayer = h_2.h(appContext, playerCache);
            exoPlayer.E(eventListener);
            exoPlayer.G(eventListener);
            exoPlayer.D(new com.google.android.exoplayer2.util.k_2(playerCache));
        }
        if (surface != null) {
            exoPlayer.X(surface);
        }
        if (textureView!= null){
            setTextureView(textureView);
        }
        if (surfaceView != null) {
            setSurfaceView(surfaceView);
        }
        if (looping) {
            t mediaSourceWrapper = new t(mediaSource);
            exoPlayer.O(mediaSourceWrapper);
        } else {
            exoPlayer.O(this.mediaSource);
        }
        // Same call as pause(), so playback waits for start(). VideoProxy's prepared callback
        // starts it unless the user paused.
        exoPlayer.V(false);
        pendingFirstFrame = true;
    }

    /**
     * Also clears PlayerBase listeners, so an object that is used again needs its listeners set
     * again.
     */
    public void release() {
        this.reset();
        if (exoPlayer != null) {
            exoPlayer.Q();
            exoPlayer.R(eventListener);
            exoPlayer.T(eventListener);
            eventListener = null;
            exoPlayer = null;
        }
        clearListeners();

    }

    private class ExoEventListener  extends Player.a implements    com.google.android.exoplayer2.i0.p {
        private boolean buffering = false;
        public ExoEventListener() {
        }


        public void B() {
            Log.d("VideoDev", "player state onSeekProcessed");
            notifySeekComplete();
        }

        /**
         * Fires onPrepared at most once per prepare. pendingFirstFrame is set again by prepare,
         * reset and state 1 in H().
         */
        public void o() {
            if (pendingFirstFrame) {
                notifyPrepared();
                pendingFirstFrame = false;
                Log.d("VideoDev", "player state first exo frame");
            }

        }

        /**
         * Always reports what 1 with error.a as extra. VideoProxy tries a backup address when
         * extra is 0.
         */
        public void z(ExoPlaybackException error) {
            notifyError(1, error.a);
        }

        public void u(int height, int width) {
            o.a(this, height, width);
        }

        public void c(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            Log.d("VideoDev", "player state onVideoSizeChanged frame width:" + width
                    + " height:" + height + " unappliedRotationDegrees:" + unappliedRotationDegrees
                    + " pixelWidthHeightRatio:" + pixelWidthHeightRatio);
            videoWidth = width;
            // Example: a frame height of 1080 with pixelWidthHeightRatio 1.5 stores 720. The
            // callback still gets 1080, so getVideoHeight and the listener can disagree.
            videoHeight = (int)((float)height / pixelWidthHeightRatio);
            notifyVideoSizeChanged(width, height, 1, 1);
            // Rotation goes out as info 10001 with the degrees as extra, and only when it is above
            // 0.
            if(unappliedRotationDegrees > 0) {
                notifyInfo(10001, unappliedRotationDegrees);
            }

        }

        public void H(boolean playWhenReady, int playbackState) {
            Log.d("VideoDev", "player state exo :" + playbackState);
            // Info 702 goes out once, on the first state 3 or 4 after a 701. The flag also stops
            // repeated state 2 callbacks from sending 701 twice.
            if (buffering && (playbackState == 3 || playbackState == 4)) {
                if (exoPlayer != null) {
                    notifyInfo(702, exoPlayer.i());
                }

                buffering = false;
            }

            switch (playbackState) {
                case 1:
                    pendingFirstFrame = true;
                    Log.d("VideoDev", "exoplayer state idle");
                    break;
                case 2:
                    Log.d("VideoDev", "exoplayer state buffering");
                    if (exoPlayer != null && !buffering) {
                        notifyInfo(701, exoPlayer.i());
                    }

                    buffering = true;
                    break;
                case 3:
                    Log.d("VideoDev", "exoplayer state ready " + playWhenReady);
                    break;
                case 4:
                    Log.d("VideoDev", "exoplayer state ended");
                    notifyCompletion();
            }

        }
        public void s(com.google.android.exoplayer2.source.e0 trackGroups, g_2 trackSelections) {

        }

        public void x(int repeatMode) {

        }

    }
}
