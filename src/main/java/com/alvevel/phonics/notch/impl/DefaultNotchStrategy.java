/*
 * Always reports no notch and zero height for any window, null included; used when no other
 * strategy is chosen.
 */
package com.alvevel.phonics.notch.impl;

import android.view.Window;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;

/**
 * 默认刘海策略
 */
public class DefaultNotchStrategy extends BaseNotchStrategy {
    @Override
    public boolean hasNotch(Window window) {
        return false;
    }

    @Override
    public int getNotchHeight(Window window) {
        return 0;
    }
}
