/*
 * A grid cell for the camera entry: each of its three constructors inflates a fixed layout into
 * this view through initViews and keeps a reference to the image view inside it.
 */
package com.alvevel.business.picture.page;

import res.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TakeCameraItemView extends RelativeLayout {

    private ImageView ivImg;

    public TakeCameraItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs after the super constructor so getContext is available for inflation.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_take_camera_item, this);
        ivImg = (ImageView) findViewById(R.id.iv_img);
    }

    public TakeCameraItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TakeCameraItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


}
