package com.alvevel.phonics.splash

import cn.cydevex.splash.SplashManager
import cn.cydevex.ui.widget.SplashView
import com.alvevel.phonics.R
import com.obvalia.router.ClickRouter
import com.alvevel.phonics.base.view.PhNaviBaseActivity

class SplashActivityDemo : PhNaviBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initSplash() {
        // The manager is initialised with its request path before the listener is attached.
        SplashManager.getInstance().init(application, "/appconfig/splashimage/phonics/get")
        findViewById<SplashView>(R.id.splashView).setSplashListener(object : SplashView.SplashListener() {
            // Only clicks lead anywhere; shown and skipped events need no action.
            override fun onSplashShown(versionCode: Int) {

            }

            override fun onSplashSkipped(versionCode: Int) {
            }

            // The click URL goes through the shared router, the same one item views use.
            override fun onSplashClicked(versionCode: Int, url: String?, splashStartTime: Long) {
                ClickRouter.route(findViewById<SplashView>(R.id.splashView), url)
            }
        })
    }
}
