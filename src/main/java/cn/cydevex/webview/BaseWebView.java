/*
 * Embeds a web page in a native screen and connects it to the host container through optional
 * listeners and a WebUtils2 bridge that holds per-page handlers for back, pause, resume and
 * messages. Every constructor runs init, which creates the bridge, the cache directory, a chrome
 * client, a page client, a download handler and a script interface, in that order. Activity
 * lifecycle and trim-memory callbacks, registered on attach and removed on detach, feed pause and
 * resume events to the bridge handlers, and each page start clears those handlers. File and camera
 * choosers store a pending ValueCallback that the host must later resolve through onFileResult or
 * onFileChooserResult, each clearing it after one delivery.
 */
package cn.cydevex.webview;

import lib.web.R;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import cn.cydevex.ui.widget.SelectSheet;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.web.PalfishWebView;
import cn.cydevex.web.WebResourceProxy;
import cn.cydevex.web.WebStatistics;
import cn.cydevex.web.WebUtils2;
import cn.cydevex.web.UrlParser;

import com.tencent.smtt.export.external.DexLoader;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppEnv;
import com.obvalia.utils.DeviceProvider;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.MediaSaver;
import com.obvalia.utils.media.PermissionManager;

import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.image.ImageService;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import app.media.config.ImageServiceHolder;
import base.common.ui.ActivityUtils;

import app.http.log.NativeReporter;
import app.stats.ReportCallback;
import app.core.route.RouteParams;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础Webview
 */
