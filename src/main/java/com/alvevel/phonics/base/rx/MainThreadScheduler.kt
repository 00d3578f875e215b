package com.alvevel.phonics.base.rx

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Supplies the Android main-thread scheduler as the state.
 */
class MainThreadScheduler : StateProvider {
    override fun getState(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
