/*
 * Inflates a layout whose container holds a top image and a bottom image. It shows one bitmap in
 * the top image and sizes the container to that bitmap's aspect ratio. showImage relies on the
 * views that initViews looks up, and each call to it rebinds both click handlers to the listener
 * it is given.
 */
package com.alvevel.phonics.vip.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;

import lib.resource.asset.core.preload.AssetLoader;

import app.media.ScreenUtils2;

public class DlgImageView extends RelativeLayout {

    private ConstraintLayout container;
    private ImageView topImage;
    private ImageView bottomImage;

    public interface ClickListener {
        void onBottomClick();

        void onTopClick();
    }

    public DlgImageView(Context context) {
        super(context);
        initViews();
    }

    public DlgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DlgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        AssetLoader.init(getContext());
        ScreenUtils2.getScreenWidth(getContext());
        // Inflating into this view with attach enabled makes the layout's views children of this
        // RelativeLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_dlg_image, this);
        container = findViewById(R.id.container);
        topImage = findViewById(R.id.iv_top);
        bottomImage = findViewById(R.id.iv_bottom);

    }

    public void showImage(Bitmap bitmap, final ClickListener listener) {
        // The cast needs the container's parent to be a ConstraintLayout. A 600 by 800 bitmap
        // gives the ratio "600:800", so the container keeps a 3:4 shape.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        layoutParams.dimensionRatio = bitmap.getWidth() + ":" + bitmap.getHeight();
        container.setLayoutParams(layoutParams);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (listener != null) {
                    // Dispatch goes by view identity; with a null listener the click is still
                    // tracked but nothing else happens.
                    if (v == topImage) {
                        listener.onTopClick();
                    } else if (v == bottomImage) {
                        listener.onBottomClick();
                    }
                }
            }
        };
        topImage.setOnClickListener(clickListener);
        bottomImage.setOnClickListener(clickListener);

        topImage.setImageBitmap(bitmap);
    }
}
