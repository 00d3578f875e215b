/*
 * Gives default WebViewDelegate behaviour for one activity and one WebViewFragment, and leaves
 * bind to subclasses. Back keys and file-chooser results go to the fragment. A finished page load
 * triggers the activity's back press. setTabEnabled pads the activity content so it sits centred
 * in landscape.
 */
package cn.cydevex.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import app.media.ScreenUtils2;

import base.common.ui.ActivityUtils;

public abstract class BaseWebViewDelegate implements WebViewDelegate {

    private WebViewFragment fragment;

    protected Activity activity;

    public BaseWebViewDelegate(Activity activity, WebViewFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public WebViewFragment getFragment() {
        return fragment;
    }

    @Override
    public void onWebPageLoaded() {
        if (activity == null) {
            return;
        }

        activity.onBackPressed();
    }

    public Activity getActivity() {
        return activity;
    }

    protected void onFullScreenChanged(boolean fullscreen) {

    }

    @Override
    public void setWebView(BaseWebView baseWebView) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getFragment() != null) {
            getFragment().handleFileChooserResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragment() != null) {
                // For the back key, returns whatever the fragment's canGoBack reports; any other
                // key, or a missing fragment, gives false.
                return getFragment().canGoBack();
            }
        }
        return false;
    }

    @Override
    public void setTabEnabled(boolean enable) {
        if (null == activity) {
            return;
        }

        View tabLayout = ActivityUtils.getContentView(activity);
        if (null == tabLayout) {
            return;
        }

        // Disabling, or portrait orientation, clears all padding so earlier landscape padding does
        // not stay behind.
        if (!enable || ScreenUtils2.isPortrait(activity)) {
            tabLayout.setPadding(0, 0, 0, 0);
            return;
        }

        // 左右留白，使内容区域保持 375:620 的比例居中
        int padding = (int) (ScreenUtils2.getScreenWidth(activity) - ScreenUtils2.getScreenHeight(activity) * 375 / 620.0F) / 2;
        // Example: width 2400 and height 1080 give 1080*375/620 ≈ 653.2. The cast then gives
        // (int)(2400-653.2)=1746, and integer division by 2 gives 873 px on each side.
        tabLayout.setPadding(padding, 0, padding, 0);
    }}
