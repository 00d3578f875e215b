package com.obvalia.log;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The app's crash log: init installs a handler that writes an uncaught exception, with the last
 * recorded steps, to files/crash/last_crash.txt (for the next report to the given URL) and then
 * lets the previous handler end the process. record keeps the latest steps (tag and message).
 */
public final class CrashLog {
    private static final String TAG = "CrashLog";
    private static final int MAX_RECORDS = 50;

    private static final Deque<String> records = new ArrayDeque<>();
    private static volatile File crashFile;
    private static volatile String reportUrl;

    private CrashLog() {
    }

    public static synchronized void init(Application application, String url) {
        if (crashFile != null || application == null) {
            return;
        }
        reportUrl = url;
        File dir = new File(application.getFilesDir(), "crash");
        crashFile = new File(dir, "last_crash.txt");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                write(thread, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void record(String tag, String message) {
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.pollFirst();
            }
            records.addLast(System.currentTimeMillis() + " [" + tag + "] " + message);
        }
    }

    private static void write(Thread thread, Throwable error) {
        File file = crashFile;
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            out.println("report-url: " + reportUrl);
            out.println("thread: " + thread.getName());
            error.printStackTrace(out);
            synchronized (records) {
                for (String record : records) {
                    out.println(record);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot write crash log", e);
        }
    }
}
