/*
 * Playback screen that wires a VideoPlayer to a SurfaceView and a VideoControlView. onCreate
 * builds the player, and onCreateView binds the views before attaching the surface callback and
 * the listeners, so playVideo needs the view to exist first. Controller actions either go to the
 * player or are forwarded to the host activity, and only when the host implements
 * VideoPlayFragmentListener. Player events update the controller and the loading overlay. Whenever
 * the video size or the root size changes, updateSurfaceSize fits the surface inside the root
 * without distorting the picture.
 */
package com.alvevel.phonics.util.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.obvalia.utils.LogUtil;

public class VideoPlayFragment extends Fragment
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        VideoControlView.ActionListener,
        VideoPlayListAdapter.VideoSelectListener,
        VideoPlayer.PlayStatusListener {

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
    /**
     * Created in onCreate, paused in onPause and released in onDestroy. Every callback below
     * shares it.
     */
    private VideoPlayer player;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new VideoPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_player, container, false);
        // Binding must come first, because initSurface and initListeners dereference surfaceView
        // and vgController.
        ButterKnife.bind(this, root);

        initSurface();
        initListeners();
        return root;
    }

    protected void initSurface() {
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            //SurfaceView创建
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Hands the newly created surface to the player so decoded frames have somewhere
                // to render.
                player.setSurfaceHolder(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Any change in the surface's format or size triggers a re-fit to the current
                // video and root dimensions.
                updateSurfaceSize();
            }

            //SurfaceView销毁
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Shows the player's current status in the controller before any video is started.
        vgController.setPlayStatus(player.getPlayStatus());
    }

    protected void initListeners() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setPlayStatusListener(this);
        vgController.setOnActionListener(this);
        vgController.setOnVideoSelectListener(this);
    }

    /**
     * Callbacks the host activity may implement. Every forward below checks instanceof first, so a
     * host without it simply receives nothing.
     */
    public interface VideoPlayFragmentListener {
        void onPlayStatusChanged(VideoControlView.PlayStatus status);

        void onVideoSelected(VideoInfo videoInfo);

        void registerKeyboardListener();

        void bindViews();

        void setupNavBar();
    }

    @Override
    public void onClose() {
        // The controller's close action. VideoPlayActivity's implementation finishes the activity.
        if (getActivity() instanceof VideoPlayFragmentListener) {
            ((VideoPlayFragmentListener) getActivity()).registerKeyboardListener();
        }
    }

    @OnClick(R.id.rootView)
    public void onRootClick() {
        // A tap anywhere on the root hides the controller at once.
        vgController.forceHideController();
    }

    @Override
    public void onPlayPause() {
        player.togglePlay();
    }

    @Override
    public void onSeek(float progress) {
        player.seekTo(progress);
    }

    @Override
    public void onLoadMore() {
        // The controller's load-more action is forwarded to the host's setupNavBar.
        if (getActivity() instanceof VideoPlayFragmentListener) {
            ((VideoPlayFragmentListener) getActivity()).setupNavBar();
        }
    }

    @Override
    public void onPlayStatusChanged(VideoControlView.PlayStatus status) {
        // The controller is updated before the host is notified of the new status.
        vgController.setPlayStatus(status);
        if (getActivity() instanceof VideoPlayFragmentListener) {
            ((VideoPlayFragmentListener) getActivity()).onPlayStatusChanged(status);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of playback the host's bindViews is called, and the controller's pending show
        // is reset.
        if (getActivity() instanceof VideoPlayFragmentListener) {
            ((VideoPlayFragmentListener) getActivity()).bindViews();
        }
        vgController.resetPendingShow();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.e("onPrepared");

        // Once prepared, the video size is known. The mask and spinner are hidden, the endless
        // rotation is stopped, and the surface is re-fitted.
        imvVideoMask.setVisibility(View.GONE);
        imvLoading.setVisibility(View.GONE);
        imvLoading.clearAnimation();
        updateSurfaceSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies full screen on every resume, but only while the activity is alive.
        if (!BaseActivity.isActivityDead(getActivity())) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses in onPause; the player is kept for the return and released in onDestroy.
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment goes away for good. Pausing in onPause alone would
        // keep it alive.
        player.release();
    }

    public void onOrientationChanged() {
        updateSurfaceSize();
    }

    public void playVideo(String path) {
        // Starts playback with node id 0 as the selected entry.
        playVideoAt(path, 0);
    }

    public void playVideoAt(String path, long nodeId) {
        // Without an attached activity there is no Context for the player or the animation, so
        // nothing happens.
        if (getActivity() == null) return;
        // Stops any current video before starting the new URI, so only one plays at a time.
        player.stop();
        player.play(getActivity(), Uri.parse(path));

        // The mask and spinner cover the surface until onPrepared hides them.
        imvVideoMask.setVisibility(View.VISIBLE);
        showLoading();
        // Refreshes the controller's playlist and marks nodeId as selected.
        vgController.refreshPlayList();
        vgController.resetPendingShow();
        vgController.setSelectedId(nodeId);
    }

    @Override
    public void onVideoClick(VideoInfo videoInfo) {
        if (getActivity() instanceof VideoPlayFragmentListener) {
            ((VideoPlayFragmentListener) getActivity()).onVideoSelected(videoInfo);
        }
    }

    // Fits the surface into the root view while keeping the video's aspect ratio
    private void updateSurfaceSize() {
        // The player and surface can be null before the view is created.
        if (player == null || surfaceView == null) return;
        int width = player.getVideoWidth();
        int height = player.getVideoHeight();
        int ow = rootView.getWidth();
        int oh = rootView.getHeight();

        // A zero video or root height would divide by zero. This happens before the video is
        // prepared or before the root is laid out.
        if (height == 0 || oh == 0) return;
        float videoRatio = (float) width / (float) height;
        float viewRatio = (float) ow / (float) oh;

        // Centered gravity assumes the surface's parent is a FrameLayout. The fit leaves equal
        // bars on both sides of the short axis.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
        params.gravity = Gravity.CENTER;

        // Example: a 1920x1080 video (ratio 1.78) in a 1080x1920 root (ratio 0.56) takes the else
        // branch, giving width 1080 and height 607. A 4:3 video (1.33) in a 2400x1080 root (2.22)
        // takes this branch, giving height 1080 and width 1440.
        if (videoRatio < viewRatio) {
            params.width = (int) (videoRatio * oh);
            params.height = oh;
        } else {
            params.width = ow;
            params.height = (int) (ow / videoRatio);
        }
        surfaceView.setLayoutParams(params);
    }

    private void showLoading() {
        if (getActivity() == null) return;
        imvLoading.setVisibility(View.VISIBLE);
        // A linear interpolator makes the endless rotation turn at a constant speed, with no
        // easing at each cycle.
        Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_infinite);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotate.setInterpolator(interpolator);
        imvLoading.startAnimation(rotate);
    }
}
