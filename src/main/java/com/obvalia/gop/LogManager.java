package com.obvalia.gop;

/**
 * Holds the folder where the SDK keeps its log files.
 */
class LogManager {
    private static String logDir;

    static void setLogDir(String dir) {
        logDir = dir;
    }

    static String getLogDir() {
        return logDir;
    }
}
