/*
 * Implements StateProvider so that code depending on it can schedule RxJava work on Android's main
 * looper.
 */
package com.alvevel.phonics.base.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Supplies the Android main-thread scheduler.
 */
class MainThreadScheduler : StateProvider {
    override fun getScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
