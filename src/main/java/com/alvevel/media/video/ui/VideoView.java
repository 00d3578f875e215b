/*
 * Plays a video in a TextureView inside an inflated layout, fitting the texture to the video's
 * aspect ratio within the root view and showing a looping loading animation and mask while
 * preparing. Playback waits for the texture: setDataAndPlay only remembers the path until
 * onSurfaceTextureAvailable wraps the texture in a Surface, opens the path and starts unless
 * external control is set. The player's prepared, state, progress, error and info callbacks come
 * back to this view, which forwards state and progress to an optional VideoControl. Because it
 * registers app-wide activity lifecycle callbacks, it pauses and resumes with its own activity and
 * releases the player when that activity is destroyed.
 */
package com.alvevel.media.video.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.LottieFixView;

import com.obvalia.utils.Logger;

import app.image.ImageServiceImpl;
import lib.media.video.AnnotateTagDrawableCache;
import lib.media.video.Annotation;
import app.video.player.VideoPlayer;
import app.video.proxy.VideoProxy;
import app.video.proxy.VideoState;
import app.video.proxy.VideoTag;

public class VideoView extends ConstraintLayout implements VideoPlayer.OnPreparedListener,
        VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener, VideoPlayer.OnInfoListener,
        VideoProxy.OnPlayStateListener, VideoProxy.OnProgressListener,
        Application.ActivityLifecycleCallbacks, VideoTag {

    /**
     * Root of the inflated layout; its size is the box the video is fitted into.
     */
    ViewGroup mediaRootView;
    LottieFixView loadingView;
    TextureView surfaceView;
    ImageView maskView;//遮罩
    ImageView coverView;//视频封面图
    /**
     * Optional; it receives the player in setControlView and gets state and progress forwarded
     * from this view.
     */
    private VideoControl controlView;
    private VideoProxy mediaPlayer;
    private Activity activity;
    /**
     * Created from the TextureView's SurfaceTexture when it becomes available, then released and
     * set to null when it is destroyed; while it is null, setDataAndPlay cannot open anything.
     */
    private Surface surface;
    /**
     * Display size last computed by updateVideoLayout, not the video's own pixel size; the texture
     * size-change callback compares against it to skip needless refits.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * Last non-empty path given to setDataAndPlay, kept so opening can happen later once the
     * surface exists.
     */
    private String videoPath;
    private SurfaceChangeListener surfaceChangeListener;

    /**
     * Set from isPlaying when the owning activity pauses, and cleared when resume restarts
     * playback.
     */
    private boolean wasPlayingOnPause;
    /**
     * When true, a newly available surface still gets the path opened and attached, but playback
     * is not started.
     */
    private boolean externalControl = false;
    /**
     * Last volume set through setVolume, default 1.0; it is put back after the muted start and
     * pause on resume.
     */
    private float volume = 1.0f;

    public VideoView(Context context) {
        super(context);
        initialize();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void showLoading() {
        if (activity == null) {
            return;
        }
        maskView.setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        loadingView.playAnimation();
    }

    private void hideLoading() {
        maskView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.cancelAnimation();
    }

    /**
     * Called by every constructor. The context must be an Activity, or the cast throws. The
     * callbacks are registered on the application, so they arrive for all activities and each
     * handler filters on this view's context.
     */
    private void initialize() {
        activity = (Activity) getContext();
        Application application = (Application) getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        Logger.d("VideoView:has register1");
        // The proxy is created before the views are found and the listeners bound, because
        // bindPlayerListeners calls into it.
        mediaPlayer = new VideoProxy();

        ViewGroup.inflate(getContext(), Annotation.growup_video_texture_view, this);
        findViews();
        bindPlayerListeners();
    }

    /**
     * Fits the texture inside the root while keeping the video's aspect ratio, centered. Example:
     * a 1920x1080 video (ratio about 1.78) in a 1080x1920 root (0.5625) takes the else branch,
     * giving width 1080 and height 1080/1.78 = 607; a 720x1280 video in a 1920x1080 root takes the
     * first branch, giving width 0.5625*1080 = 607 and height 1080.
     */
    private void updateVideoLayout() {
        if (mediaPlayer == null || surfaceView == null) {
            return;
        }
        int W1 = this.mediaPlayer.getVideoWidth();
        int H1 = this.mediaPlayer.getVideoHeight();
        int rootWidth = mediaRootView.getWidth();
        int rootHeight = mediaRootView.getHeight();
        // A zero video height means the size is not known yet, and a zero root height means the
        // root has not been laid out. Either would divide by zero below, so the layout is left
        // unchanged.
        if (H1 == 0 || rootHeight == 0) {
            return;
        }
        float videoAspectRatio = (float) W1 / H1;
        float screenAspectRatio = (float) rootWidth / rootHeight;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);

        layoutParams.gravity = Gravity.CENTER;
        if (videoAspectRatio < screenAspectRatio) {
            layoutParams.width = (int) (videoAspectRatio * rootHeight);
            layoutParams.height = rootHeight;
        } else {
            layoutParams.width = rootWidth;
            layoutParams.height = (int) ((float) rootWidth / videoAspectRatio);
        }
        // Stored so the texture size-change callback can tell whether the texture already matches
        // the fitted size.
        videoWidth = layoutParams.width;
        videoHeight = layoutParams.height;
        Logger.d("videoview2 videoWidth=" + layoutParams.width + " videoHeight=" + layoutParams.height
                + " screenWidth=" + rootWidth + " screenHeight=" + rootHeight);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the child views by id, hooks up the texture listener that drives opening and
     * playback, and loads the loading animation.
     */
    protected void findViews() {
        mediaRootView = (ViewGroup) findViewById(AnnotateTagDrawableCache.mediaRootView);
        loadingView = (LottieFixView) findViewById(AnnotateTagDrawableCache.imvLoading);
        surfaceView = (TextureView) findViewById(AnnotateTagDrawableCache.surfaceView);
        maskView = (ImageView) findViewById(AnnotateTagDrawableCache.imvVideoMask);
        coverView = (ImageView) findViewById(AnnotateTagDrawableCache.ivVideoCover);

        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger.d("videoview surfaceCreated surface:" + surface
                        + " width:" + width + " height:" + height);
                if (surface != null) {
                    // The Surface must be assigned before setDataAndPlay, which returns early
                    // while it is null. That call opens the path stored earlier and attaches this
                    // surface.
                    VideoView.this.surface = new Surface(surface);
                    VideoView.this.setDataAndPlay(VideoView.this.videoPath);
                    VideoView.this.mediaPlayer.setSurface(VideoView.this.surface);
                    if (!VideoView.this.externalControl) {
                        VideoView.this.mediaPlayer.start();
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                Logger.d("videoview width=" + width + " height=" + height);
                // Refits only when the new texture size differs from the last fitted size. A refit
                // changes the texture's size, and once the two match, the next callback does
                // nothing.
                if (VideoView.this.videoHeight != height || VideoView.this.videoWidth != width) {
                    VideoView.this.updateVideoLayout();
                }

                // The listener gets the video's own size from the player, not the texture size
                // passed in here.
                if (VideoView.this.surfaceChangeListener != null) {
                    if (VideoView.this.mediaPlayer != null) {
                        VideoView.this.surfaceChangeListener.onSizeChanged(VideoView.this.mediaPlayer.getVideoWidth(), VideoView.this.mediaPlayer.getVideoHeight());
                    }
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger.d("videoview surfaceDestroyed");
                // The player is detached and paused before the Surface is released, so it no
                // longer holds a released surface.
                VideoView.this.mediaPlayer.setSurface(null);
                VideoView.this.mediaPlayer.pause();
                if (VideoView.this.surface != null) {
                    VideoView.this.surface.release();
                }
                VideoView.this.surface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself. A later
                // texture arrives through onSurfaceTextureAvailable, which opens the stored path
                // again.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                Logger.d("videoview onSurfaceTextureUpdated");
            }
        });
        // The animation only plays while showLoading has made it visible.
        loadingView.setAnimation("media_loading.json");
        loadingView.loop(true);
    }

    /**
     * This view handles every player callback itself; the state and progress callbacks are relayed
     * to the control view.
     */
    protected void bindPlayerListeners() {
        mediaPlayer.setPreparedListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setStateListener(this);
        mediaPlayer.setProgressListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setInfoListener(this);
    }

    /**
     * Gives the current Surface to the player. With no surface it only logs, so callers must wait
     * until the texture is available.
     */
    public void attachSurface() {
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        } else {
            Logger.a("surface is null!!!");
        }
    }

    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        // Hides the mask and animation so they do not stay on after a failed open.
        hideLoading();
        return true;
    }

    @Override
    public boolean onInfo(VideoPlayer player, int what, int extra) {
        return true;
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        Logger.a("onPrepared");
        // The video size is known once prepared, so the texture is refitted here. The cover image
        // shown by setVideoCover is then hidden.
        hideLoading();
        updateVideoLayout();
        if (coverView != null && coverView.getVisibility() == VISIBLE) {
            coverView.setVisibility(GONE);
        }
    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    @Override
    public void onPlayStateChanged(VideoState state) {
        // Only the preparing and prepared states change the loading display; other states leave it
        // as it is.
        if (state == VideoState.PREPARIING) {
            showLoading();
        } else if (state == VideoState.PREPARED) {
            hideLoading();
        }
        // The control's listener is fetched on every call, so a control may return a different
        // listener, or null, at any time.
        if (controlView != null) {
            if (controlView.getPlayStateChangedListener() != null) {
                controlView.getPlayStateChangedListener().onPlayStateChanged(state);
            }
        }
    }

    public int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public void onProgress(int current, int total) {
        if (controlView != null) {
            if (controlView.getPlayProgressListener() != null) {
                controlView.getPlayProgressListener().onProgress(current, total);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The callbacks are app-wide, so each one acts only for the activity this view was created
        // in.
        if (activity == getContext()) {
            Logger.d("VideoPlayView:onActivityCreated");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == getContext()) {
            // Releases the player and unregisters, which ends lifecycle handling for this view.
            mediaPlayer.release();
            Logger.d("VideoView:has unregister");
            Application application = ((Activity) getContext()).getApplication();
            application.unregisterActivityLifecycleCallbacks(this);
            Logger.d("VideoPlayView:onActivityDestroyed");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == getContext()) {
            // Remembers whether playback was running, so resume restarts only what this pause
            // stopped.
            wasPlayingOnPause = mediaPlayer.isPlaying();
            mediaPlayer.pause();
            Logger.d("VideoPlayView:onActivityPaused");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == getContext()) {
            if (wasPlayingOnPause) {
                wasPlayingOnPause = false;
                mediaPlayer.start();
            } else if (mediaPlayer.isPrepared()) {
                mediaPlayer.setVolume(0f);
                mediaPlayer.start();
                mediaPlayer.pause();
                mediaPlayer.setVolume(volume);
            }
            Logger.d("VideoPlayView:onActivityResumed");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity == getContext()) {
            Logger.d("VideoPlayView:onActivityStarted");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == getContext()) {
            Logger.d("VideoPlayView:onActivityStopped");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Unregistering before registering leaves a single registration, whether initialize's
        // registration is still in place or the destroy callback removed it. A double registration
        // would deliver every lifecycle callback twice.
        if (getContext() instanceof Activity) {
            Application application = ((Activity) getContext()).getApplication();
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
            Logger.d("VideoView:has register2");
            // The refit runs after the current message, when the root may have a size. The attach
            // check skips it if the view was detached in between.
            post(new Runnable() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        updateVideoLayout();
                    }
                }
            });
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits after a 300 ms delay rather than at once, so the root's size is read as it is
        // after that delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoLayout();
            }
        }, 300);
    }

    /**
     * Passing null removes the control; state and progress are then not forwarded anywhere.
     */
    public void setControlView(VideoControl controlView) {
        this.controlView = controlView;
        if (controlView != null) {
            controlView.setMediaPlayer(this.mediaPlayer);
        }
    }

    /**
     * A null or empty path is ignored and the previous path is kept. Without a surface, the path
     * is only stored and is opened when the texture becomes available. With a surface, it is
     * opened and attached now, and starting is left to the caller.
     */
    public void setDataAndPlay(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;
        if (surface == null) {
            return;
        }
        if (activity != null) {
            mediaPlayer.open(activity, path);
            attachSurface();
        }
    }

    /**
     * Must be set before the texture becomes available to keep the surface callback from starting
     * playback.
     */
    public void setExternalControl(boolean externalControl) {
        this.externalControl = externalControl;
    }


    public void setLooping(boolean isLooping) {
        mediaPlayer.setLooping(isLooping);
    }

    public void setSurfaceChangeListener(SurfaceChangeListener surfaceChangeListener) {
        this.surfaceChangeListener = surfaceChangeListener;
    }

    public void setUpdateTimeInterval(int interval) {
        mediaPlayer.setProgressInterval(interval);
    }

    /**
     * Shows the cover image until onPrepared hides it. An empty URL or a missing cover view leaves
     * the cover unchanged.
     */
    public void setVideoCover(String videoCover) {
        if (!TextUtils.isEmpty(videoCover)) {
            if (coverView != null) {
                ImageServiceImpl.getInstance().displayWithoutCallback(videoCover, coverView);
                coverView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Also kept in the field, so resume can restore it after muting.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume);
    }

    /**
     * Receives the player's video width and height each time the texture size changes.
     */
    public interface SurfaceChangeListener {
        void onSizeChanged(int width, int height);
    }
}
