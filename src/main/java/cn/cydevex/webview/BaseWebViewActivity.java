/*
 * An abstract FragmentActivity that hosts a web view fragment and forwards most WebViewDelegate
 * calls to a delegate held in webViewDelegate. The delegate is created lazily by showFragment
 * through WebViewManager.openFragment. Until then, forwarded calls do nothing or return null, and
 * key presses fall back to the default Activity handling. Subclasses supply the layout id and the
 * WebViewParam, and onCreate decides from the intent extra whether to run the setupContent hook.
 * On pause and resume an analytics class is called by reflection when it exists, and onDestroy
 * destroys the fragment and cancels HTTP tasks tagged with this activity.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.http.client.HttpTask;

import app.media.ContextUtils;

import com.obvalia.utils.media.PermissionManager;

import java.lang.reflect.Method;

public abstract class BaseWebViewActivity extends FragmentActivity implements WebViewDelegate {
    /**
     * Null until showFragment creates it, so every forwarding method checks for null before
     * calling through.
     */
    public WebViewDelegate webViewDelegate;

    public abstract int getLayoutId();

    public abstract WebViewParam getWebViewParam();

    protected void setupContent() {
    }

    @Override
    public void updateTabInfo(String title, boolean isHorizontal) {
        // The field is read once into a local, so the null check and the call use the same
        // reference.
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate == null) {
            return;
        }
        webViewDelegate.updateTabInfo(title, isHorizontal);
    }

    @Override
    public WebViewFragment getFragment() {
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate == null) {
            return null;
        }
        return webViewDelegate.getFragment();
    }

    @Override
    public void onWebPageLoaded() {
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate == null) {
            return;
        }
        webViewDelegate.onWebPageLoaded();
    }

    /**
     * Does nothing when getWebViewParam returns null or the activity is already destroyed. The
     * delegate is created only on the first successful call; later calls only re-show the fragment
     * if it was hidden.
     */
    public void showFragment(int fragmentPlaceId) {
        if (getWebViewParam() == null) {
            return;
        }
        if (ContextUtils.isActivityDestroyed(this)) {
            return;
        }
        if (this.webViewDelegate == null) {
            this.webViewDelegate = WebViewManager.getInstance().openFragment(this, fragmentPlaceId, getWebViewParam(), "webveiw_fragment_tag");
        }
        WebViewFragment fragment = this.webViewDelegate.getFragment();
        if (fragment != null && fragment.isHidden()) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.show(fragment);
            // commitAllowingStateLoss lets the show go through even after the activity state has
            // been saved, where commit would throw.
            beginTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void setWebView(BaseWebView baseWebView) {
        // The helper plugin is attached to the web view even when there is no delegate yet; only
        // the forwarding is skipped.
        baseWebView.setWebViewHelper(WebViewManager.getInstance().createPlugin(this, baseWebView));
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate != null) {
            webViewDelegate.setWebView(baseWebView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate != null) {
            webViewDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setTabEnabled(boolean enabled) {
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate == null) {
            return;
        }
        webViewDelegate.setTabEnabled(enabled);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // On every configuration change, tab enabling follows isOrientationCompatible. Any
            // exception, including one from super, is printed and swallowed.
            if (getWebViewParam() != null) {
                setTabEnabled(getWebViewParam().isOrientationCompatible());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            // setupContent runs unless the intent carries a WebViewParam whose isShowTitleBar is
            // false. A missing or differently typed extra, or any exception while reading it,
            // still runs it.
            if (getIntent().getSerializableExtra("ext_webview_param") instanceof WebViewParam) {
                if (((WebViewParam) getIntent().getSerializableExtra("ext_webview_param")).isShowTitleBar()) {
                    setupContent();
                }
            } else {
                setupContent();
            }
        } catch (Exception unused) {
            setupContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getFragment returns null when there is no delegate, so in that case no fragment is
        // destroyed here.
        WebViewFragment fragment = getFragment();
        if (fragment != null) {
            fragment.onDestroy();
        }
        // Cancels outstanding HTTP tasks registered with this activity as their tag, so no task
        // keeps reporting to a destroyed activity.
        HttpTask.cancelByTag(this);
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebViewDelegate webViewDelegate = this.webViewDelegate;
        if (webViewDelegate == null) {
            // With no delegate the key goes to the default Activity handling.
            return super.onKeyDown(keyCode, event);
        }
        // The delegate consumes the key only when it returns true. Otherwise the key still reaches
        // the default handling.
        if (webViewDelegate.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The analytics hook runs only if this class can be loaded. A missing class or any
            // reflection failure is ignored, so pausing never fails because of it.
            Class<?> cls = Class.forName("com.umeng.analytics.MobclickAgent");
            if (cls != null) {
                Method declaredMethod = cls.getDeclaredMethod("onPause", Context.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, this);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the shared PermissionManager after the framework call, without the request
        // code.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Class<?> cls = Class.forName("com.umeng.analytics.MobclickAgent");
            if (cls != null) {
                Method declaredMethod = cls.getDeclaredMethod("onResume", Context.class);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(null, this);
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public WebViewDelegate bind(FragmentActivity fragmentActivity, WebViewFragment webViewFragment) {
        // Always returns null; this activity does not build a delegate through bind.
        return null;
    }
}
