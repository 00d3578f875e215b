package com.obvalia.network;

/**
 * A request task of the older API layer. A subclass (PostTask, DownloadTask) makes the app's real
 * task in {@link #createTask}; when it finishes, {@link #result} holds its result and the
 * listener hears this task once, on the main thread. Tags let a screen cancel its tasks.
 */
public abstract class HttpTask {

    public interface Listener {
        void onTaskFinish(HttpTask task);
    }

    public HttpEngine.Result result;

    protected final String url;
    protected final HttpEngine engine;
    private Listener listener;
    private Object tag;
    private app.http.client.HttpTask inner;

    protected HttpTask(String url, HttpEngine engine, Listener listener) {
        this.url = url;
        this.engine = engine;
        this.listener = listener;
    }

    /** The app's task that does this request and reports to done. */
    protected abstract app.http.client.HttpTask createTask(app.http.client.HttpTask.OnTaskFinishListener done);

    public HttpTask execute() {
        if (inner != null) {
            return this;
        }
        inner = createTask(new app.http.client.HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(app.http.client.HttpTask task) {
                inner = null;
                result = HttpEngine.Result.of(task.response);
                Listener callback = listener;
                listener = null;
                if (callback != null) {
                    callback.onTaskFinish(HttpTask.this);
                }
            }
        });
        inner.setTag(tag);
        inner.execute();
        return this;
    }

    public void setTag(Object tag) {
        this.tag = tag;
        if (inner != null) {
            inner.setTag(tag);
        }
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /** Stops the request; the listener is not called. */
    public void cancel() {
        listener = null;
        if (inner != null) {
            inner.cancel();
            inner = null;
        }
    }

    /** Cancels every task (of either API layer) carrying this tag. */
    public static void cancelByTag(Object tag) {
        app.http.client.HttpTask.cancelByTag(tag);
    }
}
