/*
 * Setting row inflated from a layout holding a title and a value text. Callers set both as plain
 * strings, and the view keeps no other state.
 */
package com.alvevel.phonics.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.ScreenUtils2;
import lib.resource.asset.core.preload.AssetLoader;

import com.alvevel.phonics.R;

public class SettingTextView extends RelativeLayout {
    private TextView titleView;
    private TextView valueView;

    public SettingTextView(Context context) {
        super(context);
        initViews();
    }

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SettingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Each constructor runs this, setting up AssetLoader and ScreenUtils2 before inflating the
     * layout into this view so both text views can be found.
     */
    private void initViews() {
        AssetLoader.load(getContext());
        ScreenUtils2.init(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.setting_text_view_ph, this);
        titleView = findViewById(R.id.titleView);
        valueView = findViewById(R.id.valueView);
    }

    public void setTitle(String content) {
        titleView.setText(content);
    }

    public void setTvValue(String content) {
        valueView.setText(content);
    }
}
