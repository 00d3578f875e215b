/*
 * Concrete control overlay with close, play/pause and full-screen buttons, time labels and a
 * progress bar. Views are bound by ButterKnife after inflation. Clicks and drags become the base
 * class's actions, and the end of a drag reports its ratio through onVolumeChanged.
 * updatePlayStatus refreshes the icon, labels and progress and decides on auto-hide: after
 * onPlayStarted, the first playing status hides the controls, and a paused status shows them when
 * the current state is non-zero. Padding and icon variants switch between full-screen and normal
 * layouts.
 */
package com.alvevel.media.video.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.image.ImageServiceImpl;

import com.obvalia.utils.AppUtils;

import app.media.video.R;

public class CommonControlView extends AbstractControlView {
    @BindView(R.id.img_close)
    ImageView imgClose;

    @BindView(R.id.img_pauseOrPlay)
    ImageView imgPauseOrPlay;

    @BindView(R.id.text_current)
    TextView textCurrent;

    @BindView(R.id.text_duration)
    TextView textDuration;

    @BindView(R.id.pv_progress)
    PlayProgressView pvProgress;

    @BindView(R.id.iv_fullscreen)
    ImageView imgFullScreen;

    @BindView(R.id.vgBackground)
    View vgBackground;

    /**
     * Set by onPlayStarted and cleared by the first playing status, so the hide happens once per
     * start.
     */
    private boolean pendingHide;
    /**
     * Set through setCurrentState. A value of 0 keeps a paused status from forcing the controls
     * visible.
     */
    private int currentState = 0;
    /**
     * Chooses the icon variants and the padding set.
     */
    private boolean fullScreen;

    public CommonControlView(Context context) {
        super(context);
        initViews();
    }

    public CommonControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
        // Inflates into this view and then binds, so every bound field is non-null afterwards.
        LayoutInflater.from(getContext()).inflate(R.layout.media_view_video_control, this, true);
        ButterKnife.bind(this, this);

        // Dragging keeps the controls shown by restarting the hide timer. The end of a drag
        // reports the ratio and shows the controls again.
        pvProgress.setOnDragProgressListener(new PlayProgressView.OnDragProgressListener() {
            @Override
            public void onDragging() {
                switchState(2);
            }

            @Override
            public void onDragEnd(float progress) {
                onVolumeChanged(progress);
                switchState(2);
            }
        });

        imgClose.setImageBitmap(ImageServiceImpl.getInstance().loadResourceBitmap(getContext(), R.drawable.media_icon_close));
    }

    /**
     * 设置全屏按钮是否显示标识
     */
    public void setFullScreenButtonShow(boolean isShow) {
        // Uses INVISIBLE so the button keeps its space, and clears its image with resource 0.
        if (isShow) {
            this.imgFullScreen.setVisibility(VISIBLE);
            this.imgFullScreen.setImageResource(R.drawable.media_icon_fullscreen);
        } else {
            this.imgFullScreen.setVisibility(INVISIBLE);
            this.imgFullScreen.setImageResource(0);
        }
    }

    @Override
    public void setViewVisibility(int visibility) {
        // Also forces the background visible every time, whatever visibility is applied to this
        // view.
        setVisibility(visibility);

        if (vgBackground != null && vgBackground.getVisibility() != VISIBLE) {
            vgBackground.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayStarted() {
        // Only sets a flag; the hide waits until updatePlayStatus sees playing.
        pendingHide = true;
    }

    @Override
    public void updatePlayStatus(PlayStatus playStatus) {
        // Skips the update before binding or when there is no status.
        if ((imgClose == null) || (playStatus == null)) {
            return;
        }

        updatePlayIcon();

        if (playStatus.playing) {
            if (pendingHide) {
                switchState(1);
                pendingHide = false;
            }
        } else {
            if (this.currentState != 0)
                switchState(2);
        }

        // Divides by 1000 before formatting, so 75500 becomes 75 and shows as 01:15.
        textCurrent.setText(DateUtils.formatElapsedTime(playStatus.position / 1000));
        textDuration.setText(DateUtils.formatElapsedTime(playStatus.duration / 1000));

        // Guards against division by zero. Otherwise 30000 of 60000 gives 0.5.
        if (playStatus.duration == 0) {
            pvProgress.setProgress(0.0f);
        } else {
            pvProgress.setProgress(playStatus.position * 1.0f / playStatus.duration);
        }
    }

    public ImageView getImgCloseView() {
        return imgClose;
    }

    public View getSeekBar() {
        return vgBackground;
    }

    /**
     * Only the three views wired in the binding reach this method. Play/pause also shows the
     * controls and restarts the hide timer.
     */
    @OnClick
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            onClose();
        } else if (view.getId() == R.id.img_pauseOrPlay) {
            onPlayPauseClick();
            switchState(2);
        } else if (view.getId() == R.id.iv_fullscreen) {
            onRelease();
        }
    }

    @Override
    public void setFullScreenLayout() {
        // The flag is recorded even when the views are not bound.
        fullScreen = true;

        if (imgClose == null) {
            return;
        }

        // The full-screen layout uses tighter padding: 20, 10 and 12 dp around play, mirrored for
        // the full-screen button, with 4 dp gaps beside the times.
        int left = AppUtils.dpToPx(20, getContext());
        int top = AppUtils.dpToPx(10, getContext());
        int right = AppUtils.dpToPx(12, getContext());
        int margin = AppUtils.dpToPx(4, getContext());
        imgPauseOrPlay.setPadding(left, top, right, top);
        textCurrent.setPadding(0, 0, margin, 0);
        textDuration.setPadding(margin, 0, 0, 0);
        imgFullScreen.setPadding(right, top, left, top);

        updatePlayIcon();
    }

    @Override
    public void setNormalLayout() {
        fullScreen = false;
        if (imgClose == null) {
            return;
        }

        // The normal layout uses 20 dp sides and 10 dp top and bottom on both buttons, with 8 dp
        // gaps beside the times.
        int left = AppUtils.dpToPx(20, getContext());
        int top = AppUtils.dpToPx(10, getContext());
        int right = AppUtils.dpToPx(30, getContext());
        int margin = AppUtils.dpToPx(8, getContext());
        imgPauseOrPlay.setPadding(left, top, left, top);
        textCurrent.setPadding(0, 0, margin, 0);
        textDuration.setPadding(margin, 0, 0, 0);
        imgFullScreen.setPadding(left, top, left, top);

        updatePlayIcon();
    }

    private void updatePlayIcon() {
        // Picks one of four drawables from the stored play status and the fullScreen flag.
        if (getPlayStatus().playing) {
            if (fullScreen) {
                imgPauseOrPlay.setImageBitmap(ImageServiceImpl.getInstance().loadResourceBitmap(getContext(), R.drawable.media_icon_play));
            } else {
                imgPauseOrPlay.setImageBitmap(ImageServiceImpl.getInstance().loadResourceBitmap(getContext(), R.drawable.media_icon_play_fullscreen));
            }
        } else {
            if (fullScreen) {
                imgPauseOrPlay.setImageBitmap(ImageServiceImpl.getInstance().loadResourceBitmap(getContext(), R.drawable.media_icon_pause));
            } else {
                imgPauseOrPlay.setImageBitmap(ImageServiceImpl.getInstance().loadResourceBitmap(getContext(), R.drawable.media_icon_pause_fullscreen));
            }
        }
    }

    /**
     * 设置状态标识
     */
    public void setCurrentState(int state) {
        this.currentState = state;
    }
}
