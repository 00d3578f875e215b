/*
 * Routes app start. onCreate runs the launch preload and installs the HTTP interceptor, then sends
 * a login request, a first-time visitor or a non-visitor without a token to the landing screen,
 * and otherwise continues toward main. A brought-to-front task or a non-visitor intent with data
 * goes straight to MainActivity with that data; otherwise a cached splash advert is shown if
 * SplashManager has one, and every way out of the advert ends in goToMain.
 */
package com.alvevel.phonics.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import app.http.client.HttpTask
import cn.cydevex.splash.SplashManager
import cn.cydevex.ui.widget.SplashView
import com.alvevel.phonics.R
import com.alvevel.phonics.account.landing.LandingActivityPh
import com.alvevel.phonics.activity.main.MainActivity
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.app.LoginIntentHelper
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.StatusBarUtils
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.netcheck.RemoteConfigs
import kotlinx.android.synthetic.main.activity_splash_ph.*
import org.jetbrains.anko.matchParent

class SplashActivityPh : PhBaseActivity() {

    private fun checkSplashAndNavigate() {
        val intent = intent
        // Only a non-visitor whose launching intent carries a data URI skips the advert; the URI
        // string is handed to MainActivity.
        if (!AppGlobals.getAppLike().isVisitor() && intent != null && intent.data != null) {
            val data = intent.data

            MainActivity.startWithParams(this, data.toString(), null)
            resetTabOperationLogin()
            finish()
        } else {
            if (!SplashManager.getInstance().existSplashData()) {
                goToMain()
                return
            }
            val splashView = SplashView(this)
            // Added last with match-parent size, so it draws over the activity layout.
            rootView!!.addView(splashView, ViewGroup.LayoutParams(matchParent, matchParent))
            splashView.setSplashListener(object : SplashView.SplashListener {
                override fun onTimeout(jumpType: Int) {
                    when (jumpType) {
                        2 -> goToMain()
                        else -> goToMain()
                    }
                }

                override fun onClick(type: Int, jumpUrl: String?, activityId: Long) {
                    goToMain()
                    Router.sendEventFromView(splashView, jumpUrl)
                }

                override fun skip(jumpType: Int) {
                    when (jumpType) {
                        1 -> goToMain()
                        2 -> goToMain()
                        else -> goToMain()
                    }
                }
            })
            if (StatusBarUtils.isImmersiveEnabled()) {
                // A colour int of 0 is fully transparent, which lets the advert show under the
                // status bar in immersive mode.
                this.window.statusBarColor = 0
            }
        }
    }

    private fun resetTabOperationLogin() {
        // apply writes the flag asynchronously; every path here that opens MainActivity also
        // clears it.
        AppGlobals.getSharedPreferences().edit().putBoolean("TabOperationLogin", false).apply()
    }

    fun goToMain() {
        // Called by every SplashView callback and by the no-advert case.
        AppGlobals.getBaseConfig().fetchFromServer()
        resetTabOperationLogin()
        MainActivity.start(this)
        finish()
        EventTracker.logPageEvent(this, "点击“跳过”")
    }

    /**
     * Runs before any routing, so the preload happens even on launches bound for the landing
     * screen.
     */
    private fun prepareLaunch() {
        // Entering the app: the same preload that the Java splash runs, then the splash adverts
        // (cached ads show now, fresh ones are fetched for the next start).
        AppController.instance().preloadBeforeEnterApp()
        SplashManager.getInstance().init(application)
    }

    override fun getPageName(): String {
        return "Splash_Event"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash_ph
    }


    override fun initViews() {
    }

    override fun onResumeHook() {
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun onPrepareData() {
    }

    override fun useStatusBar(): Boolean {
        return !StatusBarUtils.isImmersiveEnabled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (StatusBarUtils.isImmersiveEnabled()) {
            StatusBarUtils.applyImmersiveStatusBar(this, true, false)
        }
        super.onCreate(savedInstanceState)

        prepareLaunch()

        HttpTask.globalInterceptor = RemoteConfigs.getHttpReportCallback()

        if (LoginIntentHelper.isLoginRequested(intent)) {
            // The splash_login extra is removed from the intent before it is forwarded, so the
            // landing screen receives the intent without that extra.
            intent?.removeExtra("splash_login")
            LandingActivityPh.startLogin(this, intent)
            finish()
        } else if (AppGlobals.getAppLike().isVisitor() && !AppGlobals.getSharedPreferences().getBoolean("has_enter_as_visitor", false)) {
            LandingActivityPh.start(this, intent)
            finish()
            overridePendingTransition(0, 0)
        } else if (!AppGlobals.getAppLike().isVisitor() && TextUtils.isEmpty(AppGlobals.getAppLike().getToken())) {
            LandingActivityPh.start(this, intent)
            finish()
            overridePendingTransition(0, 0)
        } else {
            // When the task is only brought to front, the advert is skipped and MainActivity gets
            // the intent data, which may be null.
            if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                resetTabOperationLogin()
                MainActivity.startWithParams(this, intent?.data?.toString(), null)
                finish()
                return
            }
            checkSplashAndNavigate()
        }
    }
}
