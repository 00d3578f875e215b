/*
 * Plays guide videos in a surface, with a cover, a loading spinner and a control bar that hides
 * itself. After XML inflation, onFinishInflate binds the child views and creates a VideoProxy,
 * registering this view as its prepared, completion and control-state listener. Player status
 * therefore flows through onControlState into setPlayStatus, which redraws the play button, the
 * times and the progress. setDataAndPlay starts a video; onPrepared then hides the cover and
 * spinner, fits the surface to the video's aspect ratio and applies any pending seek. The view
 * never calls onPause, onResume or onDestroy itself, so outside code must call them.
 */
package com.alvevel.phonics.guide.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.media.video.ui.AbstractControlView;
import com.alvevel.phonics.util.video.VideoSurfaceView;
import com.alvevel.phonics.android.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.guide.GuideVideoLandActivity;
import com.obvalia.daltenix.playlist.ui.PlayProgressView;

import app.media.ContextUtils;

import app.video.player.VideoPlayer;
import app.video.proxy.VideoProxy;
import app.analytics.ReportManager;
import app.analytics.CommonUtils;

public class GuideVideoPlayView extends ConstraintLayout implements VideoPlayer.OnPreparedListener, VideoPlayer.OnCompletionListener, VideoProxy.OnControlStateListener, View.OnClickListener {

    private VideoProxy player;
    /**
     * Last status received from the player; updateControlsVisibility reads its playing flag to
     * decide whether the bar may be hidden.
     */
    private AbstractControlView.PlayStatus playStatus = new AbstractControlView.PlayStatus();
    /**
     * Armed by setDataAndPlay and onCompletion. The first playing status after arming calls
     * showControls(false, true), which hides the bar once, and then clears the flag.
     */
    private boolean needShowControls = true;
    private VideoSurfaceView videoView;
    private ImageView coverView;
    private ImageView loadingIcon;
    private ImageView playPauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private PlayProgressView progressView;
    private ImageView fullScreenButton;
    private ImageView backButton;
    private ConstraintLayout videoContainer;
    private ConstraintLayout controlBar;
    /**
     * Posted 3 seconds after the bar is shown. It calls showControls(false, false), which hides
     * the bar only while playing, so a paused video keeps its controls.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            showControls(false, false);
        }
    };


    /**
     * No constructor inflates anything; the child views, listeners and player exist only after
     * onFinishInflate runs.
     */
    public GuideVideoPlayView(Context context) {
        super(context);
    }


