/*
 * A grid cell that shows one picture thumbnail, with overlays for selection and for marking a
 * video. Every constructor inflates the same layout and looks up the child views in initViews,
 * which also fixes the thumbnail decode size from the screen class. Callers then set the image
 * path and toggle the check, selection and video markers.
 */
package com.alvevel.business.picture.page;

import res.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import app.core.media.ScreenUtils;

public class PicItemView extends RelativeLayout {

    private ImageView ivImg;
    private View selectMask;
    private ImageView ivCheck;
    private ImageView ivVideo;

    public PicItemView(Context context) {
        super(context);
        initViews();
    }

    private boolean mIsLargeScreen;

    private void initViews() {
        mIsLargeScreen = ScreenUtils.isLargeScreen(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_pic_item, this);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        selectMask = findViewById(R.id.v_select_mask);
        ivCheck = (ImageView) findViewById(R.id.iv_check);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        // Thumbnail size in pixels for Glide: 150 on large screens, 100 otherwise.
        imageSize = mIsLargeScreen ? 150 : 100;
    }

    public void setCheckVisible(boolean visible) {
        ivCheck.setVisibility(visible ? VISIBLE : GONE);
    }

    public ImageView getIvCheck() {
        return ivCheck;
    }

    public ImageView getIvImg() {
        return ivImg;
    }

    private int imageSize;

    public void setImgPath(String path) {
        // Decodes the path as a bitmap resized to imageSize by imageSize, so a full-size picture
        // is not decoded just to fill a small cell.
        Glide.with(ivImg).asBitmap().load(path).override(imageSize, imageSize).into(ivImg);
    }

    public void setIsSel(boolean sel) {
        // The mask visibility and the check icon's selected state always change together.
        if (sel) {
            selectMask.setVisibility(VISIBLE);
            ivCheck.setSelected(true);
        } else {
            selectMask.setVisibility(GONE);
            ivCheck.setSelected(false);
        }
    }

    public void setIsVideo(boolean video) {
        ivVideo.setVisibility(video ? VISIBLE : GONE);
    }

    public PicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
