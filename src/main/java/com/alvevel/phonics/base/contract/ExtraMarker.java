package com.alvevel.phonics.base.contract;

/**
 * The live main screen as others see it: refreshData() reloads what it shows.
 */
public interface ExtraMarker {
    default void refreshData() {
    }
}
