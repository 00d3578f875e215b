/*
 * Setting row inflated from a layout holding a title and a switch icon. setChecked only swaps the
 * icon between the checked and unchecked images and keeps no state, so callers must track the
 * value themselves.
 */
package com.alvevel.phonics.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.ScreenUtils2;
import lib.resource.asset.core.preload.AssetLoader;

import com.alvevel.phonics.R;

public class SettingSwitchView extends RelativeLayout {
    private TextView titleView;
    private ImageView switchIcon;

    public SettingSwitchView(Context context) {
        super(context);
        initViews();
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor runs this. AssetLoader and ScreenUtils2 are set up with this view's
     * context before the layout is inflated directly into the view, so both children can be found
     * here.
     */
    private void initViews() {
        AssetLoader.load(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.setting_switch_view_ph, this);
        titleView = findViewById(R.id.titleView);
        switchIcon = findViewById(R.id.switchIcon);
    }

    public void setChecked(boolean checked) {
        switchIcon.setImageResource(checked ? R.mipmap.ic_setting_switch_checked_ph
                : R.mipmap.ic_setting_switch_uncheck_ph);
    }

    public void setTitle(String content) {
        titleView.setText(content);
    }
}
