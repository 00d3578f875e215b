package com.obvalia.network;

import org.json.JSONObject;

import app.http.client.ProgressListenerHolder;

/** Saves a URL's body to a file through the app's download task (ApiClient.downloadFile). */
public class DownloadTask extends HttpTask {
    private final String filePath;
    private final JSONObject postBody;
    private final boolean resumeFromExisting;
    private final boolean checkHeader;

    public DownloadTask(String url, HttpEngine engine, String filePath, JSONObject postBody,
            boolean resumeFromExisting, boolean checkHeader, Listener listener) {
        super(url, engine, listener);
        this.filePath = filePath;
        this.postBody = postBody;
        this.resumeFromExisting = resumeFromExisting;
        this.checkHeader = checkHeader;
    }

    @Override
    protected app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done) {
        return new ProgressListenerHolder(url, engine.getClient(), filePath, postBody,
                resumeFromExisting, checkHeader, done);
    }
}
