/*
 * Plays a video on a SurfaceView, fits that surface to the video's aspect ratio, and uses
 * VideoControlView as its on-screen controls. onCreate builds the VideoProxy; onCreateView binds
 * the views and then registers the surface callback and the listeners, and later calls rely on
 * both steps having run. playVideo resets the proxy and opens a URL, then shows the mask and
 * spinner until onPrepared hides them. The proxy's control-state callbacks drive the controller's
 * play status. onPause pauses playback, onResume restarts it only if it had been playing, and
 * onDestroy releases the proxy.
 */
package com.alvevel.phonics.util.video;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alvevel.phonics.R;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevel.media.video.ui.AbstractControlView;
import com.alvevel.phonics.productaudioplay.video.TvVideo;
import com.obvalia.utils.Logger;

import app.video.player.VideoPlayer;
import app.video.proxy.VideoProxy;

import java.util.ArrayList;

/**
 * Hosts one VideoProxy and a VideoControlView. Player events and control actions go to getActivity() only
 * when it implements PlayerHost; otherwise they are dropped.
 */
public class PhVideoPlayFragment extends Fragment implements VideoPlayer.OnPreparedListener, VideoPlayer.OnCompletionListener, VideoControlView.ControlActionListener, VideoProxy.OnControlStateListener, VideoPlayListAdapter.OnVideoSelectListener {

    @BindView(R.id.surfaceView)
    SurfaceView surfaceView;
    @BindView(R.id.imvVideoMask)
    ImageView imvVideoMask;
    @BindView(R.id.imvLoading)
    ImageView imvLoading;
    @BindView(R.id.vgController)
    VideoControlView vgController;
    @BindView(R.id.rootView)
    View rootView;

    private VideoProxy player;

    /**
     * Set in onPause to whether the proxy was playing. onResume restarts playback only when this
     * is true, then clears it so a later resume does not start playback again.
     */
    boolean resumeAfterPause = false;

    // Fits the surface into the root view while keeping the video's aspect ratio.
    private void updateVideoLayout() {
        if (player == null || surfaceView == null) {
            return;
        }
        final int videoWidth = player.getVideoWidth();
        final int videoHeight = player.getVideoHeight();
        final float videoAspect = (float) videoWidth / videoHeight;
        final int measuredWidth = rootView.getWidth();
        final int measuredHeight = rootView.getHeight();
        final float viewAspect;
        // Skipped while the video height or the root height is zero, for example before the root
        // is laid out; onPrepared and surfaceChanged both call this method again.
        if (videoHeight != 0 && measuredHeight != 0) {
            viewAspect = (float) measuredWidth / measuredHeight;
            // Gravity.CENTER keeps the scaled surface centred in its parent.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
            layoutParams.gravity = Gravity.CENTER;
            // A video narrower than the view fills the full height and gets a scaled width;
            // otherwise it fills the full width. Example: a 1920x1080 video (aspect about 1.78) in
            // a 1000x1000 root (aspect 1.0) takes the else branch, giving width 1000 and height
            // (int)(1000 / 1.78) = 562.
            if (videoAspect < viewAspect) {
                layoutParams.width = (int) (videoAspect * measuredHeight);
                layoutParams.height = measuredHeight;
            } else {
                layoutParams.width = measuredWidth;
                layoutParams.height = (int) (measuredWidth / videoAspect);
            }
            surfaceView.setLayoutParams(layoutParams);
        }
    }

    private void showLoading() {
        // Loading the animation needs a Context, so nothing is shown while the fragment is
        // detached.
        final Context context = getActivity();
        if (context == null) {
            return;
        }
        imvLoading.setVisibility(View.VISIBLE);
        // The linear interpolator keeps the rotation at a constant speed; onPrepared hides this
        // view and clears the animation.
        final Animation animation = AnimationUtils.loadAnimation(context, com.alvevel.phonics.R.anim.anim_rotate_infinite);
        animation.setInterpolator(new LinearInterpolator());
        imvLoading.startAnimation(animation);
    }

    /**
     * Calls start on the proxy directly; resumeAfterPause and the controller are not touched here.
     */
    public void restartPlayback() {
        player.start();
    }

    @Override
    public void onVideoSelected(TvVideo tvVideo) {
        if (getActivity() instanceof PlayerHost) {
            ((PlayerHost) getActivity()).onVideoSelected(tvVideo);
        }
    }

    /**
     * Callbacks the host activity implements to receive this fragment's events. Each forwarding
     * method checks instanceof at call time, so a detached fragment, whose getActivity() is null,
     * forwards nothing.
     */
    public interface PlayerHost {

