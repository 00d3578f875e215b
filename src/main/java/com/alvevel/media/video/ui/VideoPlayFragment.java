/*
 * Hosts video playback on a SurfaceView through a VideoProxy, with a loading mask and animation
 * and a container for one control view. The player is created in onCreate and wired to the views
 * and listeners in onCreateView. The host then calls setControlView and playVideo, in that order.
 * When the player is prepared, the mask and animation are hidden, the surface is resized to the
 * video's aspect ratio inside the root view, and the stored seek position is applied. User actions
 * on the control view go to the player. Status changes, completion, close and release are passed
 * on to the activity when it implements OnVideoPlayListener.
 */
package com.alvevel.media.video.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.ui.widget.LottieFixView;

import app.media.ContextUtils;

import com.obvalia.utils.AppUtils;
import com.obvalia.utils.Logger;

import lib.media.core.R;
import app.video.player.VideoPlayer;

import app.video.proxy.VideoProxy;
import app.video.proxy.VideoProxyListener;

public class VideoPlayFragment extends Fragment implements VideoProxyListener, VideoPlayer.OnPreparedListener,
VideoPlayer.OnCompletionListener, VideoProxy.OnControlStateListener, VideoPlayer.OnErrorListener {
    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;

    @BindView(R.id.imvVideoMask)
    ImageView imvVideoMask; // 加载时展示的遮罩

    @BindView(R.id.imvLoading)
    LottieFixView imvLoading; // 加载动画

    @BindView(R.id.vgContainer)
    FrameLayout vgContainer;

    @BindView(R.id.mediaRootView)
    View rootView;

    private VideoProxy player;

    private boolean wasPlayingOnPause;

    private int videoWidth;
    private int videoHeight;
    private AbstractControlView controlView;

    private boolean windowFlagAdded;
    private boolean windowFlagSkipped = false;

    private int seekPosition;

    private void updateVideoLayout() {
        if (player == null || surfaceView == null) {
            return;
        }
        int nVideoWidth = player.getVideoWidth();
        int nVideoHeight = player.getVideoHeight();

        int windowWidth = rootView.getWidth();
        int windowHeight = rootView.getHeight();

        // A zero source or root height would make the ratios below meaningless, so layout waits
        // for a later size or prepare callback.
        if (nVideoHeight == 0 || windowHeight == 0) {
            return;
        }
        float videoRatio = nVideoWidth / (float) nVideoHeight;
        float windowRadio = windowWidth / (float) windowHeight;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        layoutParams.gravity = Gravity.CENTER;

        // This fits the video inside the root view. For example, a 1920x1080 video (ratio 1.78) in
        // a 1080x1920 window (ratio 0.56) takes the else branch: width 1080 and height 1080 / 1.78
        // = 607, centred with bands above and below.
        if (videoRatio < windowRadio) {
            // 上下填满,左右有空白
            layoutParams.width = (int) (videoRatio * windowHeight);
            layoutParams.height = windowHeight;
        } else {
            // 左右填满，上下有空白
            layoutParams.width = windowWidth;
            layoutParams.height = (int) (windowWidth / videoRatio);
        }
        // These fields record the size given to the surface, which the size-change listener
        // compares against.
        videoWidth = layoutParams.width;
        videoHeight = layoutParams.height;
        surfaceView.setLayoutParams(layoutParams);
    }

    private void updateControlOrientation() {
        if (AppUtils.isLandscape(getContext())) {
            controlView.setFullScreenLayout();
        } else {
            controlView.setNormalLayout();
        }
    }

    private void showLoading() {
        if (getActivity() == null) {
            return;
        }
        imvLoading.setVisibility(View.VISIBLE);
        imvLoading.playAnimation();
    }

    private void initControlView() {
        // This reads state from the player, so setControlView works only after onCreate has
        // created it.
        controlView.setPlayStatus(player.buildControlState());
        controlView.setOnActionListener(this);
        updateControlOrientation();
    }

    public void setControlView(AbstractControlView controlView) {
        // Only one control view is allowed, and it must be added before the container has any
        // other child.
        if (vgContainer.getChildCount() > 0) {
            throw new RuntimeException("should set controlView earlier");
        }
        vgContainer.addView(controlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.controlView = controlView;
        initControlView();
    }

    public void playVideo(String url) {
        startPlay(url, 0);
    }

    public void startPlay(String url, long localId) {
        if (getActivity() == null) {
            return;
        }
        // The player is reset before opening, so calling this again replaces the current video.
        // The mask and loading animation stay up until onPrepared or onError hides them.
        player.reset();
        player.open(getActivity(), url);
        imvVideoMask.setVisibility(View.VISIBLE);
        showLoading();
        if (controlView != null) {
            controlView.onPlayStarted();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new VideoProxy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.media_fragment_video_player, container, false);
        ButterKnife.bind(this, mView);
        initPlayer();
        bindPlayerListeners();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The playing state is remembered so that onResume resumes playback only if the video was
        // playing when paused.
        wasPlayingOnPause = player.isPlaying();
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The full-screen window flag is added at most once per fragment instance, and only while
        // the activity is alive.
        if (!ContextUtils.isDestroyed(getActivity()) && !windowFlagAdded && !windowFlagSkipped) {
            windowFlagAdded = true;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (wasPlayingOnPause) {
            wasPlayingOnPause = false;
            player.start();
        } else {
            // A prepared player that was not playing is started and paused at once, leaving it
            // paused.
            if (player.isPrepared()) {
                player.start();
                player.pause();
            }
        }
    }

    // 点击根布局切换控制条
    @OnClick(R.id.mediaRootView)
    public void onRootClick() {
        if (controlView != null) {
            controlView.toggleControls();
        }
    }

    @Override
    public void onPrepared(VideoPlayer player) {
        Logger.log("onPrepared");
        imvVideoMask.setVisibility(View.GONE);
        imvLoading.setVisibility(View.GONE);
        imvLoading.cancelAnimation();
        updateVideoLayout();

        // 位置初始化
        seekTo(seekPosition);
    }

    public void refreshLayout() {
        // The controls switch layout at once, but the surface is resized 200ms later, after the
        // root view has had time to take its new size. Any exception from that delayed resize is
        // printed and ignored.
        updateControlOrientation();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    updateVideoLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }


    // 视频控制
    @Override
    public void onControlState(AbstractControlView.PlayStatus status) {
        if (controlView != null) {
            controlView.setPlayStatus(status);
        }
        if (getActivity() instanceof OnVideoPlayListener) {
            ((OnVideoPlayListener) getActivity()).onPlayStatusChanged(status);
        }
    }

    @Override
    public void onPlayPauseClick() {
        player.togglePlayPause();
    }

    @Override
    public void onVolumeChanged(float percent) {
        player.seekByRatio(percent);
    }

    @Override
    public void onClose() {
        if (getActivity() instanceof OnVideoPlayListener) {
            ((OnVideoPlayListener) getActivity()).onClose();
        }
    }

    @Override
    public void onRelease() {
        if (getActivity() instanceof OnVideoPlayListener) {
            ((OnVideoPlayListener) getActivity()).onPlayStop();
        }
    }

    @Override
    public void onCompletion(VideoPlayer mp) {
        if (getActivity() instanceof OnVideoPlayListener) {
            ((OnVideoPlayListener) getActivity()).onPlayCompleted();
        }
        if (controlView != null) {
            controlView.onPlayStarted();
        }
    }

    @Override
    public boolean onError(VideoPlayer mp, int what, int extra) {
        // Stops the loading animation and reports every error as handled.
        imvLoading.setVisibility(View.GONE);
        imvLoading.cancelAnimation();
        return true;
    }

    protected void initPlayer() {
        player.setSurfaceView(surfaceView);
        player.setVideoSizeListener(new VideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(VideoPlayer mp, int width, int height, int sar_num, int sar_den) {
                // videoWidth and videoHeight hold the size last given to the surface. A reported
                // size that differs from it triggers a relayout, and a matching one is ignored.
                if (videoHeight != height || videoWidth != width) {
                    updateVideoLayout();
                }
            }
        });
        imvLoading.setAnimation("media_loading.json");
        imvLoading.loop(true);
    }

    protected void bindPlayerListeners() {
        player.setPreparedListener(this);
        player.setCompletionListener(this);
        player.setControlStateListener(this);
        player.setErrorListener(this);
    }

    // 设置播放位置
    public void seekTo(long target) {
        // The position is kept as an int, so a target beyond the int range does not survive the
        // cast. It is passed to the player at once and stored for onPrepared.
        seekPosition = (int) target;
        if (player != null) {
            player.seekToMillis(target);
        }
    }

    /**
     * The host activity implements this interface to hear about playback. Each call is made only
     * when the fragment's activity is an instance of this interface.
     */
    public interface OnVideoPlayListener {
        void onPlayStatusChanged(AbstractControlView.PlayStatus status);

        void onPlayCompleted();

        void onClose();

        void onPlayStop();
    }
}
