/*
 * A notice overlay that, once inflated, looks up its top image, bottom image and content text and
 * loads a fixed drawable resource into each of the two images. Any touch that reaches the layout
 * itself removes it from its parent.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvevel.phonics.app.ImageLoader;

public class BoxOpendNoticeAlert extends LinearLayout {

    public BoxOpendNoticeAlert(Context context) {
        super(context);
    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView topImage;
    private TextView contentText;
    private ImageView bottomImage;

    /**
     * Does nothing when the view has no parent, so repeated touches cannot remove it twice.
     */
    private void dismiss() {
        ViewGroup p = (ViewGroup) getParent();
        if (p != null) {
            p.removeView(this);
        }
    }

    private void loadImages() {
        ImageLoader.getInstance().loadResource(2131231206, topImage);
        ImageLoader.getInstance().loadResource(2131231219, bottomImage);
    }

    /**
     * contentText is assigned only in onFinishInflate, so this must run after inflation.
     */
    private void setData(String action) {
        contentText.setText(action);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topImage = findViewById(2131296835);
        bottomImage = findViewById(2131296841);
        contentText = findViewById(2131297646);
        TextView inviteText = findViewById(2131297577);
        // Must follow the lookups because it passes topImage and bottomImage to the loader.
        loadImages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so touches do not fall through to the views
        // underneath.
        dismiss();
        return true;
    }
}