        void onPlayStatusChanged(AbstractControlView.PlayStatus playStatus);

        void onPlayCompleted();

        void onReachEnd();

        void onClose();

        void onVideoSelected(TvVideo tvVideo);
    }

    @Override
    public void onPrepared(VideoPlayer videoPlayer) {
        Logger.log("onPrepared");
        // Once prepared, the video has real dimensions, so the mask and spinner are removed and
        // the surface is fitted to them.
        imvVideoMask.setVisibility(View.GONE);
        imvLoading.setVisibility(View.GONE);
        imvLoading.clearAnimation();
        updateVideoLayout();
    }

    @Override
    public void onControlState(AbstractControlView.PlayStatus playStatus) {
        // The controller is updated even when no PlayerHost is present; only the forward to the
        // activity depends on the check.
        vgController.setPlayStatus(playStatus);
        if (getActivity() instanceof PlayerHost) {
            ((PlayerHost) getActivity()).onPlayStatusChanged(playStatus);
        }
    }

    @Override
    public void onPlayPauseClick() {
        player.togglePlayPause();
    }

    @Override
    public void onSeek(float percent) {
        // percent comes from the progress view's drag callback and is passed on as a fraction of
        // the duration.
        player.seekByRatio(percent);
    }

    @Override
    public void onReachEnd() {
        if (getActivity() instanceof PlayerHost) {
            ((PlayerHost) getActivity()).onReachEnd();
        }
    }

    @Override
    public void onClose() {
        if (getActivity() instanceof PlayerHost) {
            ((PlayerHost) getActivity()).onClose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The proxy exists from onCreate, before any view is built, so initSurface and
        // bindListeners in onCreateView can use it.
        player = new VideoProxy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493254, container, false);
        // Binding must come first, because initSurface and bindListeners use surfaceView and
        // vgController.
        ButterKnife.bind(this, view);
        initSurface();
        bindListeners();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release is tied to onDestroy, so the proxy survives until the fragment itself is
        // destroyed.
        player.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The state is saved before pausing, so a video the user had paused stays paused when the
        // fragment resumes.
        resumeAfterPause = player.isPlaying();
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeAfterPause) {
            resumeAfterPause = false;
            player.start();
        }
    }

    @OnClick(R.id.rootView)
    public void onRootClick() {
        // Passes autoHide as true, so a tap hides the controls even while paused. If the controls
        // are already invisible, setControlsVisible shows them instead.
        vgController.hideControlsNow();
    }

    public void refreshLayout() {
        updateVideoLayout();
    }

    public void hideControls() {
        vgController.setControlsVisible(false, true, true);
    }

    /**
     * Hands the holder to the proxy while the surface exists and clears it on destruction, so the
     * proxy does not draw to a destroyed surface. The controller is seeded with the proxy's
     * current state before the first callback arrives.
     */
    protected void initSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                player.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                updateVideoLayout();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                player.setDisplay(null);
            }
        });
        vgController.setPlayStatus(player.buildControlState());
    }

    @Override
    public void onCompletion(VideoPlayer videoPlayer) {
        if (getActivity() instanceof PlayerHost) {
            ((PlayerHost) getActivity()).onPlayCompleted();
        }
        // Re-arms the controller so the next playing status hides the controls once, as it does at
        // first start.
        vgController.resetFirstStatus();
    }

    protected void bindListeners() {
        // Registers this fragment as the listener for prepare, completion and control-state events
        // and for the controller's actions and list selection. vgController must already be bound.
        player.setPreparedListener(this);
        player.setCompletionListener(this);
        player.setControlStateListener(this);
        vgController.setOnActionListener(this);
        vgController.setOnVideoSelectListener(this);
    }

    public void playVideo(String mp4Url, long videoId) {
        final Context context = getActivity();
        if (context != null) {
            // Reset before opening the new URL. The whole method does nothing when getActivity() yields
            // null.
            player.reset();
            player.open(context, mp4Url);

            // The mask and spinner cover the surface until onPrepared hides them.
            imvVideoMask.setVisibility(View.VISIBLE);
            showLoading();
            // Redraws the list and re-arms the first-status flag, so the controls hide once when
            // the new video starts playing. Then it highlights the new id; setSelectedId ignores
            // id 0.
            vgController.refreshPlayList();
            vgController.resetFirstStatus();
            vgController.setSelectedId(videoId);

        }
    }

    public void setVideoList(ArrayList<TvVideo> videoList, int selectIndex, long selectedVideoId) {
        // The controller hides the list when videoList is null or empty.
        vgController.setVideoList(videoList, selectIndex, selectedVideoId);
    }
}
