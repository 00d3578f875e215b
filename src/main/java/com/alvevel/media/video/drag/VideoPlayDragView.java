/*
 * Hosts a video surface with a mask, a looping loading animation and a control overlay, and ties
 * them to one VideoProxy. Construction inflates the layout, registers surface callbacks and player
 * listeners, then installs a CommonControlView into the container. playVideo resets the player,
 * opens a URL and keeps mask and loading visible until onPrepared hides them, fits the surface to
 * the video's aspect and seeks to the stored position. Control actions come back through the
 * VideoProxyListener methods and are passed on to an optional CloseFullListener. Errors outside
 * the network codes rebuild the player through a throttled retry.
 */
package com.alvevel.media.video.drag;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.media.video.ui.AbstractControlView;
import com.alvevel.media.video.ui.CommonControlView;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.Logger;

import app.core.route.RouteParams;
import app.media.video.R;
import app.video.proxy.VideoProxy;
import app.video.proxy.VideoProxyListener;
import app.video.player.VideoPlayer;

/**
 * 视频播放控件
 */
public class VideoPlayDragView extends FrameLayout implements VideoPlayer.OnPreparedListener,
        VideoPlayer.OnCompletionListener, VideoProxyListener,
        VideoProxy.OnControlStateListener, VideoPlayer.OnErrorListener {
    /**
     * Callbacks to the host for close, the full-screen button, a play/pause click, playback
     * completion, and a drag position computed as duration times the drag ratio.
     */
    public interface CloseFullListener {
        void onCloseRequest();

        void onFullScreen();

        void onPauseRequest();

        void onCompletion();

        void onProgressChanged(int progress);
    }

    SurfaceView surfaceView;
    ImageView maskView;
    LottieFixView loadingView;
    View mediaRootView;
    CommonControlView commonControlView;
    private AbstractControlView controlView;
    FrameLayout containerView;

    /**
     * Reassigned by retryPlay, which releases the old instance first.
     */
    private VideoProxy player;
    /**
     * Kept between surfaceCreated and surfaceDestroyed so retryPlay can attach a new player to a
     * surface that already exists.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Last position passed to seekTo. onPrepared seeks here, so a retry restarts from this value
     * rather than from the current playback position.
     */
    private int seekPosition;
    /**
     * This is the size last computed for the surface by setVideoFullScreen, not the source video's
     * size. surfaceChanged and resetControlLayout read it.
     */
    private int videoWidth;
    private int videoHeight;
    private CloseFullListener closeFullListener;
    private String videoUrl;
    /**
     * Time of the last retry, used to limit retryPlay to one run per 2000 ms.
     */
    private long lastRetryTime = 0;
    /**
     * Set by setState. When it is non-zero, onCompletion flags the controls to hide on the next
     * playing status.
     */
    private int playState = 0;

    public VideoPlayDragView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VideoPlayDragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayDragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The order matters: the player exists before listeners are registered, views are found before
     * initSurface uses the loading view, and the control view is installed before
     * layoutCloseButton reads its close button.
     */
    private void initView() {
        player = new VideoProxy();

        FrameLayout.inflate(getContext(), R.layout.media_fragment_video_player, this);

        surfaceView = findViewById(R.id.surfaceView);
        maskView = findViewById(R.id.imvVideoMask);
        loadingView = findViewById(R.id.imvLoading);
        containerView = findViewById(R.id.vgContainer);
        mediaRootView = findViewById(R.id.mediaRootView);

        initSurface();
        initPlayerCallbacks();

        commonControlView = new CommonControlView(getContext());
        // Adds the control to the still-empty container and binds it, which also applies the
        // current full-screen or normal layout.
        this.setControlView(commonControlView);

        // The overlay starts hidden; setCommonViewGone(false) shows it.
        setCommonViewGone(true);
        layoutCloseButton(0);
    }

    /**
     * Pushes the proxy's current state into the control, routes the control's actions back to this
     * view, then lays the control out. It needs controlView to be non-null.
     */
    private void bindControlView() {
        controlView.setPlayStatus(this.player.buildControlState());
        controlView.setOnActionListener(this);
        updateScreenLayout();
    }

    protected void initSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Refits only when the surface size differs from the last fitted size, so a size
                // change caused by the fit itself does not start another fit.
                if (videoHeight != height || videoWidth != width) {
                    setVideoFullScreen(0);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the display before the surface goes away; surfaceCreated attaches it
                // again.
                player.setDisplay(null);
                surfaceHolder = null;
            }
        });

        // The animation loops until onPrepared cancels it.
        loadingView.setAnimation("media_loading.json");
        loadingView.loop(true);
    }

    private void showLoading() {
        loadingView.setVisibility(VISIBLE);
        loadingView.playAnimation();
    }

    protected void initPlayerCallbacks() {
        this.player.setPreparedListener(this);
        this.player.setCompletionListener(this);
        this.player.setControlStateListener(this);
        this.player.setErrorListener(this);
    }

    /**
     * Centres the control overlay at the last fitted surface size. Before any fit both values are
     * 0, which gives a 0 by 0 overlay.
     */
    public void resetControlLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;
        params.width = videoWidth;
        params.height = videoHeight;

        commonControlView.setLayoutParams(params);
    }

    @Override
    public void onPrepared(VideoPlayer mp) {
        Logger.log("onPrepared");
        maskView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        loadingView.cancelAnimation();

        setVideoFullScreen(0);
        seekTo(seekPosition);
    }

    @Override
    public void onControlState(AbstractControlView.PlayStatus playStatus) {
        if (controlView != null) {
            controlView.setPlayStatus(playStatus);
        }
    }

    @Override
    public boolean onError(VideoPlayer mp, int what, int extra) {
        // The listed codes are treated as network problems and are only logged. Any other error
        // goes to retryPlay.
        if (what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_SERVER_DIED || what == -110) {
            Log.i("tag5", "网络异常");
        } else {
            Log.i("tag5", "视频播放异常");
            retryPlay();
        }
        return true;
    }

    /** Pauses or resumes playback (the floating window's own play and stop buttons). */
    public void togglePlay() {
        player.togglePlayPause();
    }

    @Override
    public void onPlayPauseClick() {
        player.togglePlayPause();

        if (closeFullListener != null) {
            closeFullListener.onPauseRequest();
        }
    }

    @Override
    public void onRelease() {
        if (closeFullListener != null) {
            closeFullListener.onFullScreen();
        }
    }

    @Override
    public void onClose() {
        if (closeFullListener != null) {
            closeFullListener.onCloseRequest();
        }
    }

    @Override
    public void onVolumeChanged(float ratio) {
        if (closeFullListener != null) {
            closeFullListener.onProgressChanged((int) (player.getDuration() * ratio));
        }
        player.seekByRatio(ratio);
    }

    @Override
    public void onCompletion(VideoPlayer mp) {
        if (controlView != null) {
            if (playState != 0) {
                controlView.onPlayStarted();
            }
        }

        if (closeFullListener != null) {
            closeFullListener.onCompletion();
        }
    }

    /**
     * Fits the surface inside mediaRootView, centred and keeping the video's aspect, with a height
     * of at most maxHeight (the root's height when maxHeight is 0 or less). A 1920x1080 video in a
     * 1080x1920 root has ratio 1.78, which is not below 0.5625, so the surface becomes 1080 by
     * 607. In a 2000x800 root the window ratio is 2.5, so the surface becomes 1422 by 800.
     */
    public void setVideoFullScreen(int maxHeight) {
        if (player == null || surfaceView == null) {
            return;
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int windowWidth = mediaRootView.getWidth();
        int windowHeight = mediaRootView.getHeight();
        if(maxHeight<=0){
            maxHeight = windowHeight;
        }
        // 宽高为0，不调整
        if (videoHeight == 0 || maxHeight == 0) {
            return;
        }
        float ratio = videoWidth / (float) videoHeight;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;

        if (ratio < windowWidth / (float) maxHeight) {
            params.width = (int) (ratio * maxHeight);
            params.height = maxHeight;
        } else {
            params.width = windowWidth;
            params.height = (int) (windowWidth / ratio);
        }

        // Saved for surfaceChanged and resetControlLayout.
        this.videoWidth = params.width;
        this.videoHeight = params.height;

        surfaceView.setLayoutParams(params);
    }

    /**
     * Places the close button at the given top margin, clamped to 0, at 54 by 46 dp, with padding
     * of 20 dp left, 12 dp top, 10 dp right and 10 dp bottom. The cast requires the button's
     * parent to use ConstraintLayout params.
     */
    public void layoutCloseButton(int top) {
        if (top < 0) {
            top = 0;
        }
        ImageView button = commonControlView.getImgCloseView();
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = top;
        layoutParams.width = AppUtils.dpToPx(54, getContext());
        layoutParams.height = AppUtils.dpToPx(46, getContext());
        button.setLayoutParams(layoutParams);
        int left = AppUtils.dpToPx(20, getContext());
        int bottom = AppUtils.dpToPx(12, getContext());
        int right = AppUtils.dpToPx(10, getContext());
        button.setPadding(left, bottom, right, right);
    }

    public FrameLayout getCommonView() {
        return containerView;
    }

    /**
     * Packs the player's current position and duration under the keys currentTime and totalTime.
     */
    public RouteParams getCurrentTime() {
        RouteParams routeParams = new RouteParams();
        routeParams.put("currentTime", player.getCurrentPosition());
        routeParams.put("totalTime", player.getDuration());
        return routeParams;
    }

    public boolean getIsPlaying() {
        return player.isPlaying();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Does nothing without a context. The reset drops any previous source before the new URL
     * opens. onPlayStarted marks the controls to hide on the first playing status.
     */
    public void playVideo(String url, long pos) {
        if (getContext() == null) {
            return;
        }
        player.reset();
        this.videoUrl = url;
        player.open(getContext(), url);
        maskView.setVisibility(VISIBLE);
        showLoading();
        if (controlView != null) {
            controlView.onPlayStarted();
        }
    }

    public void updateScreenLayout() {
        // Chooses the control layout from the app's full-screen state. It requires controlView to
        // be set.
        boolean isFullScreen = AppUtils.isFullScreen(getContext());
        if (isFullScreen) {
            controlView.setFullScreenLayout();
        } else {
            controlView.setNormalLayout();
        }
    }

    public void resumePlayer() {
        player.start();
    }

    public void setDataAndPlay(String url) {
        playVideo(url, 0);
    }

    /**
     * Runs at most once per 2000 ms, so a second error 1500 ms after a retry is ignored. It
     * replaces the player, registers the callbacks again and reopens videoUrl.
     */
    public void retryPlay() {
        if (System.currentTimeMillis() - lastRetryTime < 2000L) {
            return;
        }
        lastRetryTime = System.currentTimeMillis();
        player.release();
        player = new VideoProxy();
        initSurface();
        initPlayerCallbacks();
        setDataAndPlay(videoUrl);
        // The surface already exists, so surfaceCreated will not fire again. Without this line the
        // new player would have no display.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
    }

    public void pausePlayer() {
        player.release();
    }

    public void releasePlayer() {
        player.pause();
    }

    public boolean isPlayingState() {
        return player.isPlaying();
    }

    public void toggleControlView() {
        if (controlView != null) {
            controlView.toggleControls();
        }
    }

    public void setCloseFullListener(CloseFullListener listener) {
        this.closeFullListener = listener;
    }

    public void setCommonViewGone(boolean gone) {
        if (commonControlView != null) {
            commonControlView.setVisibility(gone ? GONE : VISIBLE);
        }
    }

    /**
     * 设置状态标识
     */
    public void setState(int state) {
        playState = state;
        // The same value decides whether CommonControlView shows its controls when playback
        // pauses.
        commonControlView.setCurrentState(state);
    }

    /**
     * 设置全屏按钮 是否显示
     */
    public void setFullButtonShow(boolean isShow){
        commonControlView.setFullScreenButtonShow(isShow);
    }

    /**
     * Stores the position, narrowed to int, so onPrepared can apply it again, then seeks the
     * current player.
     */
    public void seekTo(long pos) {
        seekPosition = (int) pos;

        if (player != null) {
            player.seekToMillis(pos);
        }
    }

    public void setUpdateTimeInterval(int fps) {
        player.setProgressInterval(fps);
    }

    public void setVolume(float value) {
        player.setVolume(value);
    }


    /**
     * Only the first control view is installed. Once the container has a child, later calls return
     * early, so the CommonControlView added at construction stays while it remains in the
     * container.
     */
    public void setControlView(AbstractControlView controlView) {
        if (containerView.getChildCount() > 0) {
            return;
        }
        containerView.addView(controlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controlView = controlView;

        bindControlView();
    }
}
