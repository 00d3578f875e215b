/*
 * Wraps android.util.Log with a fixed tag and a per-instance prefix. The prefix defaults to the
 * simple name of the class that built the logger. Only warnings are emitted, and each passes a
 * level check before its message is formatted.
 */
package com.alvevel.phonics.scancard;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class TagLogger {
    private static final Set<String> stackSkipClasses = new HashSet<>(3);
    private final String tag;
    private final String prefix;
    private int minLevel;

    /**
     * Walks the current thread's stack from the top, skipping the VM, Thread and TagLogger frames
     * listed in the static block. It returns the text after the last dot of the first other class,
     * so a nested class keeps its $ suffix. If every frame is skipped, it falls back to
     * TagLogger's own simple name.
     */
    private static String callerClassName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement[] elements = stackTrace;
        int count = stackTrace.length;

        for(int i = 0; i < count; ++i) {
            StackTraceElement stackTraceElement = elements[i];
            String callerClassName = stackTraceElement.getClassName();
            if (!stackSkipClasses.contains(callerClassName)) {
                String[] parts = callerClassName.split("\\.");
                return parts[parts.length - 1];
            }
        }

        return TagLogger.class.getSimpleName();
    }

    public TagLogger(String tag, String classPrefix) {
        this.minLevel = Log.DEBUG;
        this.tag = tag;
        if (classPrefix == null) {
            classPrefix = callerClassName();
        }

        // A non-empty prefix gets ': ' appended; an empty one stays empty, so messages carry no
        // stray separator.
        this.prefix = classPrefix.length() > 0 ? classPrefix + ": " : classPrefix;
    }

    public TagLogger() {
        this("tensorflow", (String)null);
    }

    private String formatMessage(String message, Object... args) {
        // String.format runs only when arguments are passed, so a bare message containing % is
        // logged as written.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        return this.prefix + message;
    }

    public boolean isLoggable(int level) {
        // A level passes if it is at or above minLevel (DEBUG by default), or if the system has
        // enabled this tag at that level.
        return level >= this.minLevel || Log.isLoggable(this.tag, level);
    }

    public void warn(String content, Object... args) {
        if (this.isLoggable(Log.WARN)) {
            Log.w(this.tag, this.formatMessage(content, args));
        }

    }

    static {
        stackSkipClasses.add("dalvik.system.VMStack");
        stackSkipClasses.add("java.lang.Thread");
        stackSkipClasses.add(TagLogger.class.getCanonicalName());
    }
}
