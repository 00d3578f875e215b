/*
 * Remembers the most recently resumed activity for code that has no activity of its own. Only
 * onActivityResumed writes the reference, so after a pause or destroy the last resumed activity
 * can still be returned until it is garbage collected.
 */
package com.alvevel.business.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object CurrentActivityTracker : Application.ActivityLifecycleCallbacks {
    private var activityRef: WeakReference<Activity>? = null

    /**
     * Returns null before register has run, before any activity resumes, and after the activity
     * has been collected.
     */
    fun getCurrentActivity(): Activity? {
        return activityRef?.get()
    }

    fun register(application: Application?) {
        application?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
