/*
 * Contract for tracking URL outcomes: recording each URL's success or failure, switching away from
 * a URL, and listing usable host URLs.
 */
package app.upload.api;

import java.util.ArrayList;

public interface UploadLogger {
    boolean canSwitchHost();
    void markFailed(String url, Throwable e);
    void logSwitchingAway(String url);
    void markSucceeded(String url);
    ArrayList<String> getUsableHostUrls();
    String getCurrentUrl();
}
