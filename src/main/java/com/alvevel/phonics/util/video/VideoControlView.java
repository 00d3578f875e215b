/*
 * Builds an overlay over a video with close and play/pause buttons, elapsed and total time, a
 * draggable progress bar and an optional horizontal playlist. onFinishInflate inflates and binds
 * the children. User actions go out through ControlActionListener, and status comes in through
 * setPlayStatus. setControlsVisible manages visibility: showing the controls posts hideRunnable,
 * which fires after 3000 ms, and scrolls, drags and play/pause clicks show the controls again,
 * which restarts that timer. firstStatusPending makes the first playing status after a reset hide
 * the controls once.
 */
package com.alvevel.phonics.util.video;

import android.content.Context;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alvevel.media.video.ui.AbstractControlView;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.productaudioplay.video.TvVideo;
import com.alvevel.phonics.ui.util.ScrollSpeedLinearLayoutManager;
import com.obvalia.daltenix.playlist.ui.PlayProgressView;

import app.media.ScreenUtils2;

import java.util.ArrayList;

public class VideoControlView extends ConstraintLayout {

    @BindView(R.id.imgClose)
    ImageView imgClose;
    @BindView(R.id.imgPauseOrPlay)
    ImageView imgPauseOrPlay;
    @BindView(R.id.textCurrent)
    TextView textCurrent;
    @BindView(R.id.textDuration)
    TextView textDuration;
    @BindView(R.id.pvProgress)
    PlayProgressView pvProgress;
    @BindView(R.id.vgPlayList)
    RecyclerView vgPlayList;
    private ControlActionListener actionListener;
    /**
     * Last status passed to setPlayStatus; setControlsVisible reads its playing flag to decide
     * whether the controls may be hidden.
     */
    private AbstractControlView.PlayStatus playStatus = new AbstractControlView.PlayStatus();
    /**
     * Stays true until the first playing status after creation or after resetFirstStatus. That
     * status hides the controls once through refreshVisibility(false, true).
     */
    private boolean firstStatusPending = true;

    private VideoPlayListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private VideoPlayListAdapter.OnVideoSelectListener videoSelectListener;

    public interface ControlActionListener {

        void onPlayPauseClick();

        void onSeek(float percent);

        void onReachEnd();

        void onClose();
    }

    /**
     * Runs 3000 ms after the controls are shown. It hides them only while playing, so paused
     * controls stay on screen.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            refreshVisibility(false, false);
        }
    };

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The play button sits 12 dp from the top when a playlist is shown and 24 dp when it is not.
     * The value is written into its existing LayoutParams.
     */
    private void updatePlayButtonMargin(boolean hasList) {
        if (hasList) {
            ((LayoutParams) imgPauseOrPlay.getLayoutParams()).topMargin = ScreenUtils2.dpToPx(12, getContext());
        } else {
            ((LayoutParams) imgPauseOrPlay.getLayoutParams()).topMargin = ScreenUtils2.dpToPx(24, getContext());
        }
    }

