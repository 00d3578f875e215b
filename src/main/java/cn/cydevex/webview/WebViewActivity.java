package cn.cydevex.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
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

/**
 * Shows the WebViewParam passed in the "ext_webview_param" extra. It finishes at once when that
 * extra is missing or has an empty URL.
 */
public class WebViewActivity extends BaseWebViewActivity implements CancelAdapt {
    /**
     * When set, every created activity registers an observer from this factory on its lifecycle.
     */
    public static LifecycleObserverFactory lifecycleObserverFactory;

    private WebViewParam webViewParam;

    private Function1<Boolean, Void> windowFocusCallback;

    public static void open(Context context, String str) {
        // Opens in-app with an empty share URL and no share button or extra. Request code -1
        // starts without a result.
        openWebView(context, str, "", true, null, null, -1);
    }

    public static void openWebView(
            Context context,
            String str,
            String str2,
            boolean z,
            WebViewFragment.ShareButton shareButton,
            Serializable serializable,
            int i) {
        // A context that does not resolve to an Activity opens nothing.
        Activity activity = ContextUtils.getActivity(context);
        if (activity == null) {
            return;
        }
        String str3;
        // The encoded URL is used only for the router record; the activity receives the raw URL.
        // Because UTF-8 is always supported, the fallback is not reached in practice.
        try {
            str3 = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException unused) {
            str3 = str;
        }
        Router.getInstance().record(new Pair<>(WebViewActivity.class.getName(), str3));
        startWebActivity(activity, str, str2, z, shareButton, serializable, i);
    }

    public static void openPage(Activity activity, String str, int i) {
        if (activity == null) {
            return;
        }
        // Unlike startWebActivity, this writes no router record, uses an adaptive orientation and
        // always targets WebViewActivity.
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setUrl(str);
        webViewParam.setInApp(true);
        webViewParam.setOrientationAdaptive(true);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        // A request code of 0 or more expects a result; a negative code starts the activity
        // plainly.
        if (i >= 0) {
            activity.startActivityForResult(intent, i);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void startWebActivity(
            Activity activity,
            String str,
            String str2,
            boolean z,
            Object obj,
            Object obj2,
            int i) {
        if (activity == null) {
            return;
        }
        WebViewParam webViewParam = new WebViewParam();
        webViewParam.setShareUrl(str2);
        webViewParam.setUrl(str);
        webViewParam.setInApp(z);
        webViewParam.setOrientationAdaptive(false);
        // A value of the wrong type is ignored without error; instanceof already rejects null.
        if (obj != null && (obj instanceof WebViewFragment.ShareButton)) {
            webViewParam.setCallback((WebViewFragment.ShareButton) obj);
        }
        if (obj2 != null && (obj2 instanceof Serializable)) {
            webViewParam.setExtra((Serializable) obj2);
        }
        Intent intent =
                new Intent(
                        activity,
                        webViewParam.isLandscape() ? WebViewLandActivity.class : WebViewActivity.class);
        intent.putExtra("ext_webview_param", webViewParam);
        if (i >= 0) {
            activity.startActivityForResult(intent, i);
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
            // Reads the live URL from the fragment and falls back to the param URL only when there
            // is no fragment or the read throws. A web view that reports null yields null.
            Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.vgFragment);
            if (findFragmentById instanceof WebViewFragment) {
                return ((WebViewFragment) findFragmentById).webView.getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.webViewParam.getUrl();
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        Function1<Boolean, Void> function1 = this.windowFocusCallback;
        if (function1 != null) {
            function1.invoke(Boolean.valueOf(z));
        }
    }

    public void setCallback(Function1<Boolean, Void> function1) {
        this.windowFocusCallback = function1;
    }

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(@Nullable Bundle bundle) {
        // super.onCreate runs setupContent before webViewParam is assigned, so getWebViewParam()
        // is still null during setupContent.
        super.onCreate(bundle);
        LifecycleObserver lifecycleObserver = null;
        try {
            if (!(getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam)) {
                finish();
                return;
            }
            this.webViewParam = (WebViewParam) getIntent().getSerializableExtra("ext_webview_param");
            if (TextUtils.isEmpty(this.webViewParam.getUrl())) {
                finish();
                return;
            } else if (this.webViewParam.isHideStatusBar()) {
                // 1024 is FLAG_FULLSCREEN.
                getWindow().addFlags(1024);
            } else {
                getWindow().clearFlags(1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.rootView);
        // showFragment does nothing unless webViewParam is already set, so it must run after the
        // param is read.
        showFragment(R.id.vgFragment);
        if (this.webViewParam.isImmersive()) {
            if (!TextUtils.isEmpty(this.webViewParam.getTheme())) {
                String theme = this.webViewParam.getTheme();
                char c2 = '\uffff';
                switch (theme.hashCode()) {
                    case 3027034:
                        if (theme.equals("blue")) {
                            c2 = 1;
                            break;
                        }
                        break;
                    case 3178592:
                        if (theme.equals("gold")) {
                            c2 = 0;
                            break;
                        }
                        break;
                    case 1740650742:
                        if (theme.equals("darkGold")) {
                            c2 = 2;
                            break;
                        }
                        break;
                }
                if (c2 == 0) {
                    AdViewBinder.setStatusBarColorRes(this, R.color.bg_FBEBCD);
                    AdViewBinder.setTitleBarColorRes(this, R.color.bg_FBEBCD, 1.0f);
                } else if (c2 == 1) {
                    AdViewBinder.setStatusBarColorRes(this, R.color.bg_navbar_blue);
                    AdViewBinder.setTitleBarColorRes(this, R.color.bg_navbar_blue, 1.0f);
                } else if (c2 == 2) {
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
            // This clears FLAG_TRANSLUCENT_STATUS and adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // (Integer.MIN_VALUE), so the status bar color applies. -16777216 is opaque black.
            // setStatusBarColor needs API 21.
            getWindow().clearFlags(67108864);
            getWindow().addFlags(Integer.MIN_VALUE);
            getWindow().setStatusBarColor(-16777216);
        }
        LifecycleObserverFactory lifecycleObserverFactory2 = lifecycleObserverFactory;
        if (lifecycleObserverFactory2 != null) {
            lifecycleObserver = lifecycleObserverFactory2.create();
        }
        if (lifecycleObserver != null) {
            getLifecycle().addObserver(lifecycleObserver);
        }
    }
}
