/*
 * Picks one NotchStrategy for the device and forwards notch height and notch presence queries to
 * it. It uses the window of the activity that AppLifecycleMonitor reports as on top. The strategy
 * is built lazily on the first query that finds a window, then kept for the singleton's lifetime,
 * so later activities and orientations reuse it. Below API level O the no-op DefaultNotchStrategy
 * is chosen; otherwise DeviceChecker flags are tested in a fixed order and the first match wins.
 * Both queries answer 0 or false when there is no top activity or window.
 */
package com.alvevel.phonics.notch;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import app.analytics.AppLifecycleMonitor;
import com.alvevel.phonics.notch.base.NotchStrategy;
import com.alvevel.phonics.notch.impl.CutoutNotchStrategy;
import com.alvevel.phonics.notch.impl.DefaultNotchStrategy;
import com.alvevel.phonics.notch.impl.HuaweiNotchStrategy;
import com.alvevel.phonics.notch.impl.MiuiNotchStrategy;
import com.alvevel.phonics.ui.notch.impl.OtherNotchStrategy;
import com.alvevel.phonics.notch.impl.VivoNotchStrategy;
import com.alvevel.phonics.ui.notch.util.DeviceChecker;
import com.alvevel.phonics.ui.notch.util.NotchUtils;

public class NotchHelper {
    //OS版本
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    //当前刘海策略
    private NotchStrategy strategy = null;

    private static NotchHelper instance = null;

    private NotchHelper() {
    }

    /**
     * Holds the last answer from the strategy's hasNotch; notchChecked turns true only when no
     * strategy could be built, which pins this cache to false.
     */
    private boolean hasNotchCache = false;
    private boolean notchChecked = false;

    /**
     * Returns at once when a strategy already exists, so repeated calls keep the first choice.
     */
    private void initStrategy(Window window) {
        if (strategy != null) {
            return;
        }
        if (sdkVersion < Build.VERSION_CODES.O) {
            strategy = new DefaultNotchStrategy();
            return;
        }
        //获取当前设备判別类实例
        DeviceChecker manufacturer = DeviceChecker.getInstance();
        // The checks run in this order, so a device matching several flags gets the earliest, e.g.
        // one reporting both isMiui and isCutout gets MiuiNotchStrategy.
        if (manufacturer.isHuawei()) {
            strategy = new HuaweiNotchStrategy();
        } else if (manufacturer.isMiui()) {
            strategy = new MiuiNotchStrategy();
        } else if (manufacturer.isVivo()) {
            strategy = new VivoNotchStrategy();
        } else if (manufacturer.isOther()) {
            strategy = new OtherNotchStrategy();
        } else if (manufacturer.isCutout()) {
            strategy = new CutoutNotchStrategy();
        } else {
            //默认刘海策略
            strategy = new DefaultNotchStrategy();
        }
    }

    /**
     * 获取单例
     */
    public static NotchHelper getInstance() {
        // The flag is set on every call, including ones made before the instance exists.
        NotchUtils.initialized = true;
        // The unlocked check skips the lock once the instance exists; the locked check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (NotchHelper.class) {
                if (instance == null) {
                    instance = new NotchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取刘海高度
     */
    public int getNotchHeight() {
        // With no activity on top the height is 0 and no strategy is built yet.
        Activity topActivity = AppLifecycleMonitor.getInstance().getTopActivity();
        if (topActivity == null) {
            return 0;
        }
        Window window = topActivity.getWindow();
        if (window == null) {
            return 0;
        }
        if (strategy == null) {
            initStrategy(window);
        }

        if (strategy == null) {
            return 0;
        }
        return strategy.getNotchHeight(window);
    }

    /**
     * 判断是否刘海屏
     */
    public boolean hasNotch() {
        Activity topActivity = AppLifecycleMonitor.getInstance().getTopActivity();
        if (topActivity == null) {
            return false;
        }
        Window window = topActivity.getWindow();
        if (window == null) {
            return false;
        }
        // While notchChecked is false, each call that finds a window asks the strategy again and
        // overwrites hasNotchCache.
        if (!notchChecked) {
            if (strategy == null) {
                initStrategy(window);
            }
            if (strategy == null) {
                notchChecked = true;
                hasNotchCache = false;
            } else {
                hasNotchCache = strategy.hasNotch(window);
            }
        }
        return hasNotchCache;
    }
}
