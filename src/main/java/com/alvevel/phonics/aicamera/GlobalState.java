/*
 * Holds process-wide state reached through the single INSTANCE: one AiCameraController created
 * when the class loads, and an integer level that starts at 0.
 */
package com.alvevel.phonics.aicamera;

import org.jetbrains.annotations.NotNull;

public final class GlobalState {
    @NotNull
    public static final GlobalState INSTANCE = new GlobalState();
    @NotNull
    private static AiCameraController holder = new AiCameraController();

    private static int level = 0;

    private GlobalState() {
    }

    @NotNull
    public final AiCameraController getHolder() {
        return holder;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Writes the static field, so the value is shared by every caller rather than stored per
     * object.
     */
    public final void setLevel(int level) {
        this.level = level;
    }
}
