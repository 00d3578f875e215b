package cn.cydevex.web;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.media.PermissionManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.analytics.ShareConfig;
import app.core.route.RouteParams;
import kotlin.jvm.functions.Function1;

/**
 * The bridge between a web page and the app, and the common request parameters.
 * <p>
 * A page calls native code through the "mbridge" JavaScript interface:
 * {@code mbridge.call('{"callId": "...", "module": "...", "method": "...", "params": {...}}')}.
 * The call goes to the handler registered for module.method (registerHandler / invokeNative); the
 * handler answers once through its callback, and the answer goes back to the page as
 * {@code mbridge.callback({"callId", "ret": 0 or the error code, "module", "msg", "data"})}.
 * A few calls are the bridge's own: core.ready, core.onBack / onPause / onResume / onMessage
 * (the page's handlers for those events), ui.setFullScreen, ui.setCloseButton, ui.setRightButtons, ui.back
 * (handed to the host view).
 */
public class WebUtils2 {

    private static final String TAG = "WebBridge";
    /** The scheme of urls that belong to the bridge; the web view does not open them. */
    public static final String BRIDGE_SCHEME = "palfish://";
    /** The JavaScript name the bridge answers under. */
    public static final String JS_NAME = "mbridge";

    private static final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    // ---- the page's handlers for the events the app tells it ----

    /** The page's handler for the back key; when set, the back key goes to the page once. */
    public MessageHandler backHandler;
    /** The page's handler for the app leaving the screen (a dialog, the background). */
    public MessageHandler pauseHandler;
    /** The page's handler for the app coming back. */
    public MessageHandler resumeHandler;
    /** A handler waiting for the page's next answer (cleared with the page). */
    public MessageHandler pendingHandler;
    /** The page's handlers for server messages, by message type. */
    public final Map<Integer, MessageHandler> messageHandlers = new HashMap<>();
    /** Whether the page told the bridge it is ready (or the web view reset it). */
    public boolean bridgeReady;
    /** Whether the page configured its own share data. */
    public boolean hasShareData;
    /** Watches each call; cancelled when the page navigates away or the call is answered. */
    public TimeoutTask timeoutTask = new TimeoutTask();

    /** The JavaScript interface the page calls. */
    public final JsBridge jsBridge = new JsBridge();

    private final Map<String, JsHandler> handlers = new LinkedHashMap<>();
    private WebView webView;
    private NavigationCallback navigationHost;
    private NavigationCustomCallback customHost;
    private BridgeCallback bridgeCallback;
    private String helperName;
    private Object uploadDeviceInfo;
    private boolean paused;
    private boolean released;
    private int promptResId;
    private int titleResId;

    public WebUtils2(WebView webView) {
        this.webView = webView;
        registerOwnHandlers();
    }

    // ---- attaching ----

    /** Puts the bridge's JavaScript interface into the web view. */
    public void attachView(WebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(jsBridge, JS_NAME);
    }

    /** The view the bridge hands navigation requests (full screen, close button, right buttons) to. */
    public void attachHost(Object host) {
        if (host instanceof NavigationCallback) {
            navigationHost = (NavigationCallback) host;
        }
        if (host instanceof NavigationCustomCallback) {
            customHost = (NavigationCustomCallback) host;
        }
    }

    public void setBridgeCallback(BridgeCallback callback) {
        this.bridgeCallback = callback;
    }

    /** The name of the web view's plugin; a page reads it with core.info. */
    public void setHelperName(String name) {
        this.helperName = name;
    }

    /** The task that sends the device information when a page asks for it with core.uploadDeviceInfo. */
    public void setUploadDeviceInfo(Object task) {
        this.uploadDeviceInfo = task;
    }

    public void setPromptStrings(int promptResId, int titleResId) {
        this.promptResId = promptResId;
        this.titleResId = titleResId;
    }

    // ---- the page's life ----