    /**
     * Builds the adapter, the horizontal layout manager, the scroll listener and the item spacing.
     * setVideoList calls this only while adapter is null, so the listener and decoration are added
     * only once.
     */
    private void setRecyclerView(int selectIndex) {
        adapter = new VideoPlayListAdapter(getContext(), videoSelectListener);
        layoutManager = new ScrollSpeedLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        vgPlayList.setLayoutManager(layoutManager);

        vgPlayList.setAdapter(adapter);
        vgPlayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll shows the controls and restarts the hide timer.
                refreshVisibility(true, false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports the end of the list when a drag starts while the last item is fully
                // visible. Example: with 5 items, position 4 fully visible at drag start triggers
                // onReachEnd.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                        if (actionListener != null) {
                            actionListener.onReachEnd();
                        }
                    }
                }
                refreshVisibility(true, false);
            }
        });
        vgPlayList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a 20 dp left gap, so gaps appear only between
                // items.
                int spaceWidth = ScreenUtils2.dpToPx(20, getContext());
                if (parent.getChildAdapterPosition(view) == 0) {
                    return;
                }
                outRect.left = spaceWidth;
            }
        });
        // Scrolls the item at selectIndex to the leading edge, with no offset.
        layoutManager.scrollToPositionWithOffset(selectIndex, 0);
    }

    /**
     * Play/pause also shows the controls and restarts the timer; close only notifies the listener.
     */
    @OnClick({R.id.imgClose, R.id.imgPauseOrPlay})
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imgClose) {
            if (null != actionListener) {
                actionListener.onClose();
            }
        } else if (viewId == R.id.imgPauseOrPlay) {
            if (actionListener != null) {
                actionListener.onPlayPauseClick();
            }
            refreshVisibility(true, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending hide keeps it from running after the view has left the window.
        removeCallbacks(hideRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated into this view and bound only here, so the @BindView fields are
        // null until then; setPlayStatus checks imgClose for that reason.
        LayoutInflater.from(getContext()).inflate(2131493288, this, true);
        ButterKnife.bind(this, this);
        final PlayProgressView.Config config = new PlayProgressView.Config();
        config.color = ContextCompat.getColor(getContext(), 2131099762);
        config.icon = ContextCompat.getDrawable(getContext(), 2131232229);
        pvProgress.setConfig(config);
        // Dragging keeps the controls visible and seeks on every progress update, passing the drag
        // value straight to onSeek.
        pvProgress.setOnDragProgressListener(new PlayProgressView.OnDragProgressListener() {
            @Override
            public void onDragStart() {
                refreshVisibility(true, false);
            }

            @Override
            public void onDragProgress(float progress) {
                if (actionListener != null) {
                    actionListener.onSeek(progress);
                }
                refreshVisibility(true, false);
            }
        });
        imgClose.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), 2131232223));
    }

    /**
     * Same as setControlsVisible with autoHide set to false.
     */
    public void refreshVisibility(boolean control, boolean pending) {
        setControlsVisible(control, pending, false);
    }

    public void setOnActionListener(ControlActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnVideoSelectListener(VideoPlayListAdapter.OnVideoSelectListener sl) {
        videoSelectListener = sl;
    }

    /**
     * Ignored before the views are bound or when status is null. Example: position 30000 and
     * duration 120000 show 00:30 and 02:00 with progress 0.25. A duration of 0 sets progress to 0
     * instead of dividing.
     */
    public void setPlayStatus(AbstractControlView.PlayStatus status) {
        if (imgClose == null || status == null) {
            return;
        }
        playStatus = status;
        if (status.playing) {
            if (firstStatusPending) {
                refreshVisibility(false, true);
                firstStatusPending = false;
            }
            imgPauseOrPlay.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), 2131232227));
        } else {
            // When paused, the controls are shown and the hide that this just posted is cancelled,
            // so they stay visible until playing resumes or a forced hide occurs.
            imgPauseOrPlay.setImageBitmap(AppGlobals.getMediaManager().loadResourceBitmap(getContext(), 2131232225));
            refreshVisibility(true, false);
            removeCallbacks(hideRunnable);
        }
        textCurrent.setText(DateUtils.formatElapsedTime(status.position / 1000));
        textDuration.setText(DateUtils.formatElapsedTime(status.duration / 1000));
        if (status.duration == 0) {
            pvProgress.setProgress(0);
        } else {
            pvProgress.setProgress(status.position * 1.0f / status.duration);
        }
    }

    /**
     * Id 0 is ignored, and nothing happens before the list adapter exists.
     */
    public void setSelectedId(long selectedId) {
        if (adapter != null && selectedId != 0) {
            adapter.setSelectedId(selectedId);
        }
    }

    // Shows the controls and schedules auto-hide; otherwise hides them while playing or when forced.
    public void setControlsVisible(boolean control, boolean pending, boolean autoHide) {
        // With control and pending both false, an INVISIBLE view is shown. This is why
        // hideControlsNow brings hidden controls back. With pending true, this branch is skipped
        // and the call can only hide.
        if (control || (!pending && getVisibility() == View.INVISIBLE)) {
            setVisibility(View.VISIBLE);
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 3000);
        } else if (playStatus.playing || autoHide) {
            removeCallbacks(hideRunnable);
            setVisibility(View.INVISIBLE);
        }
    }

    public void refreshPlayList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forces autoHide, but shows the controls instead when they are already invisible.
     */
    public void hideControlsNow() {
        setControlsVisible(false, false, true);
    }

    /**
     * The fragment calls this when a new video is played and when playback completes.
     */
    public void resetFirstStatus() {
        firstStatusPending = true;
    }

    /**
     * Null or empty input hides the list and applies the larger button margin. The first non-empty
     * call builds the RecyclerView and scrolls to selectIndex. Later calls only swap the data, so
     * selectIndex has no effect then.
     */
    public void setVideoList(ArrayList<TvVideo> videoList, int selectIndex, long selectedVideoId) {
        if (videoList == null || videoList.size() == 0) {
            vgPlayList.setVisibility(View.INVISIBLE);
            updatePlayButtonMargin(false);
            return;
        }
        if (adapter == null) {
            setRecyclerView(selectIndex);
        }
        if (vgPlayList.getVisibility() != View.VISIBLE) {
            vgPlayList.setVisibility(View.VISIBLE);
            updatePlayButtonMargin(true);
        }
        adapter.setVideos(videoList, selectedVideoId);
    }
}
