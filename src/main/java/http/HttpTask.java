package http;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

import app.http.client.ApiClient;
import app.http.client.UploadTask;

/** A multipart upload of the older network layer: the files and the fields, through the app's UploadTask. */
public class HttpTask extends HttpResponse {
    private final Collection<HttpModels.FilePart> parts;
    private final JSONObject params;

    /** engine: unused (the app's one client sends it). */
    public HttpTask(String url, Object engine, Collection<HttpModels.FilePart> parts, JSONObject params,
            TaskListener listener) {
        super(url, listener);
        this.parts = parts;
        this.params = params;
    }

    @Override
    protected app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done) {
        ArrayList<ApiClient.FormPart> formParts = new ArrayList<>();
        if (parts != null) {
            for (HttpModels.FilePart part : parts) {
                formParts.add(part.toFormPart());
            }
        }
        return new UploadTask(url, ApiClient.requireInstance(), formParts, params, done);
    }
}
