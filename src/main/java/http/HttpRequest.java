package http;

import org.json.JSONObject;

import app.http.client.ApiClient;
import app.http.client.GetTask;

/** JSON posts of the older network layer: started at once; the listener hears the result. */
public final class HttpRequest {
    private HttpRequest() {
    }

    public static HttpResponse post(String path, final JSONObject params, HttpResponse.TaskListener listener) {
        HttpResponse task = new HttpResponse(path, listener) {
            @Override
            protected app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done) {
                return new GetTask(url, ApiClient.requireInstance(), params, done);
            }
        };
        return task.execute();
    }
}
