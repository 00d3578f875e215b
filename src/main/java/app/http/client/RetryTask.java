/*
 * An HttpTask that repeats a failed request up to retryCount more times on the same pool thread,
 * optionally pausing between attempts. When the retries run out, canRetry turns false. A
 * ConnectivityMonitor listener registered at construction then resets the count and calls execute
 * on the next connected broadcast. A successful attempt stops both paths and unregisters the
 * listener. Instances are made only through RetryTaskBuilder.
 */
package app.http.client;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import com.obvalia.utils.Logger;

public class RetryTask extends HttpTask {
    private int timeoutSeconds = 15;
    private int retryCount = 0;
    private boolean retryOnNetworkChange = true;
    private volatile int remainingRetries = 0;
    private volatile boolean canRetry = true;
    private int retryIntervalSeconds = 0;
    private ConnectivityMonitor.NetworkChangeListener networkListener;

    /**
     * Recursive: each failed attempt with retries left calls this method again, so with retryCount
     * 3 a request is tried at most four times before canRetry is cleared.
     */
    private void startRetryTask() {
        // Uses the per-task timeout in seconds and the headers from the builder.
        response = client.postJsonWithOptions(url, postData, timeoutSeconds, headers);
        // A null response leaves canRetry unchanged, and onFinished then skips every callback.
        if (response == null) {
            return;
        }

        if (!response.isHttpSuccess()) {
            ErrorLogger.log("RetryTask_startRetryTask", response);
            if (remainingRetries > 0) {
                remainingRetries--;
                Logger.info("retry url " + getUrl() + "  mRetry " + remainingRetries);
                if (retryIntervalSeconds != 0) {
                    try {
                        Logger.info("sleep " + retryIntervalSeconds + " s");
                        // An interrupt ends the sleep early and stops the remaining retries.
                        Thread.sleep(retryIntervalSeconds * 1000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception e) {
                    }
                }
                startRetryTask();
            }

            // Also reached as nested attempts unwind; after a nested success it clears canRetry
            // too, which has no effect because retryOnNetworkChange is already false.
            if (remainingRetries == 0) {
                canRetry = false;
            }
        } else {
            Logger.info("retry sucess ");
            remainingRetries = 0;
            // Disables and unregisters the network listener, so a later reconnect does not repeat
            // a request that succeeded.
            retryOnNetworkChange = false;

            if (networkListener != null) {
                ConnectivityMonitor.removeListener(networkListener);
            }
        }
    }

    @Override
    protected void performRequest() {
        startRetryTask();
    }

    private RetryTask(RetryTaskBuilder builder) {
        // Headers are assigned to the base field after super, so performRequest sends them.
        super(builder.url, builder.client, builder.postData, builder.callback);
        timeoutSeconds = builder.timeoutSeconds;
        retryCount = builder.retryCount;
        retryOnNetworkChange = builder.retryOnNetworkChange;
        retryIntervalSeconds = builder.retryIntervalSeconds;
        remainingRetries = retryCount;
        headers = builder.headers;

        if (retryOnNetworkChange) {
            networkListener = new ConnectivityMonitor.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean connected, int networkType, int networkSubType) {
                    // Acts only after the retries are exhausted and the network is back; execute
                    // does nothing while the previous run's NetworkTask is still pending.
                    if (connected && retryOnNetworkChange && !canRetry) {
                        Logger.info("network change to retry");
                        remainingRetries = retryCount;
                        RetryTask.this.execute();
                    }
                }
            };
            // The listener stays registered until a success, and the static listener list keeps
            // this task reachable until then.
            ConnectivityMonitor.addListener(networkListener);
        }
    }

    /**
     * 带有网络变化重试功能的异步请求构建器
     *
     * 使用示例:
     * <pre>
     *     new RetryTask.RetryTaskBuilder()
     *             .setUrl("/example/url")
     *             .setClient(apiClient)
     *             .setPostData(postJson)
     *             .setCallback(new HttpTask.OnTaskFinishListener() {
     *                 @Override
     *                 public void onTaskFinish(HttpTask task) {
     *                     // 请求完成处理
     *                 }
     *             })
     *             .setRetryCount(5)
     *             .setTimeoutSeconds(30)
     *             .build()
     *             .execute();
     * </pre>
     */
    public static class RetryTaskBuilder {
        private String url;
        private ApiClient client;
        private JSONObject postData;
        private OnTaskFinishListener callback = null;
        private LinkedHashMap<String, String> headers = null;
        /**
         * 超时(秒)
         */
        private int timeoutSeconds = 15;
        /**
         * 重试次数
         */
        private int retryCount = 3;
        /**
         * 网络切换的时候是否需要重试
         */
        private boolean retryOnNetworkChange = true;

        /**
         * The builder has no setter for this field or for retryOnNetworkChange, so built tasks
         * pause 3 s between attempts and retry on reconnect.
         */
        private int retryIntervalSeconds = 3;


        public RetryTaskBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public RetryTaskBuilder setClient(ApiClient client) {
            this.client = client;
            return this;
        }

        public RetryTaskBuilder setHeaders(LinkedHashMap<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public RetryTaskBuilder setCallback(OnTaskFinishListener callback) {
            this.callback = callback;
            return this;
        }

        public RetryTaskBuilder setPostData(JSONObject postData) {
            this.postData = postData;
            return this;
        }

        public RetryTaskBuilder setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public RetryTaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * The network listener is registered here, even if execute is never called.
         */
        public RetryTask build() {
            return new RetryTask(this);
        }
    }
}
