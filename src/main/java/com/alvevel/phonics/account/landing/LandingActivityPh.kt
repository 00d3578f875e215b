package com.alvevel.phonics.account.landing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alvevel.phonics.account.account.LoginActivity

/**
 * The landing screen the splash, the router ("/account/landing") and log-out open: LandingActivity's
 * WeChat and phone log-in, with the log-in events the one-key and QR code log-in pages post.
 */
open class LandingActivityPh : LandingActivity() {

    /**
     * Types of the EventMessage posted between the landing, one-key and QR code log-in pages.
     */
    enum class LoginEventType {
        ONE_KEY_PIC_BOOK,
        ONE_KEY_WEIXIN,
        ONE_KEY_OTHER_PHONE,
        QR_START_LOGIN,
        QR_AUTH_SUCC,
        QR_AUTH_FAIL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opened by startLogin: the log-in page comes up at once, over the landing screen.
        if (savedInstanceState == null && intent.getBooleanExtra(KEY_OPEN_LOGIN, false)) {
            LoginActivity.openLoginRoute(this, 2)
        }
    }

    companion object {
        private const val KEY_OPEN_LOGIN = "open_login"

        fun start(activity: Activity) {
            start(activity, null)
        }

        /**
         * Keeps the data and extras of the intent that opened the caller (a deep link survives the
         * landing screen).
         */
        @JvmStatic
        fun start(activity: Activity, from: Intent?) {
            activity.startActivity(buildIntent(activity, from))
        }

        @JvmStatic
        fun startLogin(activity: Activity, from: Intent?) {
            activity.startActivity(buildIntent(activity, from).putExtra(KEY_OPEN_LOGIN, true))
        }

        private fun buildIntent(activity: Activity, from: Intent?): Intent {
            val intent = Intent(activity, LandingActivityPh::class.java)
            if (from != null) {
                intent.data = from.data
                from.extras?.let { intent.putExtras(it) }
            }
            return intent
        }
    }
}
