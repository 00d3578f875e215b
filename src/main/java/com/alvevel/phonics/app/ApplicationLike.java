/*
 * Concrete application delegate that supplies the icon and logo resources AppController asks for.
 * It installs MultiDex and the hotfix loader when the base context is attached. onCreate sets the
 * shared instance, runs AppController's startup, then registers lifecycle and activity tracking
 * and runs the late initializer.
 */
package com.alvevel.phonics.app;

import android.content.Context;
import android.content.Intent;
import androidx.multidex.MultiDex;

import com.alvevel.phonics.R;
import com.alvevel.phonics.hotfix.HotfixManager;
import com.obvalia.utils.LogUtil;

public class ApplicationLike extends AppController{

    public ApplicationLike(android.app.Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        LogUtil.setDebug(false);
        // Must come before super.onCreate, whose push and service setup read
        // AppController.instance().
        sInstance = this;
        super.onCreate();
        app.analytics.AppLifecycleMonitor.init(getApplication());
        com.alvevel.business.app.CurrentActivityTracker.INSTANCE.register(getApplication());

        com.obvalia.init.LateInitializer.init(getApplication());
    }

    @Override
    public int appIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int appRectIconResId() {
        // Returns 0 in place of a rectangular icon resource.
        return 0;
    }

    @Override
    public int appShareLogoResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int appShareLogoRectResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int splashBottomResId() {
        return R.drawable.splash_logo;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // Installed before any HotfixManager call, so classes in secondary dex files can load on
        // devices below API 21.
        MultiDex.install(base);

        // The hotfix manager receives this delegate, and retry is enabled, before install runs.
        HotfixManager.setApplicationLike(this);

        HotfixManager.setRetryEnabled(true);
        HotfixManager.install(this);

    }
}
