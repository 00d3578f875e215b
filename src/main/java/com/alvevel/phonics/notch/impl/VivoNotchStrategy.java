/*
 * Detects a notch by calling a feature-query method looked up by reflection through the window
 * context's class loader, passing one fixed constant. For a notched screen the reported height is
 * simply the status bar height from NotchUtils.
 */
package com.alvevel.phonics.notch.impl;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;
import com.alvevel.phonics.ui.notch.util.NotchUtils;

import java.lang.reflect.Method;

/**
 * Vivo刘海策略
 *
 */
public class VivoNotchStrategy extends BaseNotchStrategy {
    /**
     * Reassigned on every hasNotch call rather than looked up once.
     */
    private Class featureClass;
    private Method featureMethod;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean hasNotch(Window window) {
        if (window == null) {
            return false;
        }
        Context ctx = window.getContext();
        ClassLoader cl = ctx.getClassLoader();
        // Any Throwable, such as a missing class or method or a non-boolean result, yields false.
        try {
            featureClass = cl.loadClass("android.util.FtFeature");
            featureMethod = featureClass.getMethod("isFeatureSupport", Integer.TYPE);
            return (boolean) featureMethod.invoke(featureClass, 0x00000020);
        } catch (Throwable th) {
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {
        // A null window makes hasNotch return false, so the height is 0 before getContext could be
        // reached.
        if (!hasNotch(window)) {
            return 0;
        } else {
            return NotchUtils.getStatusBarHeight(window.getContext());
        }
    }
}
