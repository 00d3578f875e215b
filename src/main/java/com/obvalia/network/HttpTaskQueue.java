package com.obvalia.network;

/**
 * The running HTTP tasks, by tag: a screen cancels its own when it closes.
 */
public class HttpTaskQueue {
    public static void cancelTasks(Object tag) {
        HttpTask.cancelByTag(tag);
    }
}
