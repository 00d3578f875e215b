/*
 * Fits a TextureView to the video's aspect ratio inside the root view, and keeps the loading mask,
 * the cover and an optional VideoControl in step with the player. The texture is refitted when the
 * player reports a new video size, after the view is attached and after configuration changes.
 * Prepared, state, progress, error and info callbacks from the player all return to this view,
 * which relays state and progress to the control. App-wide activity lifecycle callbacks pause and
 * resume playback with the owning activity and release the player when that activity is destroyed.
 */
package com.alvevel.media.video.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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

/**
 * Variant that hands its TextureView to the player instead of managing a Surface itself.
 * setDataAndPlay opens the path at once, and release allows releasing without the activity being
 * destroyed.
 */
public class VideoView2 extends ConstraintLayout implements VideoPlayer.OnPreparedListener,
        VideoPlayer.OnCompletionListener, VideoPlayer.OnErrorListener, VideoPlayer.OnInfoListener,
        VideoProxy.OnPlayStateListener, VideoProxy.OnProgressListener,
        Application.ActivityLifecycleCallbacks, VideoTag {

    /**
     * Root of the inflated layout; its size bounds the fitted texture.
     */
    ViewGroup mediaRootView;
    LottieFixView loadingView;
    TextureView surfaceView;
    ImageView maskView;//遮罩
    ImageView coverView;//视频封面图
    private VideoControl controlView;
    private VideoProxy mediaPlayer;
    private Activity activity;
    /**
     * Display size last computed by updateVideoLayout. The video-size callback compares the
     * reported size with it to decide whether to refit.
     */
    private int videoHeight;
    private int videoWidth;
    private String videoPath;
    /**
     * Told the player's video size after each video-size report.
     */
    private SurfaceChangeListener surfaceChangeListener;

    /**
     * Captured when the owning activity pauses, and cleared when resume restarts playback.
     */
    private boolean wasPlayingOnPause;
    /**
     * Last volume given to setVolume, default 1.0; it is put back after the muted start and pause
     * on resume.
     */
    private float volume = 1.0f;


    public VideoView2(Context context) {
        super(context);
        initialize();
    }

    public VideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VideoView2(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Shared by all constructors. The context is cast to Activity and must be one. The proxy has
     * to exist before findViews, which hands it the TextureView and the video-size listener.
     */
    private void initialize() {
        activity = (Activity) getContext();
        Application application = (Application) getContext().getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        Logger.d("VideoView:has register1");
        mediaPlayer = new VideoProxy();

        // Inflates a different layout from VideoView, but findViews expects the same view ids in
        // it.
        ViewGroup.inflate(getContext(), Annotation.cartoon_video_texture_view, this);
        findViews();
        bindPlayerListeners();
    }

    @Override
    public boolean onError(VideoPlayer player, int what, int extra) {
        // Hides the loading display so a failed open does not leave the mask and animation
        // showing.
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
        // Unlike VideoView, layout is not recomputed here. It happens on attach, after
        // configuration changes, when the video size is reported or through the public updateVideoLayout.
        hideLoading();
        if (coverView != null && coverView.getVisibility() == VISIBLE) {
            coverView.setVisibility(GONE);
        }
    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    @Override
    public void onPlayStateChanged(VideoState state) {
        // Preparing shows the mask and looping animation, and prepared hides them; other states
        // leave them unchanged.
        if (state == VideoState.PREPARIING) {
            showLoading();
        } else if (state == VideoState.PREPARED) {
            hideLoading();
        }
        // The control's listener is looked up on each state change, so it may be null or replaced
        // at any time.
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
        // Lifecycle callbacks arrive for every activity; each handler acts only for this view's
        // own activity.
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
            // Releases the player and drops the app-wide registration when the owning activity
            // ends.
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
            // Records whether playback was running, so resume restarts only what this pause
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
        if (getContext() instanceof Activity) {
            Application application = ((Activity) getContext()).getApplication();
            // Removing before adding leaves exactly one registration, whether or not initialize's
            // registration is still in place, so callbacks are not delivered twice.
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
            Logger.d("VideoView:has register2");
            // Deferred until after the current message so the root may be measured; it is skipped
            // if the view was detached in the meantime.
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
        // Waits 300 ms before refitting, so the root's size is read after that delay and not at
        // the moment of the change.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVideoLayout();
            }
        }, 300);
    }

    /**
     * Public, so callers can refit whenever they need to. It keeps the aspect ratio and centers
     * the texture. Example: a 1280x720 video (ratio about 1.78) in a 1000x1000 root (1.0) takes
     * the else branch, giving width 1000 and height 1000/1.78 = 562; a 720x1280 video (0.5625) in
     * the same root takes the first branch, giving width 562 and height 1000.
     */
    public void updateVideoLayout() {
        if (mediaPlayer == null || surfaceView == null) {
            return;
        }
        int W1 = this.mediaPlayer.getVideoWidth();
        int H1 = this.mediaPlayer.getVideoHeight();
        int rootWidth = mediaRootView.getWidth();
        int rootHeight = mediaRootView.getHeight();
        // A zero video height (size not yet known) or a zero root height (not laid out) would
        // divide by zero, so the layout is left as it is.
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
        videoWidth = layoutParams.width;
        videoHeight = layoutParams.height;
        Logger.d("videoview2 videoWidth=" + layoutParams.width + " videoHeight=" + layoutParams.height
                + " screenWidth=" + rootWidth + " screenHeight=" + rootHeight);
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The control gets the proxy so it can drive playback. Passing null stops state and progress
     * forwarding.
     */
    public void setControlView(VideoControl controlView) {
        this.controlView = controlView;
        if (controlView != null) {
            controlView.setMediaPlayer(this.mediaPlayer);
        }
    }

    /**
     * A null or empty path is ignored. The TextureView was already given to the player in
     * findViews, so the path is opened with no surface step after it.
     */
    public void setDataAndPlay(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        videoPath = path;
        if (activity != null) {
            mediaPlayer.open(activity, path);
        }
    }

    public void setExternalControl(boolean externalControl) {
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
     * Displays the cover until onPrepared hides it. It does nothing for an empty URL or a missing
     * cover view.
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
     * Also stored, so resume can restore it after its muted start and pause.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume);
    }

    /**
     * Receives the player's video width and height after each video-size report.
     */
    public interface SurfaceChangeListener {
        void onSizeChanged(int width, int height);
    }

    protected void findViews() {
        mediaRootView = (ViewGroup) findViewById(AnnotateTagDrawableCache.mediaRootView);

        loadingView = (LottieFixView) findViewById(AnnotateTagDrawableCache.imvLoading);
        surfaceView = (TextureView) findViewById(AnnotateTagDrawableCache.surfaceView);
        maskView = (ImageView) findViewById(AnnotateTagDrawableCache.imvVideoMask);
        coverView = (ImageView) findViewById(AnnotateTagDrawableCache.ivVideoCover);

        // Relies on mediaPlayer already existing, which initialize ensures by creating it before
        // calling this method.
        mediaPlayer.setTextureView(surfaceView);
        mediaPlayer.setVideoSizeListener(new VideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(VideoPlayer player, int width, int height, int widthRatio, int heightRatio) {
                // Refits only when the reported size differs from the last fitted display size.
                // The listener is then told the player's own video size.
                if (VideoView2.this.videoHeight != height || VideoView2.this.videoWidth != width) {
                    updateVideoLayout();
                }
                if (VideoView2.this.surfaceChangeListener != null) {
                    if (VideoView2.this.mediaPlayer != null) {
                        VideoView2.this.surfaceChangeListener.onSizeChanged(VideoView2.this.mediaPlayer.getVideoWidth(), VideoView2.this.mediaPlayer.getVideoHeight());
                    }
                }
            }
        });
        // The animation loops, but it plays only while showLoading has it shown.
        loadingView.setAnimation("media_loading.json");
        loadingView.loop(true);
    }

    protected void bindPlayerListeners() {
        mediaPlayer.setPreparedListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setStateListener(this);
        mediaPlayer.setProgressListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setInfoListener(this);
    }

    /**
     * Releases the proxy if it is present; the lifecycle callbacks stay registered until the
     * owning activity is destroyed.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
