package com.alvevel.phonics.base.rx;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must never return null from getScheduler.
 */
public interface StateProvider {
    @NotNull
    Scheduler getScheduler();
}
