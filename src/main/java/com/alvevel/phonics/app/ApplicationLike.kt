/*
 * Prepares the process as the application delegate. When the base context is attached, it installs
 * multidex, sets up the shared app context and installs the hotfix manager with retries on. On
 * create, it turns debug logging and debug config off, publishes itself as the controller instance
 * and starts lifecycle monitoring. It also supplies fixed theme, icon and mode values.
 */
package com.alvevel.phonics.app

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import com.alvevel.phonics.hotfix.HotfixManager
import com.obvalia.utils.Logger
import com.obvalia.utils.context.AppContext
import lib.base.config.AppConfig
import app.analytics.AppLifecycleMonitor

class ApplicationLike(
        application: Application?,
        tinkerFlags: Int,
        tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long,
        applicationStartMillisTime: Long,
        tinkerResultIntent: Intent?
) : AppController(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        // This must run before classes from secondary dex files are loaded, so it comes ahead of
        // the setup calls below.
        MultiDex.install(base)
        AppContext.init(getApplication())
        // The hotfix manager is given this delegate and has retries enabled before install is
        // called with it.
        HotfixManager.setApplicationLike(this)
        HotfixManager.setRetryEnabled(true)
        HotfixManager.install(this)
    }

    override fun onCreate() {
        Logger.setDebug(false)
        AppConfig.setDebugMode(false)
        // The instance is published before super.onCreate, so it is already set while the
        // superclass setup runs.
        AppController.setInstance(this)
        super.onCreate()
        AppLifecycleMonitor.init(getApplication())
    }

    /**
     * The loading theme and the launch theme return the same fixed resource id.
     */
    override fun getLoadingTheme(): Int {
        return 2131623936
    }

    override fun getDefaultMode(): Int {
        return 0
    }

    override fun getIconRes(): Int {
        return 2131231400
    }

    override fun getLaunchTheme(): Int {
        return 2131623936
    }
}
