package com.alvevel.phonics.base.debug.view;

/**
 * Marker interface.
 */
public interface DebugPanel {
}
