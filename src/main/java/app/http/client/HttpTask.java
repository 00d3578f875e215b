/*
 * Base class for the client's HTTP requests. Subclasses implement performRequest, which fills
 * response on a pool thread; execute wraps it in a NetworkTask whose onFinished runs on the main
 * thread. onFinished logs the outcome and clears the callback before invoking it once. It then
 * builds a timing map for globalInterceptor, frees the slot in any TaskQueue, and posts an
 * EventBus message for error codes other than -1. A weak static set tracks live tasks so
 * cancelByTag can find them; a task leaves the set once nothing else holds it.
 */
package app.http.client;

import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask {

    /**
     * Written by performRequest on the pool thread and read by onFinished on the main thread.
     */
    public ApiClient.HttpResult response;
    // 全局任务跟踪
    private static final WeakHashMap<HttpTask, Object> runningTasks = new WeakHashMap<>();
    private static OnTaskFinishListener globalCallback;
    // 任务配置
    public int executeDuration;
    protected String url;
    protected JSONObject postData;
    protected LinkedHashMap<String, String> headers;
    protected ApiClient client;
    protected OnTaskFinishListener callback;
    /**
     * Receives each finished task's timing map on the main thread; it is assigned from outside
     * this class.
     */
    public static Function1<Map<String, Object>, Object> globalInterceptor;
    // 任务状态
    private NetworkTask networkTask;
    private Object tag;
    protected int priority = 0;
    private TaskQueue taskQueue;

    // 构造函数
    public HttpTask(String url, ApiClient client, OnTaskFinishListener onTaskFinishListener) {
        this(url, client, null, onTaskFinishListener);
    }

    public HttpTask(String url, ApiClient client, JSONObject jsonObject, OnTaskFinishListener onTaskFinishListener) {
        this.url = url;
        this.postData = jsonObject;
        this.url = url;
        this.callback = onTaskFinishListener;
        // A null client falls back to the shared ApiClient instance.
        this.client = client != null ? client : ApiClient.requireInstance();

        // Registered at construction, so cancelByTag can reach a task even before execute is
        // called.
        runningTasks.put(this, null);
    }

    /** Posts the JSON params to the API path and runs the listener (may be null) with the answer. */
    public static HttpTask post(String path, JSONObject params, OnTaskFinishListener listener) {
        return new GetTask(path, ApiClient.requireInstance(), params, listener).execute();
    }

    public static void cancelByTag(Object tag) {
        ArrayList<HttpTask> tasks = new ArrayList<>();
        try {
            // Matches are collected first and cancelled after the loop, because cancel removes
            // entries from runningTasks. Tags compare by identity, so cancelByTag(null) matches
            // every untagged task.
            for (HttpTask task : runningTasks.keySet()) {
                if (task.tag == tag) {
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!tasks.isEmpty()) {
            Logger.debug("cancel task count: " + tasks.size());
            for (HttpTask task : tasks) {
                task.cancel();
            }
        }
    }

    /** Cancels every task set with this tag (see cancelByTag). */
    public static void cancel(Object tag) {
        cancelByTag(tag);
    }

    // 任务控制方法
    public void cancel() {
        // Cancelling the future interrupts a running request. Clearing networkTask makes a finish
        // that is already posted fail the identity check in onFinished.
        if (networkTask != null) {
            networkTask.cancel();
            networkTask = null;
        }

        runningTasks.remove(this);
        tag = null;
        callback = null;
        // Removes the task if it is still waiting, or releases its running slot so the next queued
        // task starts.
        if (taskQueue != null) {
            taskQueue.removeQueued(this);
            taskQueue.finishTask(this);
        }
        onCleared();
    }

    /**
     * Succeeds only for a task still waiting in its TaskQueue; a running or unqueued task is left
     * alone and false is returned.
     */
    public boolean tryCancel() {
        if (taskQueue != null && taskQueue.removeQueued(this)) {
            runningTasks.remove(this);
            tag = null;
            callback = null;
            return true;
        }

        return false;
    }

    public HttpTask execute() {
        // Calls made while a run is in flight return without starting another. Once onFinished
        // clears networkTask, execute can run the same task again, as RetryTask does.
        if (networkTask == null) {
            runningTasks.put(this, null);

            // Shared between the pool thread and the main thread; every value is an epoch time in
            // milliseconds unless it is a count or a difference.
            final Map<String, Object> timing = new HashMap<>();
            timing.put("url", url);
            networkTask = new NetworkTask(priority, url) {
                @Override
                protected void runInBackground() {
                    long executeCallTime = System.currentTimeMillis();
                    timing.put("executeCallTime", executeCallTime);
                    performRequest();
                    executeDuration = (int) (System.currentTimeMillis() - executeCallTime);
                    timing.put("executeCallBackTime", System.currentTimeMillis());
                }

                @Override
                protected void onFinished() {
                    // A finish from a cancelled or replaced NetworkTask no longer matches
                    // networkTask and is ignored.
                    if (this != networkTask) {
                        return;
                    }

                    runningTasks.remove(HttpTask.this);

                    networkTask = null;
                    // With no response, the callback, interceptor, queue update and event are all
                    // skipped.
                    if (response == null) {
                        return;
                    }

                    timing.put("callbackTime", System.currentTimeMillis());
                    if (!response.success) {
                        timing.put("error", response.getDetails());
                        // Request details are logged only for failed requests that carry a body.
                        if (HttpTask.this.postData != null) {
                            Logger.error("url: " + client.resolveUrl(HttpTask.this.url));
                            try {
                                Logger.error("post data: " + postData.toString(4));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Logger.error("errorCode: " + response.errorCode
                                    + ", errMsg: " + response.getErrorMessage()
                                    + ", resp: " + response.rawBody);
                        }
                    } else {
                        if (Logger.isEnabled() && ApiClient.isStatsEnabled()) {
                            Logger.info("url: " + client.resolveUrl(url));
                            if (postData != null) {
                                String postJson = postData.toString();
                                // Bodies containing imageBase64 are left out of the log.
                                if (!postJson.contains("imageBase64")) {
                                    Logger.info("post data: " + postJson);
                                }
                            }

                            if (response.rawBody != null) {
                                Logger.info("resp: " + response.rawBody);
                            }
                        }
                    }

                    // The callback is cleared before it is invoked, so the listener runs once per
                    // run even if it executes the task again.
                    HttpTask.this.tag = null;
                    OnTaskFinishListener callback = HttpTask.this.callback;
                    HttpTask.this.callback = null;

                    long htfStartTime = System.currentTimeMillis();
                    if (callback != null) {
                        Logger.info("HttpTask onTaskFinish");
                        callback.onTaskFinish(HttpTask.this);
                    }
                    // Server-side timings may arrive in response.data, where -1 marks a missing
                    // key that is not copied. The local executeDuration below holds a timestamp
                    // and shadows the field. Any exception only cuts the timing map short, and the
                    // steps after the try still run.
                    try {
                        timing.put("httpTaskFinishTimeTake", System.currentTimeMillis() - htfStartTime);
                        if (response.data != null) {
                            long parseResponseTimeTake = response.data.optLong("parseResponseTimeTake", -1);
                            long executeDuration = response.data.optLong("executeCallBackTime", -1);
                            long okhttpRequestTime = response.data.optLong("okhttpRequestTime", -1);
                            long okhttpResponseTime = response.data.optLong("okhttpResponseTime", -1);
                            if (parseResponseTimeTake >= 0) {
                                timing.put("parseResponseTimeTake", parseResponseTimeTake);
                            }
                            if (executeDuration >= 0) {
                                timing.put("executeCallBackTime", executeDuration);
                            }
                            if (okhttpRequestTime >= 0) {
                                timing.put("okhttpRequestTime", okhttpRequestTime);
                            }
                            if (okhttpResponseTime >= 0) {
                                timing.put("okhttpResponseTime", okhttpResponseTime);
                            }
                            // If the data's executeCallBackTime is 1250 and executeCallTime is
                            // 1000, executeTake is 250; a missing key feeds -1 into the
                            // difference.
                            long executeCallTime = (long) timing.get("executeCallTime");
                            timing.put("executeTake", executeDuration - executeCallTime);
                            timing.put("okhttpTake", okhttpResponseTime - okhttpRequestTime);
                        } else {
                            long executeCallTime = (long) timing.get("executeCallTime");
                            long executeCallBackTime = (long) timing.get("executeCallBackTime");
                            timing.put("executeTake", executeCallBackTime - executeCallTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (HttpTask.globalInterceptor != null) {
                        HttpTask.globalInterceptor.invoke(timing);
                    }

                    if (globalCallback != null) {
                        globalCallback.onTaskFinish(HttpTask.this);
                    }

                    // Frees this task's slot so the queue can start its next waiting task.
                    if (taskQueue != null) {
                        taskQueue.finishTask(HttpTask.this);
                    }
                    int errorCode = response.getErrorCode();
                    // The task travels as the payload so subscribers can read its response.
                    if (errorCode != -1) {
                        EventMessage message = new EventMessage(
                                errorCode == -12 ? EventType.kVisitorAuthFail : EventType.kEventAuthFail);
                        message.setPayload(HttpTask.this);
                        de.greenrobot.event.EventBus.getDefault().post(message);
                    }
                }
            };
            // Records the pool queue depth and OkHttp's running call count at submit time; if
            // either lookup throws, both the lookup and the rest of the try are skipped.
            timing.put("requestTime", System.currentTimeMillis());
            try {
                timing.put("httpQueueStart", NetworkTask.workQueue.size());
                timing.put("okhttpRunningStart", ApiClient.client.dispatcher().runningCallsCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

            networkTask.start();
        }

        return this;
    }

    /**
     * Runs on a pool thread and is expected to set response; if response stays null, onFinished
     * skips every follow-up step.
     */
    protected abstract void performRequest();

    public JSONObject getPostData() {
        return this.postData;
    }

    public void setTaskQueue(TaskQueue raw) {
        this.taskQueue = raw;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void onConnectionState(boolean available) {
    }

    public interface OnTaskFinishListener {
        void onTaskFinish(HttpTask task);
    }

    /** The listener under its short name; it is an OnTaskFinishListener. */
    public interface Listener extends OnTaskFinishListener {
    }

    private void onCleared() {
    }

    public String getUrl() {
        return url;
    }
}
