package com.obvalia.gop.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Main-thread posting and one background worker for the scoring SDK.
 */
public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** One thread, so audio chunks are recognised in the order they arrive. */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "gop-worker");
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor(DAEMON);
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool(DAEMON);

    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        ASYNC.execute(runnable);
    }
}
