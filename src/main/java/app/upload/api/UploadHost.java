package app.upload.api;

import android.content.Context;

import app.http.client.HostConfig;

import java.util.ArrayList;

/**
 * Services the upload module needs from its host app, supplied by the caller.
 */
public interface UploadHost {
    HostConfig getTask(String bssType);
    void putFlag(String key, boolean value);
    ArrayList<String> filterExistingFiles(ArrayList<String> logFiles);
    int getRetryLimit();
    String joinNames(ArrayList<String> names);
    Context getContext();
}
