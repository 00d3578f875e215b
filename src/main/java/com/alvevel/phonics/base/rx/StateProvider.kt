package com.alvevel.phonics.base.rx

import io.reactivex.Scheduler

/**
 * Gives view models the scheduler their results are observed on.
 */
interface StateProvider {
    fun getState(): Scheduler
}