    /** Forgets what the current page registered; called when another page loads. */
    public void clearNavigationState() {
        backHandler = null;
        pauseHandler = null;
        resumeHandler = null;
        pendingHandler = null;
        messageHandlers.clear();
        hasShareData = false;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    public void setPaused() {
        paused = true;
    }

    public void setResumed() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void release() {
        released = true;
        clearNavigationState();
        handlers.clear();
        bridgeCallback = null;
        navigationHost = null;
        customHost = null;
    }

    // ---- handlers ----

    /** Registers the handler of module.method; a later one for the same name replaces it. */
    public void registerHandler(String module, String method, JsHandler handler) {
        if (module == null || method == null || handler == null) {
            return;
        }
        handlers.put(module + "." + method, handler);
    }

    /** Registers the app's handler of module.method (the name the web views use). */
    public void invokeNative(String module, String method, NativeActionCallback handler) {
        if (handler instanceof JsHandler) {
            registerHandler(module, method, (JsHandler) handler);
        } else if (handler != null) {
            registerHandler(module, method, handler::handle);
        }
    }

    JsHandler findHandler(String module, String method) {
        return handlers.get(module + "." + method);
    }

    /** Asks for the record permission; the answer comes back on the callback. */
    public void requestAudio(final AudioPermissionCallback callback) {
        Activity activity = activityOf(webView == null ? null : webView.getContext());
        if (activity == null) {
            callback.onResult(false);
            return;
        }
        PermissionManager.getInstance().requestAudioPermission(activity, callback::onResult);
    }

    private void registerOwnHandlers() {
        registerHandler("core", "ready", (params, cb) -> {
            bridgeReady = true;
            if (bridgeCallback != null) {
                bridgeCallback.onBridgeStatus(true);
            }
            cb.success(null);
            return true;
        });
        registerHandler("core", "info", (params, cb) -> {
            RouteParams info = new RouteParams();
            info.put("appVersion", getAppVersion());
            info.put("helper", helperName);
            info.put("paused", paused);
            cb.success(info);
            return true;
        });
        registerHandler("core", "onBack", (params, cb) -> {
            backHandler = cb::invoke;
            return true;
        });
        registerHandler("core", "onPause", (params, cb) -> {
            pauseHandler = cb::invoke;
            return true;
        });
        registerHandler("core", "onResume", (params, cb) -> {
            resumeHandler = cb::invoke;
            return true;
        });
        registerHandler("core", "onMessage", (params, cb) -> {
            messageHandlers.put(params == null ? 0 : params.getInt("msgtype"), cb::invoke);
            return true;
        });
        registerHandler("core", "share", (params, cb) -> {
            if (bridgeCallback == null) {
                return false;
            }
            ShareConfig.ShareChannel channel = params != null && params.getBoolean("prompt", false)
                    ? ShareConfig.ShareChannel.fromValue(params.getInt("share_type"))
                    : ShareConfig.ShareChannel.kAll;
            bridgeCallback.onBridgeCall(params, new ShareCallback() {
                @Override
                public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
                    RouteParams result = new RouteParams();
                    result.put("success", success);
                    cb.success(result);
                }
            }, channel);
            return true;
        });
        registerHandler("ui", "setFullScreen", (params, cb) -> {
            if (navigationHost == null) {
                return false;
            }
            navigationHost.setFullScreen(params == null ? 0 : params.getInt("fullscreen"));
            cb.success(null);
            return true;
        });
        registerHandler("ui", "setCloseButton", (params, cb) -> {
            if (navigationHost == null) {
                return false;
            }
            navigationHost.setCloseButtonVisibility(params == null ? 0 : params.getInt("show"));
            cb.success(null);
            return true;
        });
        registerHandler("ui", "back", (params, cb) -> {
            if (!(navigationHost instanceof WebNavigationCallback)) {
                return false;
            }
            ((WebNavigationCallback) navigationHost).handleBackPressed();
            cb.success(null);
            return true;
        });
        registerHandler("ui", "setRightButtons", (params, cb) -> {
            if (customHost == null) {
                return false;
            }
            List<String> icons = new ArrayList<>();
            Object list = params == null ? null : params.get("icons");
            if (list instanceof org.json.JSONArray) {
                org.json.JSONArray array = (org.json.JSONArray) list;
                for (int i = 0; i < array.length(); i++) {
                    icons.add(array.optString(i));
                }
            } else if (list instanceof List) {
                for (Object icon : (List<?>) list) {
                    icons.add(String.valueOf(icon));
                }
            }
            customHost.forwardPermissionRequest(icons, (MessageHandler) cb::invoke);
            return true;
        });
    }

