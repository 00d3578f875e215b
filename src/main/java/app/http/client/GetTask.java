/*
 * An HttpTask whose request posts the JSON body with optional extra headers; the short constructor
 * passes no headers and priority 0, and the priority is later handed to NetworkTask's queue.
 */
package app.http.client;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class GetTask extends HttpTask {

    LinkedHashMap<String, String> extraHeaders;

    public GetTask(String url, ApiClient client, JSONObject obj, OnTaskFinishListener onTaskFinish) {
        this(url, client, obj, null, onTaskFinish, 0);
    }

    public GetTask(String url, ApiClient client, JSONObject obj, LinkedHashMap<String, String> headers,
            OnTaskFinishListener onTaskFinish, int priority) {
        super(url, client, obj, onTaskFinish);
        if (headers != null) {
            this.extraHeaders = headers;
        }
        this.priority = priority;
    }

    @Override
    protected void performRequest() {
        // Runs on a pool thread through HttpTask.execute; failures are logged here, and the
        // response is still handed to onFinished.
        response = client.postJsonWithHeaders(url, postData, extraHeaders);
        if (!response.success) {
            ErrorLogger.log("GetTask_run", response);
        }
    }
}
