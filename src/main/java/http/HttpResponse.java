package http;

/**
 * A request task of the older network layer. A subclass makes the app's real task in
 * {@link #createTask}; when it finishes, {@link #result} holds its result and the listener hears
 * this task once.
 */
public abstract class HttpResponse {

    public interface TaskListener {
        void onTaskFinish(HttpResponse response);
    }

    public HttpModels.HttpResult result;

    protected final String url;
    private TaskListener listener;
    private app.http.client.HttpTask inner;

    protected HttpResponse(String url, TaskListener listener) {
        this.url = url;
        this.listener = listener;
    }

    protected abstract app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done);

    public HttpResponse execute() {
        if (inner != null) {
            return this;
        }
        inner = createTask(new app.http.client.HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(app.http.client.HttpTask task) {
                inner = null;
                result = HttpModels.HttpResult.of(task.response);
                TaskListener callback = listener;
                listener = null;
                if (callback != null) {
                    callback.onTaskFinish(HttpResponse.this);
                }
            }
        });
        inner.execute();
        return this;
    }

    public void cancel() {
        listener = null;
        if (inner != null) {
            inner.cancel();
            inner = null;
        }
    }

    public String getUrl() {
        return url;
    }
}
