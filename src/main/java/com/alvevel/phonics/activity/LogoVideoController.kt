/*
 * Holds a lifecycle observer that reruns a caller's action on each ON_RESUME, but only while the
 * given LogoVideoView2 reports its play state as Stop.
 */
package com.alvevel.phonics.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

open class LogoVideoController {

    class MyObserver(private var logoView: LogoVideoView2, private var onResumeAction: () ->Unit): LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (logoView.isStopped) {
                onResumeAction()
            }
        }
    }

}
