package app.base.http;

import app.http.client.ApiClient;
import app.http.client.HttpTask;

/**
 * A plain GET of the whole URL; hasRet tells whether the answer carries the app's ret envelope.
 */
public class HttpGetTask extends HttpTask {
    private final boolean hasRet;
    private final boolean atta;

    public HttpGetTask(String url, boolean hasRet, ApiClient client, boolean atta, OnTaskFinishListener onTaskFinishListener) {
        super(url, client, onTaskFinishListener);
        this.hasRet = hasRet;
        this.atta = atta;
    }

    @Override
    protected void performRequest() {
        response = client.getWithParamsFlag(url, hasRet, null, atta);
    }
}
