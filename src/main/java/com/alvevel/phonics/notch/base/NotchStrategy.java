package com.alvevel.phonics.notch.base;

import android.view.Window;

/**
 * 刘海策略
 */
public interface NotchStrategy {
    /**
     * 获取刘海高度
     */
    int getNotchHeight(Window window);

    /**
     * 是否是刘海屏
     *
     * @return true:刘海屏，false:非刘海屏
     */
    boolean hasNotch(Window window);
}
