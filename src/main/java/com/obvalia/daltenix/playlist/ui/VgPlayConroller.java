/*
 * A custom RelativeLayout holding five player buttons: mode, left, play/pause, right and playlist.
 * It is its own click handler and maps each button id to one PlayControllerListener callback.
 * onFinishInflate must run before setModeState or setPlayState, because those use button fields it
 * fills. The listener can be set at any time. Clicks made while it is null are tracked but
 * otherwise dropped.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.base.DrawableRes;
import app.ids.ResourceIds;

public class VgPlayConroller extends RelativeLayout implements OnClickListener {

    private ImageView modeButton;
    private ImageView playPauseButton;

    private PlayControllerListener listener;

    public VgPlayConroller(Context context) {
        super(context);
    }

    public VgPlayConroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VgPlayConroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Dispatches by view id. Each click is tracked before it is dispatched, even when no listener
     * is set.
     */
    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.trackClick(v);
        if (v.getId() == ResourceIds.imvMode) {
            if (listener != null) {
                listener.onModeClick();
            }
        } else if (v.getId() == ResourceIds.imvLeft) {
            if (listener != null) {
                listener.onLeftClick();
            }
        } else if (v.getId() == ResourceIds.imvRight) {
            if (listener != null) {
                listener.onRightClick();
            }
        } else if (v.getId() == ResourceIds.imvPlayOrPause) {
            if (listener != null) {
                listener.onPlayOrPauseClick();
            }
        } else if (v.getId() == ResourceIds.imvPlaylist) {
            if (listener != null) {
                listener.onPlaylistClick();
            }
        }
    }

    /**
     * The inflated layout must contain all five ids. A missing one leaves a null view, and its
     * setOnClickListener call then fails.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        modeButton = findViewById(ResourceIds.imvMode);
        ImageView leftButton = findViewById(ResourceIds.imvLeft);
        playPauseButton = findViewById(ResourceIds.imvPlayOrPause);
        ImageView rightButton = findViewById(ResourceIds.imvRight);
        ImageView playlistButton = findViewById(ResourceIds.imvPlaylist);

        modeButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        playlistButton.setOnClickListener(this);
    }

    /**
     * Modes 0, 1 and 2 map to repeat-all, single and shuffle icons. Any other value leaves the
     * current icon unchanged.
     */
    public void setModeState(int mode) {
        if (mode == 0) {
            modeButton.setImageResource(DrawableRes.play_mode_repeatall);
        } else if (mode == 1) {
            modeButton.setImageResource(DrawableRes.play_mode_single);
        } else if (mode == 2) {
            modeButton.setImageResource(DrawableRes.play_mode_shuffle);
        }
    }

    /**
     * While playing, the button shows the stop icon, which is the action a tap would take. While
     * paused, it shows the play icon.
     */
    public void setPlayState(boolean playing) {
        if (playing) {
            playPauseButton.setImageResource(DrawableRes.stop_big);
        } else {
            playPauseButton.setImageResource(DrawableRes.play_big);
        }
    }

    public void setOnPlayConrollerListener(PlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per button, called from onClick on the UI thread.
     */
    public interface PlayControllerListener {
        void onModeClick();

        void onLeftClick();

        void onRightClick();

        void onPlayOrPauseClick();

        void onPlaylistClick();
    }
}
