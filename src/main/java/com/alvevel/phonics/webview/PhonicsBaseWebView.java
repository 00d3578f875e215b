/*
 * Hosts web pages in a bridge-enabled WebView for the app. Construction wires a WebBridge with a
 * VoiceRecorder (180000 ms limit, auto-stop), a cache directory, chrome and page clients, a
 * download handler and a JavaScript interface object, and registers for push messages. The page
 * client sends app-link URLs and non-web schemes to native screens, resets per-page bridge state
 * when a page starts, and asks the page for its share data when it finishes. File choosers and
 * camera capture keep their upload callbacks in fields until the hosting activity returns results
 * through the deliver methods. destroyWebView stops recording, media and the push registration.
 */
package com.alvevel.phonics.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.cydevex.image.ImageLoader;
import cn.cydevex.ui.ViewUtil;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.util.Locale;
import cn.cydevex.web.BaseWebView;
import cn.cydevex.web.WebBridge;
import cn.cydevex.web.WebPageMonitor;
import cn.ipalfish.push.message.PushMessageDispatcher;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.route.link.AppLink;
import cn.cydevex.ui.widget.SelectSheet;
import com.alvevel.phonics.util.MediaScanHelper;
import com.alvevel.phonics.util.UrlUtil;
import com.alvevel.phonics.util.voice.VoiceRecorder;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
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
import com.obvalia.data.JsonParam;
import com.alvevel.phonics.base.track.EventTracker;
import com.obvalia.share.WxAppConfig;
import com.obvalia.utils.ContextHolder;
import com.obvalia.utils.FileUtil;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.Toast2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonicsBaseWebView extends BaseWebView implements View.OnLongClickListener,
        WebBridge.WebViewHost, PushMessageDispatcher.Listener {
    /**
     * Accepts only dotted JavaScript identifiers such as a.b_c.$d, so a name the page supplies is
     * spliced into script text only when it is a plain function reference; for example cb(1);x
     * fails the match.
     */
    private static final Pattern JS_FUNCTION_NAME =
            Pattern.compile("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");

    private WebBridge jsBridge;
    private WebChromeClient chromeClient;
    private WebViewCallback viewCallback;
    private WebActionListener actionListener;

    /**
     * Created from the activity and given to the bridge as its permission prompt handler;
     * destroyWebView releases it.
     */
    private PayController permissionCallback;

    /**
     * Pending single-file chooser callback; set in openFileChooser and cleared after it receives
     * one value.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending multi-file chooser callback from onShowFileChooser; a denied camera, a missing photo
     * path and a sheet tag other than 1 or 2 each deliver null once and clear it.
     */
    private ValueCallback<Uri[]> multiFileUploadCallback;

    /**
     * Built once per view on first use, so later captures reuse the same file name.
     */
    private String photoPath;

    /**
     * Keeps the image URL between the long press and the asynchronous save, which reads it only
     * after storage permission is granted.
     */
    private String lastLongClickImageUrl = "";

    public interface WebViewCallback {
        void onPageStart();

        void onProgressChanged2(int newProgress);

        void onTitleChanged(String title);

        void onRecordStateChanged(boolean hasRecord);

        void onOrientationRequested(String value);

        void onFullScreenRequested(int value);
    }

    public interface WebActionListener {
        void handleShare(JsonParam wxShareData, WebBridge.ShareListener shareResult, WxAppConfig.ShareType shareType);

        void onBackRequested();

        boolean isBackIntercepted();
    }

    public PhonicsBaseWebView(Context context) {
        super(context);
        initWebView();
    }

    public PhonicsBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public PhonicsBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    private void initWebView() {
        // The activity is looked up from the view's context during construction, and the recorder,
        // the prompt handler and the JS interface all keep this same activity.
        Activity activity = ViewUtil.getActivity(this);
        setupWebView(activity);
        registerPush();
    }

    private void setupWebView(Activity activity) {
        this.jsBridge = new WebBridge(this);
        this.jsBridge.recorder = new VoiceRecorder(activity);
        // Recordings started from pages stop on their own after 180000 ms, which is three minutes.
        this.jsBridge.recorder.setMaxDuration(180000);
        this.jsBridge.recorder.setAutoStop(true);
        WebSettings webSettings = this.getSettings();
        String cachePath = PathManager.instance().getDataDir() + "webcache/";
        File cacheDir = new File(cachePath);
        // The cache directory is created if it is missing, before the bridge settings point at it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        WebBridge.initSettings(webSettings, cachePath);
        this.createChromeClient();
        // Media may start playing without a user tap, and secure pages may load insecure content
        // in compatibility mode.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.setOnLongClickListener(this);
        this.setWebChromeClient(this.chromeClient);
        this.setWebViewClient(new PhonicsWebViewClient());
        this.setDownloadListener(new DownloadHandler());
        // Exposes the share methods of JsBridge to page script under this interface name.
        this.addJavascriptInterface(new JsBridge(activity, this), "palfish");
        this.jsBridge.setHost(this);
        this.permissionCallback = new PayController(activity);
        this.jsBridge.setPermissionPrompt(R.string.permission_grant_audio_prompt, R.string.permission_require, permissionCallback);
        this.registerScreenOnHandler();
    }

    private void registerScreenOnHandler() {
        this.jsBridge.registerHandler("navigator", "screenOn", new WebBridge.MethodHandler() {
            @Override
            public boolean handle(JsonParam param, WebBridge.Callback callback) {
                Activity currentActivity = ViewUtil.getActivity(PhonicsBaseWebView.this);
                // Returns false when the activity is gone; otherwise a screen_on value of 1 adds
                // window flag 128, any other value clears it, and it returns true.
                if (BaseActivity.isActivityDead(currentActivity)) {
                    return false;
                } else {
                    if (param.getInt("screen_on") == 1) {
                        currentActivity.getWindow().addFlags(128);
                    } else {
                        currentActivity.getWindow().clearFlags(128);
                    }
                    return true;
                }
            }
        });
    }

    private void createChromeClient() {
        this.chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (PhonicsBaseWebView.this.viewCallback != null) {
                    PhonicsBaseWebView.this.viewCallback.onProgressChanged2(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (PhonicsBaseWebView.this.viewCallback != null) {
                    PhonicsBaseWebView.this.viewCallback.onTitleChanged(title);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Single-file chooser: it stores the callback and opens a content picker with
                // request code 10000; when the activity is dead, the callback is not stored and
                // nothing is delivered.
                Activity activity = ViewUtil.getActivity(PhonicsBaseWebView.this);
                if (!BaseActivity.isActivityDead(activity)) {
                    fileUploadCallback = uploadFile;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);

                    // An empty accept type falls back to any file type.
                    if (TextUtils.isEmpty(acceptType)) {
                        i.setType("*/*");
                    } else {
                        i.setType(acceptType);
                    }

                    activity.startActivityForResult(
                            Intent.createChooser(i, getContext().getString(R.string.file_chooser)),
                            10000);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Activity activity = ViewUtil.getActivity(PhonicsBaseWebView.this);
                if (BaseActivity.isActivityDead(activity)) {
                    return false;
                }

                multiFileUploadCallback = filePathCallback;
                // Capture requests show the camera or gallery sheet instead of the picker, and the
                // callback is stored first so that the sheet's choices can answer it.
                if (fileChooserParams.isCaptureEnabled()) {
                    showImageChooser();
                    return true;
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                if (fileChooserParams.getAcceptTypes() == null ||
                        fileChooserParams.getAcceptTypes().length == 0
                        || TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    i.setType("*/*");
                } else {
                    i.setType(fileChooserParams.getAcceptTypes()[0]);
                }

                activity.startActivityForResult(
                        Intent.createChooser(i, activity.getString(R.string.file_chooser)),
                        10000);

                return true;
            }
        };
    }

    /**
     * 进入新页面时重置 JS 状态
     */
    private void resetPageState() {
        // Clears callbacks left by the previous page so that they are not invoked into the new
        // one, and turns native back handling on again in case a page turned it off.
        this.jsBridge.primaryMediaCallback = null;
        this.jsBridge.secondaryMediaCallback = null;
        this.jsBridge.pendingCallback = null;
        this.jsBridge.backEnabled = true;
    }

    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            Activity activity = ViewUtil.getActivity(PhonicsBaseWebView.this);
            // Downloads are not done in the view; the URL is handed to whatever activity can view
            // it, and only while the activity is alive.
            if (!BaseActivity.isActivityDead(activity)) {
                Uri uri = Uri.parse(url);
                Intent dlIntent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(dlIntent);
            }
        }
    }

    private class PhonicsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Activity activity = ViewUtil.getActivity(PhonicsBaseWebView.this);
            if(!BaseActivity.isActivityDead(activity)) {
                // Every navigation cancels a running recording and stops bridge media before the
                // URL is examined, even when the URL then loads normally.
                PhonicsBaseWebView.this.jsBridge.recorder.cancelRecord();
                PhonicsBaseWebView.this.jsBridge.stopAll();

                try {
                    // A missing or non-numeric set_fullscreen value throws and is ignored, so only
                    // numeric values reach onFullScreenRequested.
                    String fullScreen = UrlUtil.getQueryParameter(url, "set_fullscreen");
                    int fs = Integer.valueOf(fullScreen);
                    if (PhonicsBaseWebView.this.viewCallback != null) {
                        PhonicsBaseWebView.this.viewCallback.onFullScreenRequested(fs);
                    }
                } catch (Exception e) {

                }

                // The text after the first json= is URL-decoded, parsed and opened as an app link;
                // malformed JSON is only logged, and the URL is still consumed by returning true.
                if (url.startsWith("palfish-link://?json=")) {
                    try {
                        JSONObject jsonObj = new JSONObject(
                                URLDecoder.decode(url.substring(url.indexOf("json=") + 5),
                                        "utf-8"));
                        AppLink.open(activity, new AppLink().parse(jsonObj));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("ipalfish://ipalfish.com/applinks?")) {
                    AppLink.open(activity, Uri.parse(url));
                    return true;
                } else if (url.startsWith("palfish-read://ipalfish.com/applinks?")) {
                    AppLink.open(activity, Uri.parse(url));
                    return true;
                } else {
                    // A URL that is not a bridge URL and not http or https first has its
                    // set_orientation value reported, then goes to an external activity; if that
                    // start throws, the error is ignored and the method falls through to false.
                    if (!WebBridge.isBridgeUrl(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
                        String value = UrlUtil.getQueryParameter(url, "set_orientation");
                        if (PhonicsBaseWebView.this.viewCallback != null) {
                            PhonicsBaseWebView.this.viewCallback.onOrientationRequested(value);
                        }

                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            view.getContext().startActivity(intent);
                            return true;
                        } catch (Exception e) {

                        }
                    }
                }
            }

            // Returning false lets the view load the URL itself, and this is also the result
            // whenever the activity is dead.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Bridge state is reset before the host callback, so the host sees a clean page.
            PhonicsBaseWebView.this.resetPageState();

            if (PhonicsBaseWebView.this.viewCallback != null) {
                PhonicsBaseWebView.this.viewCallback.onPageStart();
            }
            WebPageMonitor.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Asks the loaded page to send document.shareObject back to configShareData on the JS
            // interface.
            String JS = "palfish.configShareData(JSON.stringify(document.shareObject))";
            WebBridge.runJs(view, JS);
            WebPageMonitor.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            WebPageMonitor.onError(view, failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            WebPageMonitor.onError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            WebPageMonitor.onError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Reports the SSL error after the superclass handling, using an empty string when the
            // view has no URL.
            WebPageMonitor.onError(view, view.getUrl() == null ? "" : view.getUrl(), error.getPrimaryError(), "SslError");
        }
    }

    /**
     * Page script calls these methods off the UI thread, so each one posts its work onto the
     * view's thread before it touches listeners or bridge state.
     */
    private class JsBridge {
        private final Context context;
        private final WebView webView;

        public JsBridge(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        @JavascriptInterface
        public void sharePalFish(final String shareData) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {
                    // Null, empty or the literal text undefined is ignored.
                    if (shareData != null && shareData.length() > 0 && !shareData.equals("undefined")) {
                        try {
                            if (AppController.isServicer()) {
                                EventTracker.onEvent(JsBridge.this.context, "ranking_list_teacher",
                                        "分享按钮点击");
                            } else {
                                EventTracker.onEvent(JsBridge.this.context,
                                        "ranking_list_teacher", "ranking_list_student");
                            }

                            JSONObject jsonObj = new JSONObject(shareData);
                            JsonParam data = JsonParam.fromJson(jsonObj);
                            WxAppConfig.ShareType shareType;
                            // When prompt is true, the page's share_type selects the share type;
                            // otherwise kAll is used.
                            if (data.getBoolean("prompt", false)) {
                                shareType = WxAppConfig.ShareType.fromValue(data.getInt("share_type"));
                            } else {
                                shareType = WxAppConfig.ShareType.kAll;
                            }
                            // An absent callback becomes an empty string, which fails
                            // isJsFunctionName, so no script is run.
                            final String callback = jsonObj.optString("callback");

                            if (PhonicsBaseWebView.this.actionListener != null) {
                                PhonicsBaseWebView.this.actionListener.handleShare(data, new WebBridge.ShareListener() {
                                    @Override
                                    public void onShareResult(boolean success, WxAppConfig.ShareType when) {
                                        // The page's callback runs only if its name passes the
                                        // identifier check: app.onShared becomes
                                        // app.onShared(true) after a successful share.
                                        if (isJsFunctionName(callback)) {
                                            String js = callback + "(" + success + ")";
                                            WebBridge.runJs(PhonicsBaseWebView.this, js);
                                        }
                                    }

                                    @Override
                                    public void onShareClick(WxAppConfig.ShareType wxScene) {

                                    }
                                }, shareType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void configShareData(final String shareData) {
            this.webView.post(new Runnable() {
                @Override
                public void run() {

                    // Uses the same null, empty or undefined test as sharePalFish, stores the
                    // result on the bridge, and forwards it to the host through
                    // onRecordStateChanged.
                    PhonicsBaseWebView.this.jsBridge.hasShareData = shareData != null && shareData.length() > 0 &&
                            !shareData.equals("undefined");
                    if (PhonicsBaseWebView.this.viewCallback != null) {
                        PhonicsBaseWebView.this.viewCallback.onRecordStateChanged(
                                PhonicsBaseWebView.this.jsBridge.hasShareData);
                    }
                }
            });
        }
    }

    private static boolean isJsFunctionName(String name) {
        // Null or empty names fail before the pattern is tried.
        return !TextUtils.isEmpty(name) && JS_FUNCTION_NAME.matcher(name).matches();
    }

    private void takePhoto(final Activity activity) {
        // Camera permission is requested first; a denial or a missing photo path delivers null so
        // that the page's chooser is not left waiting.
        PermissionManager.instance().requestCamera(activity, new PermissionManager.Callback() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    String path = getPhotoPath();
                    if (path == null) {
                        deliverFileChooserResult(null);
                        return;
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(path);
                    // From API N the camera gets a FileProvider URI whose authority is the package
                    // name, because plain file URIs cannot be shared with other apps there; older
                    // versions use a file URI.
                    Uri uri = Locale.isSdkAtLeast(Build.VERSION_CODES.N)
                            ? FileProvider
                            .getUriForFile(activity, ContextHolder.getContext().getPackageName(), file)
                            : Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    // Camera results come back with request code 1001, while picker results use
                    // 10000.
                    activity.startActivityForResult(intent, 1001);
                } else {
                    Toast2.showShort(R.string.permission_camera_deny);
                    deliverFileChooserResult(null);
                }
            }
        });
    }

    public String getPhotoPath() {
        // Returns null after a toast when no external directory is available; otherwise the first
        // call fixes a name made of the current milliseconds plus .jpg.
        if (photoPath == null) {
            String externalPath = PathManager.instance().getExternalDir();
            if (externalPath == null) {
                Toast2.showLong(R.string.permission_storage_take_photo);
                return null;
            }
            photoPath = externalPath + "/" + System.currentTimeMillis() + ".jpg";
        }
        return photoPath;
    }

    private void showImageChooser() {
        final Activity activity = ViewUtil.getActivity(this);
        if (!BaseActivity.isActivityDead(activity)) {
            ArrayList<SelectSheet.Item> actionSheet = new ArrayList<>();
            actionSheet.add(new SelectSheet.Item(1, activity.getString(R.string.im_camera)));
            actionSheet.add(new SelectSheet.Item(2, activity.getString(R.string.im_photo)));

            SelectSheet.show(activity, "", actionSheet, new SelectSheet.OnSelectListener() {
                @Override
                public void onSelect(int tag) {
                    // Tag 1 takes a photo, tag 2 opens an image-only picker with request code
                    // 10000, and any other tag delivers null and clears the multi-file callback.
                    if (tag == 1) {
                        takePhoto(activity);
                    } else if (tag == 2) {
                        // 打开系统文件选择器
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        activity.startActivityForResult(
                                Intent.createChooser(i, activity.getString(R.string.file_chooser)),
                                10000);
                    } else {
                        if (multiFileUploadCallback != null) {
                            multiFileUploadCallback.onReceiveValue(null);
                            multiFileUploadCallback = null;
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onLongClick(final View v) {
        Activity activity = ViewUtil.getActivity(this);
        if (BaseActivity.isActivityDead(activity)) {
            return false;
        }

        IX5WebViewBase.HitTestResult result = this.getX5HitTestResult();
        // Only long presses on images are consumed; any other hit returns false, so default
        // long-press handling continues.
        if (result == null || result.getType() != IX5WebViewBase.HitTestResult.IMAGE_TYPE) {
            return false;
        } else {
            // 保存图片到本地
            this.lastLongClickImageUrl = result.getExtra();
            ArrayList<XCEditSheet.Item> actions = new ArrayList<>();
            actions.add(new XCEditSheet.Item(
                    0, this.getContext().getString(R.string.save_picture)));
            XCEditSheet.show(activity, null, actions, new XCEditSheet.OnItemClickListener() {
                @Override
                public void onItemClick(int actionType) {
                    // Item 0 is the only action: it needs storage permission and then loads the
                    // remembered URL through the image loader.
                    if (actionType == 0) {
                        final Activity activity = ViewUtil.getActivity(v);
                        if (!BaseActivity.isActivityDead(activity)) {
                            PermissionManager.instance().requestStorage(
                                    activity,
                                    new PermissionManager.Callback() {
                                        @Override
                                        public void onResult(boolean granted) {
                                            if (!granted) {
                                                Toast2.showLong(R.string.permission_storage_deny_for_save);
                                            } else {
                                                AppServices.getImageLoader().loadImage(lastLongClickImageUrl,
                                                        new ImageLoader.LoadCallback() {
                                                            @Override
                                                            public void onLoaded(boolean success, Bitmap bitmap, String path) {
                                                                if (success && bitmap != null) {
                                                                    if (!BaseActivity.isActivityDead(activity)) {
                                                                        // Saved under the picture directory with a
                                                                        // millisecond name, handed to MediaScanHelper, and
                                                                        // reported in a toast with the full path; nothing is
                                                                        // saved if loading failed or the activity has died.
                                                                        File imageFile = new File(AppServices.getSystemUtils().getPictureDir() + System.currentTimeMillis() + ".jpg");
                                                                        FileUtil.saveBitmap(bitmap, imageFile);
                                                                        new MediaScanHelper(activity, imageFile);
                                                                        Toast2.showShort(getContext().getString(R.string.save_to, imageFile.getAbsolutePath()));
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    });
                        }
                    }
                }
            });

            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // 拦截返回键
        if (this.actionListener != null && this.actionListener.isBackIntercepted()) {
            return;
        }

        if (this.jsBridge.backEnabled) {
            if (this.jsBridge.backCallback != null) {
                this.jsBridge.backCallback.invoke((JsonParam) null);
                this.jsBridge.backCallback = null;
            } else if (this.canGoBack()) {
                this.goBack();
                this.jsBridge.stopAll();
            } else if (this.actionListener != null) {
                this.actionListener.onBackRequested();
            }
        }
    }

    public boolean hasPendingFileCallback() {
        return this.multiFileUploadCallback != null;
    }

    public void deliverFileChooserResult(Uri[] results) {
        // Hands the picked URIs, or null for a cancelled choice, to the page once; later calls do
        // nothing until a new chooser stores a callback.
        if (multiFileUploadCallback != null) {
            multiFileUploadCallback.onReceiveValue(results);
            multiFileUploadCallback = null;
        }
    }

    public boolean hasPendingSingleFileCallback() {
        return this.fileUploadCallback != null;
    }

    public void deliverSingleFileResult(Uri results) {
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(results);
            fileUploadCallback = null;
        }
    }

    public void stopPrimaryMedia() {
        // Signals the page's primary media callback with no payload and keeps the callback, so it
        // can be signalled again.
        if (jsBridge.primaryMediaCallback != null)
            this.jsBridge.primaryMediaCallback.invoke((JsonParam) null);
    }

    public void stopSecondaryMedia() {
        if (jsBridge.secondaryMediaCallback != null)
            this.jsBridge.secondaryMediaCallback.invoke((JsonParam) null);
    }

    public void destroyWebView() {
        // Cancels any recording, stops bridge media, releases the permission handler and removes
        // the push listener registered at construction.
        if (this.jsBridge.recorder != null) {
            this.jsBridge.recorder.cancelRecord();
        }
        this.jsBridge.stopAll();
        this.permissionCallback.release();
        this.unregisterPush();
    }

    public boolean isRootPage() {
        // True after every page start unless the page turned back handling off.
        return this.jsBridge.backEnabled;
    }

    public boolean goBackIfPossible() {
        // Goes back only when the page allows it and history exists, then stops bridge media;
        // returns whether it went back.
        if (this.jsBridge.backEnabled && this.canGoBack()) {
            this.goBack();
            this.jsBridge.stopAll();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBuyResult(String jsonBuy) {

    }

    @Override
    public void onMessage(int nMsgType, JSONObject jsonRet) {
        // A push message is forwarded only to a callback registered under the same message type,
        // wrapped as msgtype plus data; other types are dropped.
        WebBridge.Callback callback = this.jsBridge.callbacks.get(nMsgType);
        if (callback != null) {
            JsonParam params = new JsonParam();
            params.put("msgtype", nMsgType);
            params.put("data", jsonRet);
            callback.invoke(params);
        }
    }


    @Override
    public void setFullScreen(int type) {

    }

    private void registerPush() {
        PushMessageDispatcher.register(this, this);
    }

    private void unregisterPush() {
        PushMessageDispatcher.unregister(this);
    }

    public void setJsCallback(WebBridge.EventCallback callback) {
        this.jsBridge.setEventCallback(callback);
    }

    public void setWebLoadListener(WebBridge.LoadListener listener) {
        this.jsBridge.setLoadListener(listener);
    }

    public void setViewCallback(WebViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setActionListener(WebActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
