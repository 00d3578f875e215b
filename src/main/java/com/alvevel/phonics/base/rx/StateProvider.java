package com.alvevel.phonics.base.rx;

import io.reactivex.Scheduler;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must never return null from getState.
 */
public interface StateProvider {
    @NotNull
    Scheduler getState();
}
