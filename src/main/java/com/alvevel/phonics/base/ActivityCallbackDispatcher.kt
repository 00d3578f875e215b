/*
 * Fans each activity lifecycle event out to every callback in its public list, in insertion order,
 * so one registered ActivityLifecycleCallbacks can serve many listeners. It is provided as a Koin
 * singleton in DiModules. With an empty list, every event is dropped.
 */
package com.alvevel.phonics.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.alvevel.phonics.base.contract.ServiceMarker

class ActivityCallbackDispatcher : Application.ActivityLifecycleCallbacks,ServiceMarker {

    /**
     * Listeners are added and removed directly on this list; changing it from inside a dispatched
     * callback makes the running forEach throw ConcurrentModificationException.
     */
    val callbacks = ArrayList<Application.ActivityLifecycleCallbacks>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callbacks.forEach {
            it.onActivityCreated(activity, savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        callbacks.forEach {
            it.onActivityDestroyed(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        callbacks.forEach {
            it.onActivityPaused(activity)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        callbacks.forEach {
            it.onActivityResumed(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        callbacks.forEach {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        callbacks.forEach {
            it.onActivityStarted(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        callbacks.forEach {
            it.onActivityStopped(activity)
        }
    }
}
