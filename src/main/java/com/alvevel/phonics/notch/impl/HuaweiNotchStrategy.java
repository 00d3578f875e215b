/*
 * Asks a vendor utility class, loaded by name through the window context's class loader and called
 * by reflection, whether the screen has a notch and what its size is. Every lookup failure is
 * caught and logged or ignored, leaving the defaults false and 0.
 */
package com.alvevel.phonics.notch.impl;

import android.os.Build;
import android.util.Log;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.alvevel.phonics.notch.base.BaseNotchStrategy;

import java.lang.reflect.Method;

/**
 * 华为刘海
 *
 */
public class HuaweiNotchStrategy extends BaseNotchStrategy {
    private static final String TAG = "b";

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean hasNotch(Window window) {
        boolean ret = false;
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            // The class is loaded again on each call; nothing is cached between calls.
            Class notchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtilClass.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(notchSizeUtilClass);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.d(TAG, "hasNotchInScreen Exception");
        } catch (Throwable e) {

        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public int getNotchHeight(Window window) {
        // Presence is checked first, so each height query loads the class and invokes by
        // reflection twice.
        if (!hasNotch(window)) {
            return 0;
        }
        // Preset to {0, 0} so any failure in the reflective call returns 0.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = window.getContext().getClassLoader();
            Class notchSizeUtilClass = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = notchSizeUtilClass.getMethod("getNotchSize");
            ret = (int[]) get.invoke(notchSizeUtilClass);
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        } catch (Throwable th) {

        }
        // Element 1 of the returned array is reported as the height; element 0 is not used.
        return ret[1];
    }
}
