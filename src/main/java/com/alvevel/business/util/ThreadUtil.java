/*
 * Posts Runnables to the main thread or to a background HandlerThread. Two HandlerThreads are
 * started when the class is first loaded, and neither is ever quit.
 */
package com.alvevel.business.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 将任务切换到主线程或者子线程
 */
public class ThreadUtil {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tasks posted here run one at a time on NormalThread0 in posting order, so a long task delays
     * the ones after it.
     */
    public static final Handler normalHandler = new ThreadUtil.WorkerThread(0).getHandler();
    private static final Handler videoHandler = new ThreadUtil.WorkerThread(1).getHandler();
    private static final Executor threadPoolExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void runOnNormalThread(Runnable runnable) {
        normalHandler.post(runnable);
    }

    public static class WorkerThread {
        private final Handler handler;
        public WorkerThread(int serialNum) {
            HandlerThread handlerThread = new HandlerThread("NormalThread" + serialNum);
            // The thread must be started before getLooper is called; getLooper waits for the
            // looper to exist and returns null for an unstarted thread.
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return this.handler;
        }
    }
}
