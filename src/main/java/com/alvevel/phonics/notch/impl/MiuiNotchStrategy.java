/*
 * Decides notch presence from the system property ro.miui.notch, read through
 * SystemPropertyReader, and computes the height from either the status bar or a framework dimen.
 * When the global force_black setting is 1 the status bar height is used; otherwise the framework
 * dimen notch_height, or the status bar height when that resource is missing.
 */
package com.alvevel.phonics.notch.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;
import com.alvevel.phonics.ui.notch.util.NotchUtils;
import com.alvevel.phonics.notch.util.SystemPropertyReader;

/**
 * 小米刘海
 */
public class MiuiNotchStrategy extends BaseNotchStrategy {

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean hasNotch(Window window) {
        // Only the exact trimmed value "1" counts; an unreadable property comes back as "" and
        // means no notch.
        return "1".equals(SystemPropertyReader.getInstance().getProp("ro.miui.notch"));
    }

    /**
     * 读取系统设置force_black是否开启
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isForceBlackEnabled(Context context) {
        // A missing setting defaults to 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    private int getDimenNotchHeight(Context context) {
        int resId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        } else {
            return NotchUtils.getStatusBarHeight(context);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {
        // hasNotch does not read the window, so a null window reaches the check below instead of
        // failing here.
        if (!hasNotch(window)) {
            return 0;
        }
        if (window == null) {
            return 0;
        }
        Context context = window.getContext();
        if (isForceBlackEnabled(window.getContext())) {
            return NotchUtils.getStatusBarHeight(context);
        } else {
            return getDimenNotchHeight(context);
        }
    }
}
