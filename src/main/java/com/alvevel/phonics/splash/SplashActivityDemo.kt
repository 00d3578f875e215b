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

    override fun initViews() {
        // The manager is initialised (it fetches its ad list) before the listener is attached.
        SplashManager.getInstance().init(application)
        findViewById<SplashView>(R.id.splashView).setSplashListener(object : SplashView.SplashListener {
            // Only clicks lead anywhere; timeout and skip events need no action.
            override fun onTimeout(versionCode: Int) {

            }

            override fun skip(versionCode: Int) {
            }

            // The click URL goes through the shared router, the same one item views use.
            override fun onClick(versionCode: Int, url: String?, splashStartTime: Long) {
                ClickRouter.route(findViewById<SplashView>(R.id.splashView), url)
            }
        })
    }
}
