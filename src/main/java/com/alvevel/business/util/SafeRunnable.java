package com.alvevel.business.util;

import com.obvalia.utils.Logger;

/**
 * Runs the wrapped runnable and catches what it throws, so a late callback (e.g. a post to a view
 * whose screen has changed) cannot crash the app; the exception is logged.
 */
public class SafeRunnable implements Runnable {
    private final Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable == null) {
            return;
        }
        try {
            runnable.run();
        } catch (Exception e) {
            Logger.log("SafeRunnable: " + e);
        }
    }
}
