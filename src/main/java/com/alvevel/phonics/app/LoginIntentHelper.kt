package com.alvevel.phonics.app

import android.content.Intent

/**
 * Reads whether the splash was asked to open the log-in page: the "splash_login" extra, which
 * SplashActivityPh removes before it forwards the intent.
 */
object LoginIntentHelper {
    private const val KEY_SPLASH_LOGIN = "splash_login"

    @JvmStatic
    fun isLoginRequested(intent: Intent?): Boolean {
        return intent?.getBooleanExtra(KEY_SPLASH_LOGIN, false) == true
    }
}
