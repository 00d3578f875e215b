/*
 * Exposes a finish listener for an HttpTask, accepts the task (or null), and supports cancelling.
 */
package com.alvevel.phonics.base.bridge;

import app.http.client.HttpTask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TaskHandle {
    @NotNull
    HttpTask.OnTaskFinishListener getListener();

    void setTask(@Nullable HttpTask task);

    void cancel();
}
