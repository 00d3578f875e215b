/*
 * Displays one guide video list entry: a cover image with rounded corners, a description, a
 * duration and an indicator for the currently playing item. Each constructor inflates the row
 * layout into this view and binds its children. setInfo fills the row from a GuideVideoInfo, and
 * setCurPlaying toggles the indicator.
 */
package com.alvevel.phonics.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvevel.business.widget.CornerImageView;
import com.alvevel.phonics.android.R;
import com.alvevel.phonics.guide.modle.GuideVideoInfo;

import app.media.ScreenUtils2;

public class GuideVideoInfoView extends RelativeLayout {
    private CornerImageView coverView;
    private TextView descriptionView;
    private TextView durationView;
    private View playingIndicator;

    public GuideVideoInfoView(Context context) {
        super(context);
        initViews();
    }

    public GuideVideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GuideVideoInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so the child views exist right after construction.
     * ScreenUtils2 is initialised first because dp2px is used below.
     */
    private void initViews() {
        // 初始化ScreenUtils2
        ScreenUtils2.init(getContext());

        // 直接使用布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.guide_video_info_item, this);

        coverView = findViewById(R.id.cover_view);
        // 圆角半径 10dp
        int radiusPx = ScreenUtils2.dp2px(10.0F, getContext());
        // Only the first and last of the four radii get 10dp; the other two corners stay square.
        coverView.setCornerRadii(radiusPx, 0, 0, radiusPx);
        descriptionView = findViewById(R.id.description_view);
        durationView = findViewById(R.id.duration_view);
        playingIndicator = findViewById(R.id.playing_indicator);

    }

    public void setCurPlaying(boolean playing) {
        // GONE rather than INVISIBLE, so a hidden indicator takes up no layout space.
        playingIndicator.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void setInfo(GuideVideoInfo info) {
        descriptionView.setText(info.getDescription());
        durationView.setText(info.getDuration());
        // The placeholder drawable shows while Glide loads the cover URL.
        Glide.with(getContext())
                .load(info.getVideo_cover())
                .placeholder(R.drawable.bg_item_video_select_video_cover)
                .into(coverView);
    }

}