    public GuideVideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The spinner keeps rotating until onPrepared hides it and clears the animation; the linear
     * interpolator keeps the speed constant.
     */
    private void showLoading() {
        loadingIcon.setVisibility(VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_infinite);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * Sets the surface's constraint dimension ratio to the video's width:height and fills the
     * container along the limiting side. Example: a 1920x1080 video (ratio 1.78) in a 1000x1000
     * container (ratio 1.0) fills the width, while a 720x1280 video (ratio 0.56) fills the height.
     */
    private void updateVideoLayout() {
        if (player == null || videoView == null) {
            return;
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int viewWidth = videoContainer.getWidth();
        int viewHeight = videoContainer.getHeight();
        // Skips while either height is still 0, that is, before the video size is known or before
        // the container is laid out; this also avoids dividing by zero.
        if (videoHeight == 0 || viewHeight == 0) {
            return;
        }

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) videoView.getLayoutParams();
        params.dimensionRatio = videoWidth + ":" + videoHeight;

        float videoRatio = (float) videoWidth / videoHeight;
        float viewRatio = (float) viewWidth / viewHeight;

        if (videoRatio < viewRatio) {
            // 视频比容器更"高"，填充高度
            params.matchConstraintPercentHeight = 1f;
        } else {
            // 视频比容器更"宽"，填充宽度
            params.matchConstraintPercentWidth = 1f;
        }

        videoView.setLayoutParams(params);
    }

    public void setFullScreenVisible(boolean visible) {
        fullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Name and URL handed to the landscape activity on full screen; videoUrl is set only by
     * setDataAndPlay.
     */
    private String curName;
    private String videoUrl;

    public void setCurName(String videoName) {
        this.curName = videoName;
    }

    /**
     * Runs once the opened video is ready, and again after every setDataAndPlay.
     */
    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        Log.i("zl", "onPrepared");
        coverView.setVisibility(GONE);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        updateVideoLayout();

        // Applied only when greater than 0, then reset to -1 so it runs once; a pending 0 does
        // nothing.
        if (pendingSeekProgress > 0) {
            seekTo(pendingSeekProgress);
            pendingSeekProgress = -1;
        }
    }

    @Override
    public void onControlState(AbstractControlView.PlayStatus playStatus) {
        setPlayStatus(playStatus);
    }

    /**
     * Position divided by duration, updated in every setPlayStatus call; 0 while the duration is
     * 0.
     */
    private float curProgress;
    public float getCurProgress() {
        return curProgress;
    }

    /**
     * Tapping the video area toggles the bar: an invisible bar is shown with a 3 second auto-hide,
     * and a visible one is force-hidden even when paused. Play/pause keeps the bar up while
     * toggling playback. Full screen does nothing until setDataAndPlay has supplied a URL; it
     * passes along the current progress ratio and then reports the click.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.report(v);
        if (v == videoContainer) {
            updateControlsVisibility(false, false, true);
        } else if (v == playPauseButton) {
            showControls(true, false);
            player.togglePlayPause();
        } else if (v == fullScreenButton) {
            if (!TextUtils.isEmpty(videoUrl)) {
                GuideVideoLandActivity.start(ContextUtils.getActivity(getContext()), videoUrl, curName, curProgress);
                ReportManager.reportManual(getContext(), false, 2,
                        CommonUtils.buildJson("content_name",
                                curName,
                                "third_party_analytics_name",
                                "\u89c6\u9891\u5217\u8868_\u70b9\u51fb\u5168\u5c4f\u64ad\u653e\u89c6\u9891"),
                        "3.2_A4450000_page.2_Default_area.2_A4270086_ele");

            }
        } else if (v == backButton) {
            ContextUtils.getActivity(getContext()).onBackPressed();
        }
    }

    /**
     * Releases the player; player is built only in onFinishInflate, so nothing here creates a new
     * one.
     */
    public void onDestroy() {
        player.release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideControlsTask);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.guide_video_play_layout, this, true);

        videoView = findViewById(R.id.video_view);
        coverView = findViewById(R.id.video_cover);
        loadingIcon = findViewById(R.id.loading_icon);
        playPauseButton = findViewById(R.id.play_pause_button);
        currentTimeView = findViewById(R.id.current_time_view);
        totalTimeView = findViewById(R.id.total_time_view);
        progressView = findViewById(R.id.progress_view);
        backButton = findViewById(R.id.back_button);
        controlBar = findViewById(R.id.control_bar);
        videoContainer = findViewById(R.id.video_container);
        fullScreenButton = findViewById(R.id.full_screen_button);

        videoContainer.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Tints the progress bar with the app's primary colour and sets its drag handle icon.
        PlayProgressView.Config config = new PlayProgressView.Config();
        config.color = ContextCompat.getColor(getContext(), R.color.app_primary);
        config.icon = ContextCompat.getDrawable(getContext(), R.drawable.ic_video_play_progress_icon);
        progressView.setConfig(config);
        // Each drag step seeks by the dragged ratio and shows the bar again, which restarts its 3
        // second hide timer.
        progressView.setOnDragProgressListener(new PlayProgressView.OnDragProgressListener() {
            @Override
            public void onDragStart() {
                showControls(true, false);
            }

            @Override
            public void onDragProgress(float progressPercent) {
                player.seekByRatio(progressPercent);
                showControls(true, false);
            }
        });

        // All three listeners are registered before setupSurface, which pushes the player's
        // initial status through setPlayStatus.
        player = new VideoProxy();
        player.setPreparedListener(this);
        player.setCompletionListener(this);
        player.setControlStateListener(this);