    // ---- calls from the page ----

    /** The JavaScript interface of the bridge. */
    public class JsBridge {
        /** One call of the page, as JSON; it is handled on the main thread. */
        @JavascriptInterface
        public void call(String json) {
            final Call call;
            try {
                call = Call.parse(new JSONObject(json));
            } catch (JSONException | NullPointerException e) {
                Log.w(TAG, "bad bridge call: " + json);
                return;
            }
            mainHandler.post(() -> {
                if (released) {
                    return;
                }
                if (timeoutTask != null) {
                    timeoutTask.start();
                }
                new JsBridgeDispatcher(WebUtils2.this, call).dispatch().run();
            });
        }
    }

    /** Sends a call's answer to the page. */
    void sendResult(Result result) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
        if (webView != null && !released) {
            evaluateJs(webView, "window." + JS_NAME + " && " + JS_NAME + ".callback(" + result.toJson() + ")");
        }
    }

    /** One call of the page: which module and method, with what params, under which id. */
    public static class Call {
        private final String callId;
        private final String module;
        private final String method;
        private final RouteParams params;

        public Call(String callId, String module, String method, RouteParams params) {
            this.callId = callId;
            this.module = module;
            this.method = method;
            this.params = params;
        }

        static Call parse(JSONObject json) {
            JSONObject params = json.optJSONObject("params");
            return new Call(json.optString("callId"), json.optString("module"), json.optString("method"),
                    params == null ? null : RouteParams.fromJson(params));
        }

        public String callId() {
            return callId;
        }

        public String module() {
            return module;
        }

        public String method() {
            return method;
        }

        public RouteParams params() {
            return params;
        }
    }

    /** The answer to one call: success with data, or an error; extra fields can be added. */
    public static class Result {
        private final Call call;
        private final RouteParams data;
        private final WebError error;
        private final Map<String, Object> extra = new LinkedHashMap<>();

        Result(Call call, RouteParams data, WebError error) {
            this.call = call;
            this.data = data;
            this.error = error;
        }

        public boolean isSuccess() {
            return error == null;
        }

        public RouteParams getData() {
            return data;
        }

        public WebError getError() {
            return error;
        }

        public void addExtra(Map<String, ?> values) {
            if (values != null) {
                extra.putAll(values);
            }
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("callId", call.callId());
                json.put("ret", error == null ? 0 : error.getCode());
                json.put("module", error == null ? call.module() : error.getModule());
                json.put("msg", error == null ? "" : error.getMessage());
                json.put("data", data == null ? new JSONObject() : data.toJson());
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    /**
     * Runs one call and is the callback its handler answers through (under every callback name
     * the handlers use). Timing functions, when given, see the request params before the handler
     * and the result before it goes back to the page.
     */
    public static class Handler implements JsCallback, WebCallback, Callback, ActionCallback,
            ResultCallback, BridgeCallback, UploadCallback {
        private final WebUtils2 bridge;
        private final Call call;
        private final Function1<? super RouteParams, ?> requestTiming;
        private final Function1<? super Result, ?> resultTiming;
        private boolean answered;

        public Handler(WebUtils2 bridge, Call call, Function1<? super RouteParams, ?> requestTiming,
                       Function1<? super Result, ?> resultTiming) {
            this.bridge = bridge;
            this.call = call;
            this.requestTiming = requestTiming;
            this.resultTiming = resultTiming;
        }

        public Call getCall() {
            return call;
        }

        /** Hands the call to its handler; an unknown or refused call is answered with an error. */
        public void run() {
            RouteParams params = call.params() != null ? call.params() : new RouteParams();
            if (requestTiming != null) {
                requestTiming.invoke(params);
            }
            JsHandler handler = bridge.findHandler(call.module(), call.method());
            if (handler == null) {
                failed("no such method: " + call.method());
                return;
            }
            boolean handled;
            try {
                handled = handler.handle(params, this);
            } catch (RuntimeException e) {
                Log.e(TAG, "bridge call failed: " + call.module() + "." + call.method(), e);
                failed(String.valueOf(e.getMessage()));
                return;
            }
            if (!handled) {
                failed("not handled: " + call.method());
            }
        }

        private void failed(String message) {
            if (bridge.logListener != null) {
                bridge.logListener.onCallFailed(call.module(), call.method(), message);
            }
            error(new WebError(call.module(), message, -1));
        }

        private void answer(RouteParams data, WebError error) {
            if (answered) {
                return;
            }
            answered = true;
            Result result = new Result(call, data, error);
            if (resultTiming != null) {
                resultTiming.invoke(result);
            }
            bridge.sendResult(result);
        }

        @Override
        public void success(RouteParams data) {
            answer(data, null);
        }

        @Override
        public void error(WebError error) {
            answer(null, error == null ? new WebError(call.module(), "", -1) : error);
        }

        @Override
        public void onSuccess(RouteParams data) {
            success(data);
        }

        @Override
        public void onError(WebError error) {
            error(error);
        }

        @Override
        public void onFailure(WebError error) {
            error(error);
        }

        @Override
        public void onResult(RouteParams data) {
            success(data);
        }

        @Override
        public void invoke(RouteParams data) {
            success(data);
        }

        @Override
        public void respond() {
            success(null);
        }

        @Override
        public void onSuccess(String data) {
            RouteParams params = new RouteParams();
            params.put("data", data);
            success(params);
        }

        @Override
        public void onFailure(String message) {
            error(new WebError(call.module(), message, -1));
        }
    }

    // ---- handlers and callbacks ----

    /** A handler of calls from the page. */
    public interface NativeActionCallback {
        /** Handles a call; true when it will answer through the callback. */
        boolean handle(RouteParams params, JsCallback callback);
    }

    /** A handler of one module.method call of the page. */
    @FunctionalInterface
    public interface JsHandler extends NativeActionCallback {
    }

    /** A handler of one call, answering through an ActionCallback. */
    public interface ActionHandler extends JsHandler {
        boolean handle(RouteParams params, ActionCallback callback);

        @Override
        default boolean handle(RouteParams params, JsCallback callback) {
            return handle(params, (ActionCallback) callback);
        }
    }

    /** The answer of a handler: success with data or an error. */
    public interface JsCallback extends ResultCallback, WebCallback {
        void success(RouteParams data);

        void error(WebError error);

        /** Success, under the name the page's event handlers use. */
        default void invoke(RouteParams data) {
            success(data);
        }

        /** Success with no data. */
        default void respond() {
            success(null);
        }

        /** Success, under the name the native bridges use. */
        default void onSuccess(RouteParams data) {
            success(data);
        }

        /** The error, under the name the native bridges use. */
        default void onError(WebError error) {
            error(error);
        }
    }

    public interface WebCallback {
        void onSuccess(RouteParams data);

        void onError(WebError error);
    }

    public interface Callback {
        void onSuccess(RouteParams data);

        void onFailure(WebError error);
    }

    public interface ActionCallback {
        void onResult(RouteParams data);
    }

    public interface ResultCallback {
        void onSuccess(RouteParams data);

        void onError(WebError error);
    }

    /**
     * Hears the bridge: its status (the page is ready), a share the page asks for, and, as a
     * handler's callback, the answer.
     */
    public interface BridgeCallback {
        default void onBridgeStatus(boolean success) {
        }

        default void onBridgeCall(RouteParams params, ShareCallback callback, ShareConfig.ShareChannel shareChannel) {
        }

        default void onSuccess(RouteParams data) {
        }

        default void onFailure(WebError error) {
        }
    }

    /**
     * Hears the page's bridge: when it is ready, and when the page's share setting changes what
     * the title bar's right side offers.
     */
    public interface BridgeListener {
        default void onReady(boolean success) {
        }

        default void updateRightActions(boolean showShare) {
        }
    }

    /** A handler of the page's events (back, pause, resume, server messages). */
    public interface MessageHandler {
        void handle(RouteParams params);
    }

    /** Told which of the custom buttons was clicked ("buttonIndex"). */
    public interface ButtonClickCallback {
        void onButtonClick(RouteParams params);
    }

    /** The host of the page's navigation requests. */
    public interface NavigationCallback {
        void setFullScreen(int fullScreen);

        void setCloseButtonVisibility(int showState);

        void onUrlChanged(String url);
    }

    /** The navigation host, under the name the web fragment implements; it also takes the page's back request. */
    public interface WebNavigationCallback extends NavigationCallback {
        default void handleBackPressed() {
        }
    }

    /** The host of the page's custom right buttons. */
    public interface NavigationCustomCallback {
        default void forwardPermissionRequest(List<String> icons, MessageHandler handler) {
            forwardPermissionRequest(icons, handler == null ? (ButtonClickCallback) null : (ButtonClickCallback) handler::handle);
        }

        default void forwardPermissionRequest(List<String> icons, ButtonClickCallback callback) {
        }
    }

    public interface AudioPermissionCallback {
        void onResult(boolean granted);
    }

    /** Told of the page's bridge calls that failed: the module, the method and why. */
    public interface LogListener {
        void onCallFailed(String module, String method, String message);
    }

    private LogListener logListener;
    private kotlin.jvm.functions.Function5<UploadCallback, Progress, String, Long, Long, Void> nativeListener;

    public void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /** Told when a page's file upload finished: the page's callback, the file, its url, start and end ms. */
    public void setNativeListener(kotlin.jvm.functions.Function5<UploadCallback, Progress, String, Long, Long, Void> listener) {
        nativeListener = listener;
    }

    /** Looks at the urls the web view loads; the web view asks it first. */
    public interface WebInterceptor {
        boolean intercept(String url);
    }

    /** An upload's answer: the server's answer text, or the failure message. */
    public interface UploadCallback {
        void onSuccess(String response);

        void onFailure(String message);

        /** A finished upload's params (url, duration, times, path) answered to the page. */
        default void onResult(lib.core.data.Params params) {
            onSuccess(params.toString());
        }
    }

    /**
     * Told the result of a share. A sharer calls onShareStart, onShareResult, onShareCancel or
     * onShareFailed; each of those also calls the other names its listeners use for it.
     */
    public interface ShareCallback {
        default void onShareStart(ShareConfig.ShareChannel channel) {
            onShareStarted(channel);
            onShareClick(channel);
            onShareClicked(channel);
        }

        default void onShareStarted(ShareConfig.ShareChannel channel) {
        }

        default void onShareClick(ShareConfig.ShareChannel channel) {
        }

        default void onShareClicked(ShareConfig.ShareChannel channel) {
        }

        default void onShareResult(boolean success, ShareConfig.ShareChannel channel) {
            onShareDone(success, channel);
            onShareFinished(success, channel);
            onShareReturn(success, channel);
            onShareFinish(channel);
            if (success) {
                onShareSuccess(true, channel);
            }
        }

        default void onShareDone(boolean success, ShareConfig.ShareChannel channel) {
        }

        default void onShareFinished(boolean success, ShareConfig.ShareChannel channel) {
        }

        default void onShareReturn(boolean success, ShareConfig.ShareChannel channel) {
        }

        default void onShareFinish(ShareConfig.ShareChannel channel) {
        }

        default void onShareSuccess(boolean success, ShareConfig.ShareChannel channel) {
        }

        default void onShareCancel(ShareConfig.ShareChannel channel) {
            onShareClosed(channel);
        }

        default void onShareClosed(ShareConfig.ShareChannel channel) {
        }

        default void onShareFailed(ShareConfig.ShareChannel channel) {
        }
    }

    /** An error answer: the module, the message and the error code. */
    public static class WebError {
        private final String module;
        private final String message;
        private final int code;

        public WebError(String module, String message, int code) {
            this.module = module;
            this.message = message;
            this.code = code;
        }

        public String getModule() {
            return module;
        }

        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }
    }

    public static class JsError extends WebError {
        public JsError(String module, String message, int code) {
            super(module, message, code);
        }
    }

    public static class ResultError extends WebError {
        public ResultError(String module, String message, int code) {
            super(module, message, code);
        }
    }

    /**
     * Watches a call of the page: when no answer comes within the duration, onTimeout runs.
     * Calls start it; answers and navigation cancel it.
     */
    public static class TimeoutTask implements Runnable {
        private long durationMillis = 3 * 60 * 1000;
        private boolean enabled;

        public void setDuration(long durationMillis) {
            this.durationMillis = durationMillis;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (!enabled) {
                cancel();
            }
        }

        public void start() {
            mainHandler.removeCallbacks(this);
            if (enabled) {
                mainHandler.postDelayed(this, durationMillis);
            }
        }

        public void cancel() {
            mainHandler.removeCallbacks(this);
        }

        @Override
        public void run() {
            onTimeout();
        }

        /** No answer came in time. */
        protected void onTimeout() {
            Log.w(TAG, "bridge call timed out");
        }
    }


    // ---- recording, playing, uploading, paying (the page's media and pay calls) ----

    /** The state of the page's recorder. */
    public enum RecordState {
        kIdle, kRecording, kRecordSucc
    }

    public interface RecordStateListener {
        void onStateChanged(RecordState state);
    }

    /** The recorder a page records with; start and stop answer null or the error. */
    public interface AudioRecorder {
        cn.cydevex.web.WebError start();

        cn.cydevex.web.WebError stopRecording();

        void cancel();

        double getDurationSeconds();

        String getRecordPath();

        void setMaxDuration(int maxDurationMs);

        void setAutoStop(boolean autoStop);

        void setStateListener(RecordStateListener listener);
    }

    /** The recorder the page's audio calls use. */
    public AudioRecorder audioRecorder;

    /**
     * Hears the audio player's status. The player tells both forms of the status; a listener
     * overrides the one it uses.
     */
    public interface StatusListener {
        default void onStatusChanged(PlayerStatus status) {
        }

        default void onStatusChanged(PlayState status) {
        }
    }

    /**
     * Uploads the file that argv's "url" names (a file url or path) as a recording to
     * /upload/onceaudio; the listener hears the server's answer text or the failure message on the
     * main thread.
     */
    public static void uploadFile(Context context, WebView webView, String argv, final UploadListener listener) {
        String url = null;
        try {
            url = new JSONObject(argv).optString("url");
        } catch (JSONException | NullPointerException ignored) {
        }
        if (TextUtils.isEmpty(url)) {
            answerUpload(listener, false, "no file to upload");
            return;
        }
        final java.io.File file = new java.io.File(url.startsWith("file://") ? android.net.Uri.parse(url).getPath() : url);
        if (!file.exists()) {
            answerUpload(listener, false, "no such file: " + file.getPath());
            return;
        }
        app.core.thread.ThreadPools.executor().execute(() -> {
            app.http.client.ApiClient.HttpResult result = app.http.client.ApiClient.requireInstance().postSingleFilePart(
                    "/upload/onceaudio", new app.http.client.ApiClient.FormPart(file, "data"), new JSONObject());
            if (result != null && result.success) {
                answerUpload(listener, true, result.rawBody != null ? result.rawBody : result.json.toString());
            } else {
                answerUpload(listener, false, result == null ? "upload failed" : result.getErrorMessage());
            }
        });
    }

    private static void answerUpload(final UploadListener listener, final boolean success, final String text) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            if (success) {
                listener.onSuccess(text);
            } else {
                listener.onFailure(text);
            }
        });
    }

    /** Told the end of an upload: the server's answer text, or the failure message. */
    public interface UploadListener {
        default void onSuccess(String response) {
            onUploadSuccess(response);
        }

        default void onFailure(String message) {
            onUploadError(message);
        }

        default void onUploadSuccess(String response) {
        }

        default void onUploadError(String message) {
        }
    }

    /** The file an upload sends and its play time in seconds. */
    public interface Progress {
        String path();

        double duration();
    }

    /** Told the events of a video (play, pause, progress) with their params. */
    public interface VideoEventCallback {
        void onEvent(RouteParams params);
    }

    /** Told the end of a payment the page started: the script to run on failure and the message, or success. */
    public interface WebPayCallback {
        void onPayFailed(boolean callJs, String message);

        void onPaySuccess();
    }


    /** Handles the payments pages ask for, and tells the page's callback how they ended. */
    public interface WebPayHandler {
        void setCallback(WebPayCallback callback);

        void onPayRequest(PayRequest payRequest);
    }

    private WebPayHandler payHandler;

    /** The handler of the page's pay.request calls. */
    public void setPayHandler(WebPayHandler handler) {
        payHandler = handler;
        registerHandler("pay", "request", (params, cb) -> {
            if (payHandler == null) {
                return false;
            }
            payHandler.setCallback(new WebPayCallback() {
                @Override
                public void onPayFailed(boolean callJs, String message) {
                    cb.error(new WebError("pay", message, -1));
                }

                @Override
                public void onPaySuccess() {
                    cb.success(null);
                }
            });
            payHandler.onPayRequest(new PayRequest(params));
            return true;
        });
    }

    /** Hears the audio events of the page's players. */
    public interface JsBridgeListener {
        void onAudioEvent(String url, long size, int status, int progress, String filePath, long duration);
    }

    // ---- helpers ----

    private static Activity activityOf(Context context) {
        return com.alvevel.phonics.util.ContextUtil.getActivity(context);
    }

    /** Runs a script in the page, on the main thread. */
    public static void evaluateJs(final WebView webView, final String js) {
        if (webView == null || TextUtils.isEmpty(js)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(js, null);
        } else {
            mainHandler.post(() -> webView.evaluateJavascript(js, null));
        }
    }

    public static void evaluateScript(WebView webView, String js) {
        evaluateJs(webView, js);
    }

    /** The web view's cache: on, in the given folder. */
    public static void setCacheDir(WebSettings settings, String dir) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(dir);
        settings.setDatabasePath(dir);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    public static boolean isPalfishScheme(String url) {
        return url != null && url.startsWith(BRIDGE_SCHEME);
    }

    public static boolean isBlankUrl(String url) {
        return TextUtils.isEmpty(url) || "about:blank".equals(url);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** True for urls that must not get the in-app marker: not web pages, or already marked. */
    public static boolean shouldSkipInAppFlag(String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"))
                || url.contains("inpalfish=");
    }

    /** The parameters of a query string ("a=1&b=2"), decoded. */
    public static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    /** A picture given as a data url ("data:image/png;base64,..."), or null. */
    public static Bitmap decodeBase64Image(String dataUrl) {
        if (TextUtils.isEmpty(dataUrl)) {
            return null;
        }
        int comma = dataUrl.indexOf(',');
        String content = comma >= 0 ? dataUrl.substring(comma + 1) : dataUrl;
        try {
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The app's version name. */
    public static String getAppVersion() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isWXAppInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    /** Whether the page's share can be offered: a share target (WeChat) is installed. */
    public static boolean isShareAvailable(Context context) {
        return isWXAppInstalled(context);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- the common request parameters ----

    /**
     * Adds the parameters every request of the app carries to its post data: the signed-in user
     * and token, the device, the app's version and channel, the platform, and the account's cate.
     * Values the request set itself are kept.
     */
    public static void fillParams(JSONObject root, boolean withTime) {
        fillParamsWithCate(root, withTime, AccountManager.getCate());
    }

    /** As fillParams, with the given cate. */
    public static void fillParamsWithCate(JSONObject root, boolean withTime, int cate) {
        if (root == null) {
            return;
        }
        try {
            AccountManager.AccountState account = AccountManager.account;
            if (account != null) {
                putIfAbsent(root, "h_m", account.getUserId());
                if (!TextUtils.isEmpty(account.getToken())) {
                    putIfAbsent(root, "token", account.getToken());
                }
            }
            putIfAbsent(root, "h_did", AccountManager.getDeviceInfo().getDeviceId());
            putIfAbsent(root, "h_av", getAppVersion());
            putIfAbsent(root, "h_dt", 1);
            AccountManager.ChannelSource channel = AccountManager.getChannelInfo();
            if (channel != null && channel.getChannel() != null) {
                putIfAbsent(root, "h_ch", channel.getChannel());
            }
            root.put("cate", cate);
            if (withTime) {
                putIfAbsent(root, "h_ts", System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Log.w(TAG, "fill params failed", e);
        }
    }

    private static void putIfAbsent(JSONObject json, String key, Object value) throws JSONException {
        if (!json.has(key) && value != null) {
            json.put(key, value);
        }
    }
}
