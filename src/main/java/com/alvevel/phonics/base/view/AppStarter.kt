/*
 * Prepares shared app state at startup: it stores the Application and handler host in holders,
 * then starts Koin.
 */
package com.alvevel.phonics.base.view

import android.app.Application
import com.alvevel.phonics.base.AppContextHolder
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.contract.ModuleInitializer
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

object AppStarter : ModuleInitializer {

    private fun startKoin(application: Application) {
        startKoin {
            androidContext(application)
            // Reads the top-level modules list when called, so that list must be filled before
            // init runs.
            modules(modules)
        }
    }

    override fun init(app: Application, ctl: HandlerHolder.HandlerHost) {
        AppContextHolder.app = app
        HandlerHolder.setInstance(ctl)
        startKoin(app)
    }
}
