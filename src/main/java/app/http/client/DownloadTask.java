package app.http.client;

import org.json.JSONObject;

/**
 * The download task under the name its callers use: it is ProgressListenerHolder (saves the URL's
 * body to the file path; the listener gets the result).
 */
public class DownloadTask extends ProgressListenerHolder {

    public DownloadTask(String url, ApiClient client, String filePath, OnTaskFinishListener listener) {
        super(url, client, filePath, listener);
    }

    public DownloadTask(String url, ApiClient client, String filePath, JSONObject postBody,
            boolean resumeFromExisting, boolean checkHeader, OnTaskFinishListener listener) {
        super(url, client, filePath, postBody, resumeFromExisting, checkHeader, listener);
    }
}
