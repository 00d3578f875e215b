package com.alvevel.phonics.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.account.Account
import app.http.client.HttpManager
import app.image.ImageService
import app.image.ImageServiceImpl
import com.alvevel.business.share.ShareListener
import com.obvalia.utils.AccountManager
import com.obvalia.utils.AppEnv

/**
 * What the base layer needs from the running app, read through BaseGlobals. Everything is looked
 * up from the application in AppContextHolder except the share service, which the app registers
 * at start (it is the app's own share manager).
 */
class BaseDependencies private constructor() {

    /**
     * The signed-in user's id, as the base layer's callers use it (cache keys, study records,
     * kid info); 0 when nobody is signed in.
     */
    class TimeProvider {
        fun getServerTime(): Long {
            return (AccountManager.account as? Account)?.getUserId() ?: 0L
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val timeProvider = TimeProvider()

    lateinit var shareService: ShareListener

    fun getPreferences(): SharedPreferences {
        val app = AppContextHolder.app
        return app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)
    }

    fun getDataService(): HttpManager {
        return HttpManager.getInstance(AppContextHolder.app)
    }

    fun getScopeProvider(): ImageService {
        return ImageServiceImpl.getInstance()
    }

    fun getMainHandler(): Handler {
        return handler
    }

    fun getImageLoader(): AppEnv {
        return AppEnv.getInstance()
    }

    fun getTimeProvider(): TimeProvider {
        return timeProvider
    }

    companion object {
        private val instance = BaseDependencies()

        fun getInstance(): BaseDependencies {
            return instance
        }
    }
}
