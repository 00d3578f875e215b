package app.http.client;

import org.json.JSONObject;

/**
 * A download task: performRequest saves the URL's body to the file path through
 * ApiClient.downloadFile, and the finish listener gets the result as usual. An optional progress
 * listener hears (total, downloaded) byte counts at most once per progress interval.
 */
public class ProgressListenerHolder extends HttpTask {

    /** Called on the download thread with the total size and the bytes written so far. */
    public interface ProgressListener {
        void onProgress(int total, int current);
    }

    private static final int PROGRESS_INTERVAL_MS = 200;

    private final String filePath;
    private final boolean resumeFromExisting;
    private final boolean checkHeader;
    private final boolean appendContentType;
    private volatile ProgressListener progressListener;

    public ProgressListenerHolder(String url, ApiClient client, String filePath, OnTaskFinishListener listener) {
        this(url, client, filePath, null, false, false, false, listener);
    }

    /** appendContentType: name the file's extension after the response's content type. */
    public ProgressListenerHolder(String url, ApiClient client, String filePath, OnTaskFinishListener listener,
            boolean appendContentType) {
        this(url, client, filePath, null, false, false, appendContentType, listener);
    }

    /**
     * postBody: sent as JSON (a GET without it); resumeFromExisting: go on from a partial download;
     * checkHeader: require the server's verify header.
     */
    public ProgressListenerHolder(String url, ApiClient client, String filePath, JSONObject postBody,
            boolean resumeFromExisting, boolean checkHeader, OnTaskFinishListener listener) {
        this(url, client, filePath, postBody, resumeFromExisting, checkHeader, false, listener);
    }

    private ProgressListenerHolder(String url, ApiClient client, String filePath, JSONObject postBody,
            boolean resumeFromExisting, boolean checkHeader, boolean appendContentType,
            OnTaskFinishListener listener) {
        super(url, client, postBody, listener);
        this.filePath = filePath;
        this.resumeFromExisting = resumeFromExisting;
        this.checkHeader = checkHeader;
        this.appendContentType = appendContentType;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /** Replaces the finish listener; null drops it, so a cancelled download reports to nobody. */
    public void setListener(OnTaskFinishListener listener) {
        this.callback = listener;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    protected void performRequest() {
        response = client.downloadFile(url, filePath, postData, resumeFromExisting, checkHeader,
                appendContentType, progressListener, PROGRESS_INTERVAL_MS);
        if (response == null) {
            // downloadFile gives null for an empty URL: report it as a failed request.
            response = new ApiClient.HttpResult();
            response.url = url;
            response.setErrorMessage("empty download url");
        }
    }
}
