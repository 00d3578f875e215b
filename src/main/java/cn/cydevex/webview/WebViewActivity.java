/*
 * A concrete web view activity, with static helpers that launch it. Each helper builds a
 * WebViewParam, puts it in the intent under ext_webview_param, and uses startActivityForResult
 * when requestCode is zero or more. onCreate reads that param back and finishes when it is missing
 * or has an empty URL. It then sets fullscreen, shows the web fragment in vgFragment, colors the
 * status and title bars by immersive mode and theme, and registers a lifecycle observer from a
 * static factory. getCurrentUrl prefers the URL the web view actually shows over the one it was
 * started with.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import lib.web.R;
import app.media.AdViewBinder;
import app.media.ContextUtils;
import lib.web.util.LifecycleObserverFactory;

import com.alvevel.phonics.base.utils.Router;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.internal.CancelAdapt;

public class WebViewActivity extends BaseWebViewActivity implements CancelAdapt {
    /**
     * A static factory shared by all instances. When it is set, each onCreate that passes
     * validation adds a fresh observer.
     */
    public static LifecycleObserverFactory lifecycleObserverFactory;

    private WebViewParam webViewParam;

    /**
     * Called with the new focus state on every window focus change. It is set through setCallback
     * and may stay null.
     */
    private Function1<Boolean, Void> windowFocusCallback;

    public static void open(Context context, String url) {
        // Opens in-app with an empty share URL, no share button or extra, and request code -1, so
        // a plain startActivity is used.
        openWebView(context, url, "", true, null, null, -1);
    }

    public static void openWebView(
            Context context,
            String url,
            String shareUrl,
            boolean inApp,
            WebViewFragment.ShareButton shareButton,
            Serializable extra,
            int requestCode) {
        // The context must resolve to an Activity; otherwise the call returns silently and nothing
        // is recorded or started.
        Activity activity = ContextUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        String encodedUrl;
        try {
            // The encoded URL is used only for the router record; the intent still gets the raw
            // URL. If encoding throws, the raw URL is recorded instead.
            encodedUrl = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException unused) {
            encodedUrl = url;
        }
        Router.getInstance().record(new Pair<>(WebViewActivity.class.getName(), encodedUrl));
        startWebActivity(activity, url, shareUrl, inApp, shareButton, extra, requestCode);
    }

    public static void openPage(Activity activity, String url, int requestCode) {
        if (activity == null) {
            return;
        }
        // Unlike startWebActivity, this sets orientation adaptive to true, sets no share URL, and
        // always targets WebViewActivity.
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setUrl(url);
        webViewParam.setInApp(true);
        webViewParam.setOrientationAdaptive(true);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        // A request code of 0 still counts as for-result; only negative values such as -1 use
        // startActivity.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWebActivity(
            Activity activity,
            String url,
            String shareUrl,
            boolean inApp,
            Object shareButton,
            Object extra,
            int requestCode) {
        if (activity == null) {
            return;
        }
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setShareUrl(shareUrl);
        webViewParam.setUrl(url);
        webViewParam.setInApp(inApp);
        webViewParam.setOrientationAdaptive(false);
        // The share button and extra are typed Object, so values of the wrong type are dropped
        // without error. The instanceof checks also reject null.
        if (shareButton != null && (shareButton instanceof WebViewFragment.ShareButton)) {
            webViewParam.setCallback((WebViewFragment.ShareButton) shareButton);
        }
        if (extra != null && (extra instanceof Serializable)) {
            webViewParam.setExtra((Serializable) extra);
        }
        // isLandscape picks the landscape activity class. The same intent extra is used either
        // way.
        Intent intent =
                new Intent(
                        activity,
                        webViewParam.isLandscape() ? WebViewLandActivity.class : WebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_lib;
    }

    @Override
    public WebViewParam getWebViewParam() {
        return this.webViewParam;
    }

    public String getCurrentUrl() {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.vgFragment);
            if (fragment instanceof WebViewFragment) {
                // Returns the URL the fragment's web view currently reports. If the fragment is
                // not found or anything throws, it falls back to the URL from the launch param.
                return ((WebViewFragment) fragment).webView.getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.webViewParam.getUrl();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Function1<Boolean, Void> callback = this.windowFocusCallback;
        if (callback != null) {
            callback.invoke(Boolean.valueOf(hasFocus));
        }
    }

    public void setCallback(Function1<Boolean, Void> callback) {
        this.windowFocusCallback = callback;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs setupContent before webViewParam is assigned below, so
        // getWebViewParam still returns null inside that hook.
        super.onCreate(savedInstanceState);
        LifecycleObserver lifecycleObserver = null;
        try {
            // Finishes when the extra is not a WebViewParam or its URL is empty. An exception here
            // returns without calling finish.
            if (!(getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                finish();
                return;
            }
            this.webViewParam = (WebViewParam) getIntent().getSerializableExtra("ext_webview_param");
            if (TextUtils.isEmpty(this.webViewParam.getUrl())) {
                finish();
                return;
            } else if (this.webViewParam.isHideStatusBar()) {
                // Fullscreen is added or cleared explicitly, so the window state always matches
                // the param.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rootView);
        // This must come after webViewParam is set, because showFragment returns early while
        // getWebViewParam is null.
        showFragment(R.id.vgFragment);
        if (this.webViewParam.isImmersive()) {
            if (!TextUtils.isEmpty(this.webViewParam.getTheme())) {
                String theme = this.webViewParam.getTheme();
                char themeIndex = '\uffff';
                switch (theme.hashCode()) {
                    case 3027034:
                        if (theme.equals("blue")) {
                            themeIndex = 1;
                            break;
                        }
                        break;
                    case 3178592:
                        if (theme.equals("gold")) {
                            themeIndex = 0;
                            break;
                        }
                        break;
                    case 1740650742:
                        if (theme.equals("darkGold")) {
                            themeIndex = 2;
                            break;
                        }
                        break;
                }
                if (themeIndex == 0) {
                    AdViewBinder.setStatusBarColorRes(this, R.color.bg_FBEBCD);
                    AdViewBinder.setTitleBarColorRes(this, R.color.bg_FBEBCD, 1.0f);
                } else if (themeIndex == 1) {
                    AdViewBinder.setStatusBarColorRes(this, R.color.bg_navbar_blue);
                    AdViewBinder.setTitleBarColorRes(this, R.color.bg_navbar_blue, 1.0f);
                } else if (themeIndex == 2) {
                    AdViewBinder.setStatusBarColorRes(this, R.color.bg_FFC66A);
                    AdViewBinder.setTitleBarColorRes(this, R.color.bg_FFC66A, 1.0f);
                } else {
                    AdViewBinder.setDefaultStatusBar(this);
                    AdViewBinder.setDefaultTitleBar(this);
                }
            } else {
                AdViewBinder.setDefaultStatusBar(this);
                AdViewBinder.setDefaultTitleBar(this);
            }
        } else {
            // This clears FLAG_TRANSLUCENT_STATUS and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
            // so the status bar color applies. setStatusBarColor needs API 21.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // The static field is read once, so a concurrent change cannot slip in between the null
        // check and create.
        LifecycleObserverFactory factory = lifecycleObserverFactory;
        if (factory != null) {
            lifecycleObserver = factory.create();
        }
        // An observer is added only when the factory exists and create returns non-null.
        if (lifecycleObserver != null) {
            getLifecycle().addObserver(lifecycleObserver);
        }
    }
}
