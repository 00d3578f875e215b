/*
 * Fans out process-wide foreground and background transitions to listeners, calling each in the
 * order it was added to the list.
 */
package com.alvevel.phonics.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.ArrayList

object AppLifecycleObserver : LifecycleObserver {

    val listeners = ArrayList<(event: Lifecycle.Event) -> Unit>()

    init {
        // This runs on first access to the object, so no listener is called until something
        // touches it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(AppLifecycleObserver)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        listeners.forEach {
            it.invoke(Lifecycle.Event.ON_STOP)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        listeners.forEach {
            it.invoke(Lifecycle.Event.ON_START)
        }
    }
}