public class BaseWebView extends PalfishWebView
        implements View.OnLongClickListener, WebUtils2.NavigationCustomCallback,
        WebUtils2.NavigationCallback, ComponentCallbacks2, Application.ActivityLifecycleCallbacks {
    /**
     * Created in initWebView, which every constructor reaches through init, so the rest of the
     * class uses it without a null check.
     */
    private WebUtils2 bridge;
    /**
     * May be null; every use checks before calling.
     */
    private WebPageListener pageListener;// 和webView 容器的交互接口
    /**
     * Set through setWebViewHelper and set back to null by destroyWebView; isBridgeReady treats a
     * null helper as not ready.
     */
    private WebViewPlugin webViewHelper;// 对外的功能接口
    /**
     * Called last in WebClient.onPageFinished, after the share-data script and the statistics
     * call.
     */
    private OnPageFinishedListener onPageFinishedListener;
    /**
     * Gets onLoadError only when the failing URL equals the current URL, but gets onHttpError for
     * every HTTP error the client reports.
     */
    private PageErrorListener errorListener;

    /**
     * Still null when init passes it to the bridge, because it has no initializer;
     * setUpLoadDeviceInfoImp pushes a later value to the bridge again.
     */
    private DeviceProvider upLoadDeviceInfoImp;

    /**
     * Used only by saveImage, which passes it to the storage permission request.
     */
    private PermissionManager.TipsListener permissionTipsListener;
    /**
     * When null, setFullScreen, setCloseButtonVisibility and onUrlChanged drop the call without
     * effect.
     */
    private WebUtils2.NavigationCallback navigationCallback;
    /**
     * When null, forwardPermissionRequest drops the request and its handler is never called.
     */
    private WebUtils2.NavigationCustomCallback navigationCustomCallback;

    /**
     * When non-null it replaces the built-in camera in takePhoto and the built-in save in the
     * long-press sheet.
     */
    private PhotoActionCallback photoActionCallback; // 长按图片 的保存方式。

    /**
     * Set true by onTrimMemory on TRIM_MEMORY_UI_HIDDEN and set false by any activity resume; it
     * picks the type value 0 or 1 sent to the resume handler.
     */
    private boolean inBackground;

    /**
     * 长按webView图片url
     */
    private String longClickImageUrl = "";
    /**
     * Only disableLongClick changes it, and only to false, so long-press saving cannot be turned
     * back on for this instance.
     */
    private boolean longClickEnabled = true;// 长按图片的开关

    /**
     * Filled by openFileChooser and resolved once by onFileResult, which then clears it.
     */
    private ValueCallback<Uri> fileCallback;//上传文件的回调
    /**
     * Filled by onShowFileChooser and resolved once by onFileChooserResult, by the source sheet's
     * dismiss branch, or by the host through the setter.
     */
    private ValueCallback<Uri[]> uploadCallbackAboveFive;//上传图片的回调

    /**
     * All three constructors call init right after the superclass constructor, so the bridge and
     * the clients exist before any public method can run.
     */
    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Does nothing when the helper is null, so clearing the helper leaves the previous name set on
     * the bridge.
     */
    private void applyHelperConfig() {
        if (webViewHelper != null) {
            bridge.setHelperName(webViewHelper.getName());
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initWebView(Activity activity) {
        // Built first because the rest of setup and most public methods use it.
        bridge = new WebUtils2(this);

        WebSettings settings = getSettings();

        // cache
        String cacheDir = AppEnv.getInstance().getCachePath() + "webcache/";
        File file = new File(cacheDir);
        if (!file.exists()) {
            // The mkdirs result is not checked; setCacheDir receives the path either way.
            file.mkdirs();
        }
        WebUtils2.setCacheDir(settings, cacheDir);

        // Must run before setWebChromeClient below, which reads the chromeClient field this method
        // assigns.
        createChromeClient();
        // media
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources instead of
            // blocking them all.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Routes long presses to onLongClick, which offers to save the pressed image.
        setOnLongClickListener(this);
        setWebChromeClient(chromeClient);
        setWebViewClient(new WebClient());
        setDownloadListener(new DownloadHandler());
        // Page scripts reach configShareData and sharePalFish under this name, and onPageFinished
        // calls configShareData through it.
        addJavascriptInterface(new JsBridge(activity, this), "palfish");
        // The bridge gets this view both as its target and as the host that receives navigation
        // and permission calls.
        bridge.attachView(this);
        bridge.attachHost(this);
        bridge.setUploadDeviceInfo(upLoadDeviceInfoImp);
    }


    //<editor-fold desc="生命周期">
    private void init() {
        // The activity may be null when the view's context is not an activity; it is passed on to
        // the script interface.
        Activity activity = ActivityUtils.getActivity(this);
        initWebView(activity);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach makes the pause and resume handlers fire only while the view is in
        // a window.
        super.onAttachedToWindow();
        registerCallbacks();
        try {
            // The extension is absent when the engine runs without its extended core, so the video
            // parameter is only sent when present; any exception is logged and attach continues.
            if (getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", true);
                getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the application-wide registrations so the application does not keep calling into
        // a detached view.
        unregisterCallbacks();
    }

    /**
     * webview.onPause()会暂停JS
     */
    public void pauseWebView(boolean resetState) {
        // onPause pauses this page's scripts; pauseTimers, when the shared title bar style enables
        // it, pauses script timers for web views in general.
        onPause();
        if (WebViewManager.getInstance().getTitleBarStyle().timersControlled) {
            pauseTimers();
        }
        if (webViewHelper != null) {
            webViewHelper.onPause();
        }
        // true drops all navigation state held by the bridge, false only marks the page as paused
        // so it can be resumed later.
        if (resetState) {
            bridge.clearNavigationState();
        } else {
            bridge.setPaused();
        }
    }

    /**
     * webview.onResume()会继续JS
     */
    public void resumeWebView() {
        // Mirrors pauseWebView: resumes the page, resumes timers under the same flag, then tells
        // the helper and the bridge.
        onResume();
        if (WebViewManager.getInstance().getTitleBarStyle().timersControlled) {
            resumeTimers();
        }

        if (webViewHelper != null) {
            webViewHelper.onResume();
        }
        bridge.setResumed();
    }

    public void destroyWebView() {
        // The timeout task is only set through setTimeoutListener, so it may be null here.
        if (bridge.timeoutTask != null) {
            bridge.timeoutTask.cancel();
        }
        stopLoading();
        removeAllViews();
        // Turning scripts off before the blank load keeps page code from running during teardown.
        getSettings().setJavaScriptEnabled(false);
        // Sets loadingBlankPage so onPageFinished sees this blank load as expected.
        loadBlankPage();
        bridge.clearNavigationState();
        // Bridge cleanup happens after navigation state is cleared and before the helper is
        // released.
        bridge.release();
        if (webViewHelper != null) {
            webViewHelper.release();
            webViewHelper = null;
        }
        // Runs last and catches every Throwable itself, so destroy completes even if the
        // reflective lookup fails.
        disableTbsCheck();
    }


    /**
     * 判断是否桥接正常
     *
     * @return true 正常；false 异常
     */
    public boolean isBridgeReady() {
        // True only when a helper exists, the helper is not active and the bridge has been marked
        // ready, which resetBridgeState does on each page start.
        if (webViewHelper == null) {
            return false;
        }
        return !webViewHelper.isActive() && bridge.bridgeReady;
    }

    public void handleBackPressed() {
        // When not ready, for example while the helper reports active, back presses are ignored
        // entirely.
        boolean canBack = isBridgeReady();
        if (canBack) {
            // The page's back handler wins over history and is cleared after one call, so the next
            // back press goes to history.
            if (bridge.backHandler != null) {
                bridge.backHandler.handle(null);
                bridge.backHandler = null;
            } else if (canGoBack()) {
                goBack();
                // Clears the handlers registered by the page being left so they cannot fire on the
                // previous page.
                bridge.clearNavigationState();
            } else {
                if (pageListener != null) {
                    // No page handler and no history left: the container is asked to close.
                    pageListener.onFinish();
                }
            }
        }

    }

    /**
     * 处理返回：先交给页面注册的返回回调，其次网页后退
     *
     * @return true 表示已处理
     */
    public boolean hasPendingMultiFileCallback() {
        // Same check as hasPendingUploadCallback: whether a multi-file chooser callback is still
        // waiting for a result.
        return uploadCallbackAboveFive != null;
    }

    /**
     * Same order as handleBackPressed but without the readiness check and without closing;
     * returning false leaves the back press to the caller.
     */
    public boolean consumeBackPressed() {
        if (bridge.backHandler != null) {
            bridge.backHandler.handle(null);
            bridge.backHandler = null;
            return true;
        }
        if (canGoBack()) {
            goBack();
            bridge.clearNavigationState();
            return true;
        }
        return false;
    }
    //</editor-fold>


    //<editor-fold desc="setListener">

    public interface OnPageFinishedListener {
        /**
         * Called with the web view and the finished URL after each page finishes.
         */
        void onPageFinished2(WebView webView, String url);
    }

    /**
     * Accepts an interceptor but stores nothing and changes nothing.
     */
    public void setWebInterceptor(WebUtils2.WebInterceptor webInterceptor) {
    }


    public void setErrorListener(PageErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 设置权限请求时的提示监听
     */
    public void setPermissonTipsListener(PermissionManager.TipsListener permissionTipsListener) {
        this.permissionTipsListener = permissionTipsListener;
    }

    public void setNavigationCallback(WebUtils2.NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public void setNavigationCustomCallback(WebUtils2.NavigationCustomCallback navigationCustomCallback) {
        this.navigationCustomCallback = navigationCustomCallback;
    }

    public void setOnPageFinishedListener(OnPageFinishedListener onPageFinishedListener) {
        this.onPageFinishedListener = onPageFinishedListener;
    }

    public void setBridgeListener(final WebUtils2.BridgeListener listener) {
        // Replaces any bridge callback set before; status reports go to the listener, and bridge
        // calls go to the helper's load with the share callback and channel.
        bridge.setBridgeCallback(new WebUtils2.BridgeCallback() {
            @Override
            public void onBridgeStatus(boolean success) {
                listener.onReady(success);
            }

            @Override
            public void onBridgeCall(RouteParams params, WebUtils2.ShareCallback callback, ShareConfig.ShareChannel shareChannel) {
                webViewHelper.load(params, callback, shareChannel);
            }
        });
    }

    public void disableLongClick() {
        // One-way switch; onLongClick then returns false so the engine's default long press runs.
        this.longClickEnabled = false;
    }


    public void setPageListener(WebPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * 设置web view plugin
     *
     * @param webViewHelper {@link WebViewPlugin}
     */
    public void setWebViewHelper(WebViewPlugin webViewHelper) {
        // The bridge reads the helper's name at set time, so a later name change on the helper is
        // not seen.
        this.webViewHelper = webViewHelper;
        applyHelperConfig();
    }

    /**
     * 设置JSApi调用的超时监听器，设置时长为默认为3分钟。
     *
     * @param task
     */
    public void setTimeoutListener(WebUtils2.TimeoutTask task) {
        // A null task is ignored and any earlier task stays in place.
        if (task == null) {
            return;
        }
        bridge.timeoutTask = task;
        // 3 * 60 * 1000 = 180000 milliseconds, and the task is enabled right away.
        bridge.timeoutTask.setDuration(3 * 60 * 1000);
        bridge.timeoutTask.setEnabled(true);
    }

    public void setEnableDebug(boolean enable) {
        // Delegates to the engine's debugging switch for web contents.
        setWebContentsDebuggingEnabled(enable);
    }
    //</editor-fold>


    //<editor-fold desc="getAndSet">

    public WebViewPlugin getIWebViewHelper() {
        return webViewHelper;
    }

    public DeviceProvider getUpLoadDeviceInfoImp() {
        return upLoadDeviceInfoImp;
    }

    public void setUpLoadDeviceInfoImp(DeviceProvider upLoadDeviceInfoImp) {
        this.upLoadDeviceInfoImp = upLoadDeviceInfoImp;
        // The bridge exists after construction, so the new provider reaches it and replaces the
        // null passed during init.
        if (bridge != null) bridge.setUploadDeviceInfo(upLoadDeviceInfoImp);
    }

    /** The recorder of the page's voice calls (PhonicsWebBridge hands its VoiceRecorder here). */
    public void setVoiceHandler(cn.cydevex.web.WebBridge.Recorder recorder) {
        // Only stored on this view; nothing in this class passes it to the bridge.
        voiceRecorder = recorder;
    }

    private cn.cydevex.web.WebBridge.Recorder voiceRecorder;

    /** The handler of the page's pay calls (PhonicsWebBridge hands its PayCallbackHandler here). */
    public void setAudioHandler(WebUtils2.WebPayHandler handler) {
        // Passes the handler straight to the bridge as its pay handler; this view keeps no
        // reference.
        bridge.setPayHandler(handler);
    }

    public WebUtils2 getmBridge() {
        // Returns the live bridge, so changes made by callers affect this view's back, pause and
        // message handling.
        return bridge;
    }

    public OnPageFinishedListener getOnPageFinishedListener() {
        return onPageFinishedListener;
    }


    public ValueCallback<Uri[]> getmUploadCallbackAboveFive() {
        return uploadCallbackAboveFive;
    }

    public void setmUploadCallbackAboveFive(ValueCallback<Uri[]> mUploadCallbackAboveFive) {
        // Lets the host replace or clear the pending multi-file callback, which changes what
        // onFileChooserResult and the source sheet resolve.
        this.uploadCallbackAboveFive = mUploadCallbackAboveFive;
    }

    //</editor-fold>


    /**
     * 注册监听
     */
    private void registerCallbacks() {
        // Component callbacks always register on the holder's context; lifecycle callbacks need it
        // to be an Application, otherwise only a warning is logged and onActivityResumed and
        // onActivityPaused never run.
        AppContextHolder.get().registerComponentCallbacks(this);
        if (AppContextHolder.get() instanceof Application) {
            ((Application) AppContextHolder.get()).registerActivityLifecycleCallbacks(this);
        } else {
            NativeReporter.logWarning("webview", "depend on application context");
        }
    }

    /**
     * 注销监听
     */
    public void unregisterCallbacks() {
        // Undoes registerCallbacks; component callbacks are removed through the holder's
        // application context.
        AppContextHolder.get().getApplicationContext().unregisterComponentCallbacks(this);
        if (AppContextHolder.get() instanceof Application) {
            ((Application) AppContextHolder.get()).unregisterActivityLifecycleCallbacks(this);
        } else {
            NativeReporter.logWarning("webview", "depend on application context2");
        }
    }

    /**
     * 忽略当前加载页面产生的回调
     */
    private void resetBridgeState() {
        // Called from onPageStarted so pause, resume and pending handlers set by the previous page
        // do not fire on the new one, and the bridge counts as ready again.
        bridge.pauseHandler = null;
        bridge.resumeHandler = null;
        bridge.pendingHandler = null;
        bridge.bridgeReady = true;
    }

    /**
     * 日志打印
     */
    @Deprecated
    private void logMessage(RouteParams params, boolean isError) {
        if (params == null) {
            return;
        }
        // Nothing is logged unless the shared title bar style turns on debug logging.
        if (!WebViewManager.getInstance().getTitleBarStyle().debugLog) {
            return;
        }
        String tag = this.getClass().getSimpleName();
        // Errors go to Log.e, while info goes through NativeReporter.
        if (isError) {
            Log.e(tag, params.toString());
        } else {
            NativeReporter.logInfo(tag, params.toString());
        }
    }

    @Deprecated
    private void logInfo(RouteParams params) {
        logMessage(params, false);
    }

    @Deprecated
    private void logError(RouteParams params) {
        logMessage(params, true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Called for every activity in the app, so only the activity that hosts this view triggers
        // the resume handler.
        if (getContext() == activity) {
            if (bridge.resumeHandler != null) {
                RouteParams params = new RouteParams();
                // 1：弹窗消失，页面从paused到resume;
                // 0：从后台回到前台
                params.put("type", inBackground ? 0 : 1);
                bridge.resumeHandler.handle(params);
            }
        }
        // Cleared for any activity's resume, not only the hosting one.
        inBackground = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getContext() == activity) {
            // While inBackground is set, the type 1 pause is not sent.
            if (!inBackground && bridge.pauseHandler != null) {
                RouteParams params = new RouteParams();
                // 1：弹窗出现，当前页面从resume到paused
                params.put("type", 1);
                bridge.pauseHandler.handle(params);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN counts, the level reported when the app's UI is no longer
        // visible; other trim levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (bridge.pauseHandler != null) {
                RouteParams params = new RouteParams();
                // 0：从前台回到后台
                params.put("type", 0);
                // Sends type 0 and then marks the app as backgrounded so the next resume reports
                // type 0 too.
                bridge.pauseHandler.handle(params);
            }
            inBackground = true;
        }
    }

    /**
     * 转发给 navigationCustomCallback
     *
     * @param permissions
     * @param handler
     */
    @Override
    public void forwardPermissionRequest(List<String> permissions, WebUtils2.MessageHandler handler) {
        if (navigationCustomCallback != null) {
            // The bridge passes its handler here; with no custom callback the handler is never
            // answered.
            navigationCustomCallback.forwardPermissionRequest(permissions, handler);
        }
    }

    /**
     * 获取获取图片保存地址
     *
     * @return 返回对于的图片路径
     */
    public String getImageSavePath() {
        // The path is built once and cached, so every later camera capture reuses the same file
        // name, such as "<picture path>/<millis>.jpg".
        if (savedImagePath == null) {
            String path = AppEnv.getInstance().getPicturePath();
            if (path == null) {
                // When no picture path is available a tip is shown and null is returned without
                // caching, so the next call tries again.
                ToastUtil.showTip(R.string.permission_storage_take_photo);
                return null;
            }
            savedImagePath = path + "/" + System.currentTimeMillis() + ".jpg";
        }
        return savedImagePath;
    }
    //<editor-fold desc="switch">

    /**
     * 设置原生导航 是否使全屏状态栏 呈现
     *
     * @param fullScreen 0 表示正常，1 全屏
     */
    @Override
    public void setFullScreen(int fullScreen) {
        if (navigationCallback != null) {
            // Forwarded unchanged; the value is not checked to be 0 or 1.
            navigationCallback.setFullScreen(fullScreen);
        }
    }

    /**
     * @param showState 0 为不显示原生关闭按钮
     */
    @Override
    public void setCloseButtonVisibility(int showState) {
        if (navigationCallback != null) {
            // Forwarded unchanged to the navigation callback.
            navigationCallback.setCloseButtonVisibility(showState);
        }
    }

    /**
     * 转发给 navigationCallback
     */
    @Override
    public void onUrlChanged(String method) {
        if (navigationCallback != null) {
            // Forwarded unchanged to the navigation callback.
            navigationCallback.onUrlChanged(method);
        }
    }

    /**
     * 跳转到系统相机
     */
    public void openCamera(final Activity activity) {
        // The capture result comes back to the activity, which must resolve the pending upload
        // callback; on refusal or a missing path the callback is resolved with null here so the
        // page's chooser is not left waiting.
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    String cameraPath = getImageSavePath();
                    if (cameraPath == null) {
                        onFileChooserResult(null);
                        return;
                    }

                    Intent mIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File cameraFile = new File(cameraPath);
                    Uri uri;
                    // From Android N, file URIs cannot be passed to other apps, so a FileProvider
                    // content URI is used.
                    if (ScreenUtils2.isSdkAtLeast(Build.VERSION_CODES.N)) {
                        // The provider authority is the package name, so the app must declare a
                        // FileProvider with that authority.
                        uri = FileProvider.getUriForFile(activity, AppContextHolder.get().getPackageName(), cameraFile);
                    } else {
                        uri = Uri.fromFile(cameraFile);
                    }
                    // The camera writes the full image to this URI instead of returning a
                    // thumbnail.
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            uri);
                    // Uses request code 1001, not REQ_CHOOSE_FILE, so the host activity has to
                    // route both codes back.
                    activity.startActivityForResult(mIntent, 1001);
                } else {
                    ToastUtil.showResource(R.string.permission_camera_deny);
                    onFileChooserResult(null);
                }
            }
        });
    }

    //</editor-fold>


    //<editor-fold desc="open interface">

    /**
     * 加载空白页
     */
    public void loadBlankPage() {
        // The flag is read and cleared by the next onPageFinished.
        loadingBlankPage = true;
        loadUrl(blankUrl);
    }

    //</editor-fold>

    //<editor-fold desc="字段">
    private String savedImagePath;
    /**
     * Set by loadBlankPage and cleared after every finished page, so it covers only the next load.
     */
    private boolean loadingBlankPage;

    private String blankUrl = "about:blank";
    /**
     * Holds the last finished URL and starts as a placeholder until the first page finishes.
     */
    private String previousUrl = " first url";
    private String urlKey = "url";
    private String preUrlKey = "preUrl";
    private String containerKey = "container";

    //</editor-fold>

    /**
     * 通过反射将 TBS 内核中 com.tencent.tbs.ug.core.gsp.g 静态实例的字段 b 置空
     */
    private void disableTbsCheck() {
        // Walks engine internals by reflection: an SDK class loaded by name, a static-style invoke
        // with false, two getter calls down to a DexLoader, its class loader, an engine class and
        // its private mClassLoader, then a class from that loader whose static field a is read and
        // whose field b on that object is set to null.
        try {
            Log.d("cccc", "start");
            Class<?> clazz = Class.forName("com.tencent.smtt.sdk.o");
            // Passing the Class object as the receiver works only because the method is treated as
            // static, where the receiver is ignored.
            Object dd = clazz.getDeclaredMethod("a", boolean.class).invoke(clazz, false);
            Log.d("cccc", "dd=" + dd);

            Object r = clazz.getDeclaredMethod("b").invoke(dd);
            Log.d("cccc", "r=" + r);

            Object obj = r.getClass().getDeclaredMethod("b").invoke(r);
            Log.d("cccc", "dexLoader=" + obj);

            DexClassLoader classLoader = ((DexLoader) obj).getClassLoader();
            Log.d("cccc", "classLoader=" + classLoader);

            Class<?> clz2 = classLoader.loadClass("com.tencent.tbs.tbsshell.partner.ug.TbsUgEngine");
            Log.d("cccc", "clz2=" + clz2);

            Object ins = clz2.getDeclaredMethod("getInstance").invoke(clz2);
            Field field = clz2.getDeclaredField("mClassLoader");
            field.setAccessible(true);
            Object cl = field.get(ins);
            Log.d("cccc", "classLoader2=" + cl);

            Class<?> clz3 = ((DexClassLoader) cl).loadClass("com.tencent.tbs.ug.core.gsp.g");
            Log.d("cccc", "clz3=" + clz3);

            Field field2 = clz3.getDeclaredField("a");
            field2.setAccessible(true);

            Object aa = field2.get(null);
            Log.d("cccc", "aa=" + aa);

            Field field3 = clz3.getDeclaredField("b");
            field3.setAccessible(true);

            Object b2 = field3.get(aa);
            Log.d("cccc", "b2=" + b2);

            field3.set(aa, null);

            Log.d("cccc", "end");
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d("cccc", "throw");
        }
    }


    private void takePhoto(Activity activity) {
        // A host-provided callback takes the place of the built-in camera flow.
        if (photoActionCallback != null) {
            photoActionCallback.onTakePhoto();
        } else {
            openCamera(activity);
        }
    }

    /**
     * 自定义的 {@link WebChromeClient}：处理全屏视频、权限请求、文件选择和网页标题、进度
     */
    private WebChromeClient chromeClient;

    private void createChromeClient() {
        // The anonymous client reads and writes this view's fields, such as the pending file
        // callbacks and the page listener.
        chromeClient = new WebChromeClient() {

            // Orientation saved when a fullscreen view is shown and restored when it is hidden.
            private int customViewOrientation;
            // Shared by both onShowCustomView versions and onHideCustomView; null means no
            // fullscreen view is showing.
            private View customView;

            @Override
            public Bitmap getDefaultVideoPoster() {
                // The provider is invoked with null; without one the engine's default poster is
                // used.
                return defaultVideoPosterProvider != null ?
                        defaultVideoPosterProvider.invoke(null) : super.getDefaultVideoPoster();
            }

            /**
             * 权限授权
             * @param request
             */
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // Every requested resource is granted together if the permission manager grants,
                // otherwise the whole request is denied.
                Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                PermissionManager.getInstance().
                        requestPermission(activity, new PermissionManager.PermissionCallback() {
                            @Override
                            public void onResult(boolean granted) {
                                if (granted) {
                                    if (request != null) {
                                        request.grant(request.getResources());
                                    }
                                } else {
                                    if (request != null) {
                                        request.deny();
                                    }
                                }
                            }
                        });

            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
                // The view is added on top of the activity's decor view; when no activity or
                // window is found it returns before saving any state, so a later hide does
                // nothing.
                super.onShowCustomView(view, requestedOrientation, callback);
                Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                if (activity == null || activity.getWindow() == null
                        || activity.getWindow().getDecorView() == null) {
                    return;
                }

                // Saved before the fullscreen view is added so onHideCustomView can restore it.
                customViewOrientation = activity.getRequestedOrientation();
                customView = view;
                View decor = activity.getWindow().getDecorView();
                ((ViewGroup) decor).addView(customView);
            }

            @Override
            public void onHideCustomView() {
                // Only removes and restores when a view was shown; customView is cleared before
                // the orientation is restored.
                super.onHideCustomView();
                if (customView != null) {
                    Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                    if (activity == null || activity.getWindow() == null
                            || activity.getWindow().getDecorView() == null) {
                        return;
                    }
                    View decor = activity.getWindow().getDecorView();
                    ((ViewGroup) decor).removeView(customView);
                    customView = null;
                    activity.setRequestedOrientation(customViewOrientation);
                }
            }


            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                // Same steps as the overload with an orientation; the requested orientation is not
                // used by either one.
                super.onShowCustomView(view, callback);
                Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                if (activity == null || activity.getWindow() == null
                        || activity.getWindow().getDecorView() == null) {
                    return;
                }

                customViewOrientation = activity.getRequestedOrientation();
                customView = view;
                View decor = activity.getWindow().getDecorView();
                ((ViewGroup) decor).addView(customView);
            }


            /**
             * 上传文件
             * @param filePathCallback
             * @param fileChooserParams
             * @return
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning false when no activity is available leaves the choice to the engine
                // and keeps no callback.
                final Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                if (ContextUtils.isActivityUnavailable(activity)) {
                    return false;
                }

                // Stored before the interceptor runs, so a chooser that the interceptor handles
                // can still finish through onFileChooserResult.
                uploadCallbackAboveFive = filePathCallback;
                if (fileChooserInterceptor != null) {
                    Boolean isHandle = fileChooserInterceptor.invoke(webView, filePathCallback, fileChooserParams);
                    if (isHandle) {
                        return true;
                    }
                }
                // A capture request shows the camera or gallery sheet; otherwise a content picker
                // opens at once.
                if (fileChooserParams.isCaptureEnabled()) {
                    showImageSourceSheet();
                } else {
                    // android5.0 选择图片和文件
                    {
                        Intent intent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        String[] types = fileChooserParams.getAcceptTypes();
                        if (types == null || types.length == 0 || TextUtils.isEmpty(types[0])) {
                            intent.setType("*/*");
                        } else {
                            intent.setType(fileChooserParams.getAcceptTypes()[0]);
                        }

                        activity.startActivityForResult(
                                Intent.createChooser(
                                        intent,
                                        activity.getString(R.string.file_chooser)),
                                REQ_CHOOSE_FILE);
                    }
                }

                // True tells the engine this client now owns the callback and will resolve it.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Only error-level console messages are reported; the report carries message,
                // source and line, plus URL and title when they are not empty.
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    try {
                        Map<String, Object> map = new HashMap<>();
                        map.put("message", cm.message());
                        map.put("sourceId", cm.sourceId());
                        map.put("lineNumber", cm.lineNumber());

                        String url = BaseWebView.this.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            map.put("url", url);
                        }

                        String title = BaseWebView.this.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            map.put("title", title);
                        }

                        // Failures in building or sending the report are caught so console
                        // handling continues.
                        ReportManager.reportWithParams(AppContextHolder.get(), "webConsole", "error", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Always hands the message on to the default handling, whatever its level.
                return super.onConsoleMessage(cm);
            }

            /**
             * 上传文件2
             * @param filePathCallback
             * @param fileType
             * @param capture
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String fileType, String capture) {
                Activity activity = ActivityUtils.getActivity(BaseWebView.this);
                if (ContextUtils.isActivityUnavailable(activity)) {
                    return;
                }
                // The host resolves this through onFileResult once the chooser returns
                // REQ_CHOOSE_FILE.
                fileCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (TextUtils.isEmpty(fileType)) {
                    i.setType("*/*");
                } else {
                    i.setType(fileType);
                }

                activity.startActivityForResult(
                        Intent.createChooser(
                                i,
                                getContext().getString(R.string.file_chooser)),
                        REQ_CHOOSE_FILE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (pageListener != null) {
                    // This is the web page's own title, passed on to the container as received.
                    pageListener.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (pageListener != null) {
                    // Progress is forwarded as the engine reports it, typically from 0 to 100.
                    pageListener.onProgress(newProgress);
                }
            }
        };

    }

    //<editor-fold desc="Url & Error ">

    /**
     * 和webView 容器交互的页面回调
     */
    public interface WebPageListener {
        // h5设置点击默认分享时的回调，native判断在没有配置shareobject的时候将分享按钮隐藏
        void onConfigShare(boolean hide);

        // 设置页面开启全屏，传1为全屏，传0为非全屏
        void onFullScreen(int isFullScreen);

        // 设置页面横竖屏，传landscape, loadUrl('webviewUrl?set_orientation=landscape');
        void onOrientation(String isLandscape);

        // 页面开始加载
        void onPageStarted2();

        // 页面关闭
        void onFinish();

        // 页面的网页标题（非APP标题）
        void onTitle(String title);

        // 页面加载进度
        void onProgress(int progress);

    }

    /**
     * 显示webView 图片选择器的时候，用此接口进行不同的业务逻辑处理
     */
    public interface PhotoActionCallback {
        /**
         * 长按webView保存图片
         */
        void onPickImage();

        /**
         * 调用系统相机
         */
        void onTakePhoto();
    }

    /**
     * onLoadError is limited to failures of the current URL; onHttpError is not filtered.
     */
    public interface PageErrorListener {
        void onLoadError(int errorCode, String description);

        void onHttpError(int errorCode, String description);
    }

    private class WebClient extends WebViewClient {
        /**
         * One proxy per client, used only while the helper reports loading.
         */
        WebResourceProxy interceptor = new WebResourceProxy();

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {

            // The external listener runs before the bridge reset and before the page listener.
            super.onPageStarted(webView, url, favicon);
            if (pageStartedListener != null) {
                pageStartedListener.invoke(url);
            }
            // Drops handlers from the previous page before the new page can register its own.
            resetBridgeState();
            if (pageListener != null) {
                pageListener.onPageStarted2();
            }
            RouteParams routeParams = new RouteParams();
            routeParams.put("method", "onPageStarted");
            routeParams.put("url", url);
            logInfo(routeParams);
            // 页面加载开始捕捉
            WebStatistics.trackPageStarted(webView, url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (!loadingBlankPage && blankUrl.equals(url)) {
                try {
                    JSONObject json = new JSONObject();
                    json.put(urlKey, url);
                    json.put(preUrlKey, previousUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Cleared after every finished page, so only one load counts as the expected blank
            // page.
            loadingBlankPage = false;
            // Kept as the previous URL for the next finished page.
            previousUrl = url;
            RouteParams routeParams = new RouteParams();
            routeParams.put("method", "onPageFinished");
            routeParams.put("url", url);
            logInfo(routeParams);

            // Makes the page report its share object through configShareData; when the page has
            // none, JSON.stringify gives undefined, which configShareData handles through its
            // "undefined" check.
            WebUtils2.evaluateJs(webView, "palfish.configShareData(JSON.stringify(document.shareObject))");

            // 页面加载结束捕捉
            WebStatistics.trackPageFinished(webView, url);

            if (onPageFinishedListener != null) {
                onPageFinishedListener.onPageFinished2(webView, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false without an activity lets the engine load the URL itself.
            Activity activity = ActivityUtils.getActivity(BaseWebView.this);
            if (ContextUtils.isActivityUnavailable(activity)) {
                return false;
            }
            bridge.timeoutTask.cancel();
            // Each navigation drops the handlers set by the page being left.
            bridge.clearNavigationState();

            try {
                // 设置页面开启全屏，传1为全屏，传0为非全屏
                if (UrlParser.getQueryParam(url, "set_fullscreen") != null) {
                    // A non-numeric value throws and the catch below skips the orientation step
                    // too; "?set_fullscreen=1&set_orientation=landscape" gives onFullScreen(1) and
                    // onOrientation("landscape").
                    int isFullScreen = Integer.valueOf(UrlParser.getQueryParam(url, "set_fullscreen"));
                    if (pageListener != null) {
                        pageListener.onFullScreen(isFullScreen);
                    }
                }
                // 设置页面横竖屏，传landscape, loadUrl('webviewUrl?set_orientation=landscape');
                String isLandscape = UrlParser.getQueryParam(url, "set_orientation");
                if (pageListener != null) {
                    // Called for every URL, with null when the parameter is absent.
                    pageListener.onOrientation(isLandscape);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 如果url为跳转到原生 的直接跳过
            if (webViewHelper != null && webViewHelper.handleUrl(url)) {
                return true;
            }
            // bridge 协议的 url 不拦截
            if (WebUtils2.isPalfishScheme(url)) {
                return false;
            }

            // 非http协议的话  交给系统处理。
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared, only activities matching the browsable
                    // view intent can receive it.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    webView.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // When no app accepts the intent, false lets the web view try the URL itself.
                    return false;
                }
            }
            //不自己跳转webView
            return false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
            // Requests go through the resource proxy only while the helper reports loading;
            // otherwise the engine's default handling runs.
            if (webViewHelper != null && webViewHelper.isLoading()) {
                return interceptor.shouldInterceptRequest(webView, request);
            } else {
                return super.shouldInterceptRequest(webView, request);
            }
        }


        @Override// 废弃API
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            RouteParams routeParams = new RouteParams();
            routeParams.put("method", "onReceivedError");
            routeParams.put("errorCode", errorCode);
            routeParams.put("description", description);
            routeParams.put("url", failingUrl);
            logError(routeParams);
            // 页面加载错误捕捉
            WebStatistics.trackPageError(view, failingUrl, errorCode, description);
            if (TextUtils.equals(failingUrl, getUrl())) {
                if (errorListener != null) {
                    errorListener.onLoadError(errorCode, description);
                }
            }
            // The context's class name is reported as the error source, usually the hosting
            // activity.
            String difalutClassName = view.getContext().getClass().getName().toString();
            reportError("onReceivedError_view", difalutClassName, failingUrl, errorCode, description);
        }


        @Override// 网络报错会调用次方法
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                RouteParams routeParams = new RouteParams();
                routeParams.put("method", "onReceivedError");
                routeParams.put("url", request.getUrl());
                routeParams.put("errorCode", error.getErrorCode());
                routeParams.put("description", error.getDescription());
                logError(routeParams);
            }
            String url = request.getUrl().toString();
            // 页面加载错误捕捉
            WebStatistics.trackPageError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
            // Only a failure of the current page URL reaches onLoadError; subresource failures are
            // recorded but not shown.
            if (TextUtils.equals(url, getUrl())) {
                if (errorListener != null) {
                    errorListener.onLoadError(error.getErrorCode(), error.getDescription().toString());
                }
            }
            String difalutClassName = view.getContext().getClass().getName().toString();
            reportError("onReceivedError_webview", difalutClassName, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            RouteParams routeParams = new RouteParams();
            routeParams.put("method", "onReceivedHttpError");
            routeParams.put("statusCode", errorResponse.getStatusCode());
            routeParams.put("description", errorResponse.getReasonPhrase());
            routeParams.put("url", request.getUrl());
            logError(routeParams);
            // 页面加载错误捕捉
            WebStatistics.trackPageError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());

            if (errorListener != null) {
                errorListener.onHttpError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
            }
            String difalutClassName = view.getContext().getClass().getName().toString();
            reportError("onReceivedHttpError", difalutClassName, request.getUrl().toString(),
                    errorResponse.getStatusCode(), errorResponse.getReasonPhrase());

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            String url = view.getUrl() == null ? "" : view.getUrl();
            try {
                String difalutClassName = view.getContext().getClass().getName().toString();
                // Reporting failures are caught so logging and statistics below still run.
                reportError("onReceivedSslError", difalutClassName, url,
                        error.getPrimaryError(), "KEY_SSL_ERROR");
            } catch (Exception e) {
                e.printStackTrace();
            }
            RouteParams routeParams = new RouteParams();
            routeParams.put("method", "onReceivedSslError");
            routeParams.put("primaryError", error.getPrimaryError());
            routeParams.put("url", url);
            logError(routeParams);
            // 页面加载错误捕捉
            WebStatistics.trackPageError(view, url, error.getPrimaryError(), "SslError");
        }
    }

    /**
     * The host activity routes results with this code to onFileResult or onFileChooserResult.
     */
    private static final int REQ_CHOOSE_FILE = 10000;

    /**
     * 展示获取image Url 的弹框
     */
    public void showImageSourceSheet() {
        // Without an activity it returns at once, leaving any pending upload callback unresolved.
        final Activity activity = ActivityUtils.getActivity(BaseWebView.this);
        if (ContextUtils.isActivityUnavailable(activity)) {
            return;
        }
        ArrayList<SelectSheet.Item> items = new ArrayList<>();
        // Item tag 1 opens the camera and tag 2 the image picker; any other tag resolves the
        // callback with null.
        items.add(new SelectSheet.Item(1, activity.getString(R.string.im_camera)));
        items.add(new SelectSheet.Item(2, activity.getString(R.string.im_photo)));

        SelectSheet.show(activity, "", items, new SelectSheet.OnSelectListener() {
            @Override
            public void onSelected(int tag) {
                if (tag == 1) {
                    takePhoto(activity);
                } else if (tag == 2) {
                    Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                    chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                    // Limits the gallery pick to images, whatever accept types the page asked for.
                    chooseFile.setType("image/*");
                    activity.startActivityForResult(
                            Intent.createChooser(
                                    chooseFile,
                                    activity.getString(R.string.file_chooser)),
                            REQ_CHOOSE_FILE);
                } else {
                    //单凭 WebChromeClient.onShowFileChooser 方法中的共享  uploadCallbackAboveFive
                    // 不能实现 覆盖默认文件选择器效果。导致下次点击时原生 文件选择器失效。
                    if (uploadCallbackAboveFive != null) {
                        // Resolving with null ends the page's current chooser request so the page
                        // can open it again.
                        uploadCallbackAboveFive.onReceiveValue(null);
                        uploadCallbackAboveFive = null;
                    }
                }
            }
        });
    }

    /**
     * 页面开始加载时的回调
     */
    public Function1<String, Void> pageStartedListener;
    /**
     * When set, its result replaces the engine's default video poster; it is invoked with null.
     */
    public Function1<Void, Bitmap> defaultVideoPosterProvider;

    /**
     * Called before the built-in chooser; returning true means the interceptor has taken the
     * request and must resolve the stored callback itself.
     */
    public Function3<WebView, ValueCallback<Uri[]>, WebChromeClient.FileChooserParams, Boolean>
            fileChooserInterceptor;
    //</editor-fold>


    /**
     * 文件上传结果回调
     *
     * @param data
     */
    public void onFileResult(Uri data) {
        // Each callback gets exactly one value; later calls do nothing until openFileChooser
        // stores a new one.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(data);
            fileCallback = null;
        }
    }

    /**
     * 图片上传结果回调
     *
     * @param data
     */
    public void onFileChooserResult(Uri[] data) {
        // Null cancels the page's choice; openCamera uses this on refusal or when no save path
        // exists.
        if (uploadCallbackAboveFive != null) {
            uploadCallbackAboveFive.onReceiveValue(data);
            uploadCallbackAboveFive = null;
        }
    }

    /**
     * 判断uploadCallbackAboveFive是否为空
     * true：不为空
     * false：为空
     */
    public boolean hasPendingUploadCallback() {
        // Lets the host tell whether a result should go to onFileChooserResult.
        return null != uploadCallbackAboveFive;
    }

    /**
     * 判断fileCallback是否为空
     * true：不为空
     * false：为空
     */
    public boolean hasPendingFileCallback() {
        // Lets the host tell whether a result should go to onFileResult.
        return null != fileCallback;
    }

    /**
     * 长按图片 listener
     *
     * @param v View WebView
     * @return true 表示 长按监听处理
     */
    @Override
    public boolean onLongClick(final View v) {

        // Returning false in each early exit lets the engine's own long-press handling run.
        if (!longClickEnabled) {
            return false;
        }
        final Activity activity = ActivityUtils.getActivity(BaseWebView.this);
        if (ContextUtils.isActivityUnavailable(activity)) {
            return false;
        }

        final HitTestResult result = getHitTestResult();
        if (result == null) {
            return false;
        }

        int type = result.getType();
        // Only plain images count; any other hit type, such as a link, returns false.
        if (type != HitTestResult.IMAGE_TYPE) {
            return false;
        }
        // Kept for saveImage, which runs later once the user picks the save item.
        longClickImageUrl = result.getExtra();

        ArrayList<XCEditSheet.EditItem> edits = new ArrayList<>();
        edits.add(new XCEditSheet.EditItem(0, getContext().getString(R.string.save_picture)));
        XCEditSheet.show(activity, null, edits, new XCEditSheet.OnEditItemSelectListener() {
            @Override
            public void onEditItemSelected(int tag) {
                if (tag == 0) {
                    // The activity is looked up again at selection time, since it may be gone by
                    // then.
                    Activity activity = ActivityUtils.getActivity(v);
                    if (ContextUtils.isActivityUnavailable(activity)) {
                        return;
                    }
                    if (photoActionCallback != null) {
                        photoActionCallback.onPickImage();
                    } else {
                        saveImage(activity);
                    }
                }
            }
        });
        // True consumes the long press so the engine's default handling does not also run.
        return true;
    }

    /**
     * 下载webView中的图片
     *
     * @param activity
     */
    public void saveImage(final Activity activity) {
        // 请求存储权限
        PermissionManager.getInstance().requestStoragePermission(activity,
                new PermissionManager.PermissionCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // The file name is the current time in milliseconds, for example
                            // "<millis>.jpg".
                            final String imageFileName = System.currentTimeMillis() + ".jpg";
                            // 处理url图片
                            if (longClickImageUrl.startsWith("http") || longClickImageUrl.startsWith("https")) {
                                ImageServiceHolder.getInstance().getImageService().preload(longClickImageUrl, new ImageService.LoadCallback() {
                                    @Override
                                    public void onComplete(boolean success, Bitmap bitmap, String err) {
                                        // A failed load, a missing bitmap or a closed activity
                                        // ends without a message.
                                        if (!success || bitmap == null
                                                || ContextUtils.isActivityUnavailable(activity)) {
                                            return;
                                        }
                                        MediaSaver.INSTANCE.saveBitmap(bitmap, imageFileName);
                                        ToastUtil.showText(getContext().getString(R.string.save_to, AppEnv.getInstance().getDownloadPath() + imageFileName));
                                    }
                                });

                            }
                            // 处理base64图片
                            if (longClickImageUrl.startsWith("data:image")) {
                                Bitmap bitmap = WebUtils2.decodeBase64Image(longClickImageUrl);
                                MediaSaver.INSTANCE.saveBitmap(bitmap, imageFileName);
                                ToastUtil.showText(getContext().getString(R.string.save_to, AppEnv.getInstance().getDownloadPath() + imageFileName));
                            }
                        }
                    }
                },
                permissionTipsListener);
    }

    /**
     * 下载链接交给系统处理
     */
    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // The content type, length and other download details are not used; the URL alone is
            // handed to the system.
            Activity activity = ActivityUtils.getActivity(BaseWebView.this);
            if (ContextUtils.isActivityUnavailable(activity)) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Same intent setup as for non-HTTP links in shouldOverrideUrlLoading.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
        }
    }

    /**
     * 上报错误警告
     *
     * @param action
     * @param difalutClassName
     * @param failingUrl
     * @param errorCode
     * @param description
     */
    void reportError(String action, String difalutClassName, String failingUrl, int errorCode, String description) {

        // Builds a JSON body with source, failing URL, error code and description, and sends it
        // under the given action; any exception is swallowed so error callbacks never fail.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("source", difalutClassName);
            jsonObject.put("failingUrl", failingUrl);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("description", description);

            ReportCallback callback = new ReportCallback();
            callback.setAction(action);
            callback.setContent(jsonObject.toString());
            ReportManager.reportCallback("WebView", "1001", callback);

        } catch (Exception e) {
        }
    }

    //<editor-fold desc="jsBridge">


    /**
     * 调用native方法：已约定好接口
     *
     * @param methodName              方法名
     * @param jsCallBack_deleteMethod 回调js的方法名
     * @param nativeActionCallback    结果回调
     */
    public void invokeNativeAction(String methodName, String jsCallBack_deleteMethod, WebUtils2.NativeActionCallback nativeActionCallback) {
        // Passes the call straight to the bridge, which owns the lookup and the script callback.
        bridge.invokeNative(methodName, jsCallBack_deleteMethod, nativeActionCallback);
    }

    /**
     * 请求录音权限
     *
     * @param audioPermissionCallback 权限结果回调
     */
    public void requestAudioPermission(WebUtils2.AudioPermissionCallback audioPermissionCallback) {
        // A null callback returns before any prompt or request.
        if (audioPermissionCallback == null) {
            return;
        }
        //设置提示语
        bridge.setPromptStrings(R.string.permission_grant_audio_prompt, R.string.permission_require);
        //获取权限
        bridge.requestAudio(audioPermissionCallback);
    }
    //</editor-fold>


    //<editor-fold desc="field">
    /**
     * 注入页面的 JS 接口
     */
    private class JsBridge {

        private final WebView webView;

        JsBridge(Context context, WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void configShareData(final String shareConfig) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Empty, null and "undefined" count as no share data; invalid JSON still sets
                    // the flag but reaches no listener.
                    bridge.hasShareData = shareConfig != null && shareConfig.length() > 0 && !shareConfig.equals("undefined");
                    if (bridge.hasShareData) {
                        try {
                            JSONObject jsonObject = new JSONObject(shareConfig);
                            // "prompt" defaults to true, so {"prompt":false} gives
                            // onConfigShare(true), and a missing share object gives
                            // onConfigShare(false).
                            boolean togglesharebutton = jsonObject.optBoolean("prompt", true);
                            if (pageListener != null) {
                                pageListener.onConfigShare(!togglesharebutton);
                            }
                        } catch (JSONException e) {
                        }

                    } else {
                        if (pageListener != null) {
                            pageListener.onConfigShare(false);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void sharePalFish(final String genericInfo) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Empty, null or "undefined" input is ignored.
                    if (genericInfo == null || genericInfo.length() <= 0 || genericInfo.equals("undefined")) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(genericInfo);
                        RouteParams params = RouteParams.from(jsonObject);
                        // With "prompt" true the channel comes from "share_type"; otherwise all
                        // channels are offered.
                        ShareConfig.ShareChannel shareChannel = params.getBoolean("prompt", false) ?
                                ShareConfig.ShareChannel.fromValue(params.getInt("share_type")) :
                                ShareConfig.ShareChannel.kAll;

                        final String callbackName = jsonObject.optString("callback");
                        // Without a helper the share request is dropped and the page callback is
                        // never called.
                        if (webViewHelper != null) {
                            webViewHelper.load(params, new WebUtils2.ShareCallback() {
                                @Override
                                public void onShareResult(boolean success, ShareConfig.ShareChannel sharChannel) {
                                    if (!TextUtils.isEmpty(callbackName)) {
                                        // The callback name is used as given, so a name of "done"
                                        // runs "done(true)" or "done(false)" in the page.
                                        String js = callbackName + "(" + success + ")";
                                        WebUtils2.evaluateJs(BaseWebView.this, js);
                                    }
                                }

                                @Override
                                public void onShareClosed(ShareConfig.ShareChannel sharChannel) {

                                }
                            }, shareChannel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    public void dispatchMessage(int messageType, JSONObject data) {
        // Handlers are looked up by message type in the bridge's map; an unregistered type is
        // ignored.
        WebUtils2.MessageHandler handler = bridge.messageHandlers.get(messageType);
        if (handler == null) {
            return;
        }
        RouteParams params = new RouteParams();
        params.put("msgtype", messageType);
        params.put("data", data);
        // The handler receives the type under "msgtype" and the payload under "data".
        handler.handle(params);
    }
    //</editor-fold>

}
