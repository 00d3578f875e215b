/*
 * Forces the Locale.CHINA locale onto every activity as it is created, through a lifecycle
 * callback registered on the application. Each apply method changes the context's current
 * Configuration, copies the current densityDpi into it and writes it back through
 * updateConfiguration.
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import com.alvevel.phonics.base.ActivityLifecycleAdapter
import java.util.Locale

class LocaleUpdater(application: Application?) {

    init {
        // With a null application nothing is registered, and the apply methods take effect only
        // when called directly.
        application?.run {
            registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        applyLocales(LocaleList(Locale.CHINA), activity)
                    } else {
                        applyLocale(Locale.CHINA, activity)
                    }
                }
            })
        }
    }

    fun applyLocales(locales: LocaleList, context: Context) {
        val conf = context.resources.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocales(locales)
        } else {
            // Below API 24 only the first entry of the list is used.
            conf.locale = locales[0]
        }
        val metrics = context.resources.displayMetrics
        // Setting densityDpi from the current metrics keeps density as it is while the locale is
        // replaced.
        conf.densityDpi = metrics.densityDpi
        context.resources.updateConfiguration(conf, metrics)
    }

    fun applyLocale(locales: Locale, context: Context) {
        val conf = context.resources.configuration
        conf.locale = locales
        val metrics = context.resources.displayMetrics
        conf.densityDpi = metrics.densityDpi
        context.resources.updateConfiguration(conf, metrics)
    }
}
