package com.alvevel.phonics.base.rx;

import kit.flow.State;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations must never return null from getState.
 */
public interface StateProvider {
    @NotNull
    State getState();
}
