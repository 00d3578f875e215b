package com.alvevel.phonics.ui.notch.impl;

import android.view.Window;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;
import com.alvevel.phonics.ui.notch.util.NotchUtils;

/**
 * OPPO-style devices announce a notch as a system feature; its height is the status bar's.
 */
public class OtherNotchStrategy extends BaseNotchStrategy {

    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        try {
            return window.getContext().getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getNotchHeight(Window window) {
        if (!hasNotch(window)) {
            return 0;
        }
        return NotchUtils.getStatusBarHeight(window.getContext());
    }
}