        setupSurface();
    }

    /**
     * Records whether the video was running at onPause, so onResume restarts playback only in that
     * case. It is cleared on resume, so a second onResume does nothing.
     */
    boolean wasPlayingBeforePause;
    public void onPause() {
        wasPlayingBeforePause = player.isPlaying();
        player.pause();
    }

    public void onResume() {
        if (wasPlayingBeforePause) {
            wasPlayingBeforePause = false;
            player.start();
        }
    }

    public void showControls(boolean show, boolean autoHide) {
        updateControlsVisibility(show, autoHide, false);
    }

    /**
     * Shows the bar when show is true, or when autoHide is false and the bar is INVISIBLE (value
     * 4); showing cancels and reposts the 3 second hide. Otherwise the bar is hidden only while
     * playing or when force is true. Example: showControls(false, false) on a visible bar while
     * paused changes nothing.
     */
    public void updateControlsVisibility(boolean show, boolean autoHide, boolean force) {
        if (show || (!autoHide && controlBar.getVisibility() == 4)) {
            controlBar.setVisibility(VISIBLE);
            // 取消之前的隐藏任务
            controlBar.removeCallbacks(hideControlsTask);

            // 延迟3秒后隐藏
            controlBar.postDelayed(hideControlsTask, 3000);
        } else {
            // 如果当前没有播放视频，则不隐藏控制条
            if (playStatus.playing || force) {
                // 取消之前的隐藏任务
                controlBar.removeCallbacks(hideControlsTask);

                controlBar.setVisibility(INVISIBLE);
            }
        }
    }


    /**
     * The player's display follows the surface lifecycle: it is attached when the surface is
     * created and detached when it is destroyed, and each size change re-runs the aspect-ratio
     * fit.
     */
    protected void setupSurface() {
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setDisplay(holder);
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // 尺寸改变时重新计算布局
                updateVideoLayout();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setDisplay(null);
            }
        });
        setPlayStatus(player.buildControlState());
    }

    /**
     * Resets the player before opening, so the previous video is dropped first. The cover and
     * spinner stay up until onPrepared, and arming makes the first playing status hide the
     * controls.
     */
    public  void setDataAndPlay(String videoUrl) {
        this.videoUrl = videoUrl;
        player.reset();
        player.open(getContext(), videoUrl);
        coverView.setVisibility(VISIBLE);
        showLoading();
        armControlsShow();
    }

    /**
     * Returns early until onFinishInflate has bound the views, because backButton is null before
     * then.
     */
    public void setPlayStatus(AbstractControlView.PlayStatus playStatus) {
       if (backButton == null || playStatus == null) {
            return;
        }
        this.playStatus = playStatus;

        if (playStatus.playing) {
            if (needShowControls) {
                showControls(false, true);
                needShowControls = false;
            }
            // 当前正在播放状态，显示暂停按钮
            playPauseButton.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), R.drawable.ic_video_pause));
        } else {
            // 当前暂停状态，显示播放按钮
            playPauseButton.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), R.drawable.ic_video_play));
            // Paused: the bar is shown, and it stays up because the hide task never hides while
            // not playing.
            showControls(true, false);
            removeCallbacks(hideControlsTask);
        }
        // Position and duration are milliseconds, while formatElapsedTime takes seconds, so 65000
        // becomes 65 and shows as 01:05.
        currentTimeView.setText(DateUtils.formatElapsedTime(playStatus.position / 1000));
        totalTimeView.setText(DateUtils.formatElapsedTime(playStatus.duration / 1000));
        // A zero duration would divide by zero, so progress is pinned to 0; otherwise 30000 of
        // 120000 gives 0.25.
        if (playStatus.duration == 0) {
            progressView.setProgress(0);
            curProgress = 0;
        } else {
            progressView.setProgress(playStatus.position * 1f / playStatus.duration);
            curProgress = playStatus.position * 1f / playStatus.duration;
        }
    }

    public void seekTo(float pos) {
        player.seekByRatio(pos);
    }
    /**
     * -1 means no seek is pending. It must be set before onPrepared fires, because nothing else
     * reads it.
     */
    private float pendingSeekProgress = -1;

    public void setPendingSeekProgress(float pos) {
        pendingSeekProgress = pos;
    }

    public void armControlsShow() {
        needShowControls = true;
    }

    /**
     * Re-arms so that, if the same view plays again, the first playing status hides the bar again.
     */
    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
        // 重置播放控制参数
        armControlsShow();

    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

}
