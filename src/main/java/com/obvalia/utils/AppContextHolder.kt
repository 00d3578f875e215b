package com.obvalia.utils

import android.app.Application
import android.content.Context

/**
 * The application context for code that has none at hand. AppContext.init (from
 * ApplicationLike.onBaseContextAttached) or ContextUtil.init fills it at start.
 */
object AppContextHolder {
    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApp(): Application {
        return application ?: throw IllegalStateException("AppContextHolder read before init")
    }

    @JvmStatic
    fun getContext(): Context = getApp()

    @JvmStatic
    fun getAppContext(): Context = getApp()

    @JvmStatic
    fun get(): Context = getApp()

    @JvmStatic
    fun context(): Context = getApp()

    @JvmStatic
    val context: Context
        @JvmName("contextValue") get() = getApp()
}
