/*
 * Compact player bar that inflates its layout into this RelativeLayout and shows a cover, track
 * and album titles, and play, previous and next buttons. Clicks on the three buttons and on the
 * root area are recorded with AutoClickHelper and then forwarded to a single PlayControlListener
 * when one is set. bind fills the views from a PlayItem and sets the play button and cover spin
 * together, while updatePlayState refreshes the button alone. The cover spin is an infinite
 * ObjectAnimator that is cancelled when the view leaves the window.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.image.ImageService;
import app.ids.AnimationIds;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.media.ScreenUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.daltenix.playlist.model.PlayItem;

public class HistoryAudioPlayView extends RelativeLayout {

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvAlbumTitle;
    private ImageView ivPlayButton;

    private ImageView ivPreButton;
    private ImageView ivNextButton;

    /**
     * Cover spin animator; null when not spinning.
     */
    private ObjectAnimator rotator;

    private View rootView;

    public HistoryAudioPlayView(Context context) {
        super(context);
        initView();
    }

    public HistoryAudioPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HistoryAudioPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this; bindClicks must come after the lookups because it dereferences
     * the button and root fields.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(LayoutRes2.view_product_audio_play, this);
        ivCover = findViewById(ResourceIds.ivCover);
        tvTitle = findViewById(ResourceIds.tvTitle);
        tvAlbumTitle = findViewById(ResourceIds.tvAlbumTitle);
        ivPlayButton = findViewById(ResourceIds.ivPlayIcon);
        ivPreButton = findViewById(ResourceIds.ivPreIcon);
        ivNextButton = findViewById(ResourceIds.ivNextIcon);
        rootView = findViewById(ResourceIds.rootView);

        bindClicks();
    }

    /**
     * Each handler tracks the click first, so clicks are recorded even with no listener set.
     */
    private void bindClicks() {
        ivPlayButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (controlListener != null)
                    controlListener.onPlayClick();
            }
        });
        rootView.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (controlListener != null)
                    controlListener.onContentClick();
            }
        });
        ivPreButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (controlListener != null)
                    controlListener.onPrevious();
            }
        });
        ivNextButton.setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (controlListener != null)
                    controlListener.onNext();
            }
        });
    }

    /**
     * Null until setListener is called; every handler checks it before forwarding.
     */
    private PlayControlListener controlListener;

    /**
     * Preparing takes priority over playing. Playing and stopped use the same selector drawable
     * and differ only in selected state, which is false while playing and true otherwise; both
     * clear the loading spin.
     */
    public void updatePlayState(boolean isPlaying, boolean isPreparing) {
        if (isPreparing) {
            ivPlayButton.setImageResource(DrawableIds.player_loading);
            startLoading();
        } else if (isPlaying) {
            ivPlayButton.setImageResource(DrawableIds.selector_audio_play_icon);
            ivPlayButton.setSelected(false);
            stopLoading();
        } else {
            ivPlayButton.setImageResource(DrawableIds.selector_audio_play_icon);
            ivPlayButton.setSelected(true);
            stopLoading();
        }
    }

    /**
     * albumTitle is shown as passed, not taken from item, and the cover spin follows isPlaying
     * alone, independent of isPreparing.
     */
    public void bind(String albumTitle, PlayItem item, boolean isPlaying, boolean isPreparing) {
        ImageService imageService = AppInstanceHolder.getInstance().getImageService();
        ScreenUtils2.dpToPx(4f, getContext());
        imageService.displayPlaceholder(item.getCoverUrl(), ivCover, DrawableIds.icon_tab_collect);
        tvTitle.setText(item.getTitle());
        tvAlbumTitle.setText(albumTitle);
        updatePlayState(isPlaying, isPreparing);

        setRotating(isPlaying);
    }

    public void startLoading() {
        // Cleared first so a running loading animation is replaced; the linear interpolator
        // overrides whatever the animation resource sets.
        ivPlayButton.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.anim_rotate_infinite);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        ivPlayButton.startAnimation(anim);
    }

    public void stopLoading() {
        ivPlayButton.clearAnimation();
    }

    public void setListener(PlayControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * Starts from the cover's current angle, which cancel leaves in place, so a spin stopped at 90
     * degrees resumes as 90 to 450 degrees, one turn per 12 seconds. Calling it while spinning
     * restarts the animator from the current angle.
     */
    public void startRotation() {
        cancelRotation();
        rotator = ObjectAnimator.ofFloat(ivCover, "rotation", ivCover.getRotation(), ivCover.getRotation() + 360f);
        rotator.setDuration(12000);
        rotator.setInterpolator(new LinearInterpolator());
        rotator.setRepeatCount(ObjectAnimator.INFINITE);
        rotator.start();
    }

    /**
     * Leaves the cover at its current angle rather than resetting it.
     */
    public void cancelRotation() {
        if (rotator != null) {
            rotator.cancel();
            rotator = null;
        }
    }

    public void setRotating(boolean rotating){
        if (rotating)
            startRotation();
        else
            cancelRotation();
    }

    public interface PlayControlListener {
        void onNext();

        void onPrevious();

        void onContentClick();

        void onPlayClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the infinite animator once the view leaves the window; a later bind or setRotating
        // starts a new one.
        cancelRotation();
    }

}
