package com.alvevel.phonics.base;

import com.alvevel.phonics.R;

/** The attributes of the app's own views (see res/values/attrs.xml). */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final int[] LightTextview = R.styleable.LightTextview;
    public static final int LightTextview_duration = R.styleable.LightTextview_duration;
    public static final int LightTextview_light_src = R.styleable.LightTextview_light_src;
    public static final int LightTextview_sweep_speed = R.styleable.LightTextview_sweep_speed;
    public static final int[] PullToRefreshScrollView = R.styleable.PullToRefreshScrollView;
    public static final int PullToRefreshScrollView_contentLinear = R.styleable.PullToRefreshScrollView_contentLinear;
    public static final int[] TransTitleBar = R.styleable.TransTitleBar;
    public static final int TransTitleBar_bgColor = R.styleable.TransTitleBar_bgColor;
    public static final int TransTitleBar_iconTintColor = R.styleable.TransTitleBar_iconTintColor;
    public static final int TransTitleBar_titleText = R.styleable.TransTitleBar_titleText;
    public static final int TransTitleBar_titleTextColor = R.styleable.TransTitleBar_titleTextColor;
}
