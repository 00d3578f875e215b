package com.obvalia.common;

import app.stats.ReportScheduler;

/**
 * Uploads the app's logs of one type when the server asks for them (push 3001 "report log").
 */
public class LogReporter {
    private static final LogReporter instance = new LogReporter();

    public static LogReporter getInstance() {
        return instance;
    }

    public void upload(int logType) {
        ReportScheduler.getInstance().upload(logType);
    }
}
