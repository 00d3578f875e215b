package app.upload.api;

import java.util.ArrayList;

/**
 * Logging and log-file access used by the upload module.
 */
public interface UploadLogger {
    boolean isEnabled();
    void logError(String message, Throwable e);
    void logInfo(String message);
    void logDebug(String message);
    ArrayList<String> getLogFiles();
    String getLogDir();
}
