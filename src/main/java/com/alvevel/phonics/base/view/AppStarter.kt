package com.alvevel.phonics.base.view

import android.app.Application
import com.alvevel.phonics.base.AppContextHolder
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.contract.ModuleInitializer

object AppStarter : ModuleInitializer {

    private fun startKoin(application: Application) {
        l.b.b.d.b.a {
            l.b.a.b.b.a.a(this, application)
            g(modules)
        }
    }

    /**
     * The holders are filled before the container starts, so startup code can already read them.
     */
    override fun init(app: Application, ctl: HandlerHolder.HandlerHost) {
        AppContextHolder.app = app
        HandlerHolder.instance = ctl
        startKoin(app)
    }
}
