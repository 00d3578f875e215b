/*
 * Shows a BaseWebView page inside a fragment, with a navigation bar, close and back buttons, a
 * progress bar and optional error overlays. The WebViewParam read from the arguments in onCreate
 * drives all of it: onCreateView binds the views, setupWebView styles the bar and starts the load
 * (plain URL, POST body or HTML), and setupListeners wires the page events. Page events come back
 * through the WebUtils2 interfaces and the page listener, and they update the title, progress,
 * overlays, full-screen mode and right-side buttons. The loadError and progressDone flags are
 * reset at each page start and decide whether an error overlay replaces the page. If the activity
 * implements HostActivity, it is told about titles, tab state and load completion.
 */
package cn.cydevex.webview;

import lib.web.R;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.media.AdViewBinder;
import app.media.ContextUtils;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import base.ui.res.UploadStrategy;
import cn.cydevex.web.WebUtils2;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.Logger;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class WebViewFragment extends Fragment
        implements WebUtils2.BridgeListener, WebUtils2.WebNavigationCallback, WebUtils2.NavigationCustomCallback {
    public BaseWebView webView;
    public ImageView closeButton;
    public ImageView backButton;
    public ProgressBar progressBar;
    public ViewGroup webViewContainer;
    public WebNavigationBar navigationBar;
    /**
     * Never null once onCreate has run, because a default WebViewParam is built when the arguments
     * carry none; most methods use it without checks.
     */
    public WebViewParam param;
    public ImageView rightButton;
    public ImageView rightButton2;
    public LinearLayout customRightContainer;
    public ImageView customRightButton;
    public ImageView customRightButton2;
    private OnLoadFinishListener loadFinishListener;
    private boolean loadError = false;    //加载错误
    private boolean progressDone = false;   //加载进度已完成

    private ViewGroup rootContainer;
    private ArrayList<ViewVisibilityToggle> overlays;       //网络错误时显示的界面

    /**
     * Set by onConfigShare and updateRightActions and read by hasRightAction and onShareClick;
     * when true, a share click runs a script in the page instead of handing the extra data to the
     * helper.
     */
    private boolean fullScreen; // 是否自定的分享界面
    /**
     * Receives full-screen modes raised by the web view's page listener; the default applies them
     * through handleFullScreenMode, and setNavFullScreenListener replaces it, so a caller's
     * listener must make its own layout changes.
     */
    private OnFullScreenListener navFullScreenListener = new OnFullScreenListener() {
        @Override
        public void onFullScreenChange(int mode) {
            handleFullScreenMode(mode);
        }
    };
    /**
     * Receives the modes passed to setFullScreen; the default also calls handleFullScreenMode, and
     * setPageFullScreenListener replaces it.
     */
    private OnFullScreenListener pageFullScreenListener = new OnFullScreenListener() {
        @Override
        public void onFullScreenChange(int mode) {
            handleFullScreenMode(mode);
        }
    };

    /**
     * The default refreshes the bar and close button on every resume; replacing it through
     * setResumeListener drops that refresh.
     */
    private OnResumeListener resumeListener = new OnResumeListener() {
        @Override
        public void onResume() {
            refreshNavigation();
        }
    };
    /**
     * Called from onViewCreated; the default does nothing.
     */
    private OnCreateListener createListener = new OnCreateListener() {
        @Override
        public void onCreate() {
        }
    };

    /**
     * Created in bindViews from the activity and web view, and unregistered in onDestroy.
     */
    private KeyboardWatcher bridge;

    /**
     * Set at the end of onDestroy so a second call returns at once instead of destroying the
     * released web view again.
     */
    private boolean destroyed;

    /**
     * Returns true when the press was handled inside the page; the back button finishes the
     * activity only on false. Until the JS bridge is ready it always returns true, so the back
     * button does nothing then; after that the result is whatever consumeBackPressed reports. A
     * destroyed activity gives false.
     */
    public boolean canGoBack() {
        if (isActivityDestroyed()) {
            return false;
        }

        if (webView.isBridgeReady()) {
            if (webView.consumeBackPressed()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * A null or empty URL is ignored. A URL equal to the current one only reloads; otherwise the
     * URL is stored in param before loading, so this check and the blank-URL tests in the
     * full-screen code see the new address.
     */
    public void loadNewUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(param.getUrl())) {
            webView.reload();
            return;
        }

        param.setUrl(url);
        webView.loadUrl(url);
    }

    /**
     * Must run after bindViews, since every view field is used here; it applies param to the UI
     * and then starts the load.
     */
    protected void setupWebView() {
        if (null != param.getCallback()) {
            navigationBar.setRightImageResource(param.getCallback().getIconResId());
        }

        if (null != param && param.isClearCache()) {
            backButton.setVisibility(View.GONE);
            navigationBar.setTabTitleIconShow(false);
        }

        // The share URL from param fills the left text until onTitle replaces it with the page
        // title.
        navigationBar.setLeftText(param.getShareUrl());

        if (getActivity() instanceof HostActivity) {
            ((HostActivity) getActivity()).setTabEnabled(param.isOrientationCompatible());
            ((HostActivity) getActivity()).setWebView(webView);
        }
        webView.setBackgroundColor(param.getBackgroundColor());

        // Without a theme name, the manager's title bar style supplies colors and icons, chosen by
        // the white-title flag; with one, applyThemeStyle uses fixed resources.
        if (TextUtils.isEmpty(param.getTheme())) {
            navigationBar.setBackgroundColor(WebViewManager.getInstance().getTitleBarStyle().getBackgroundColor(param.isWhiteTitle()));
            navigationBar.setBackIcon(WebViewManager.getInstance().getTitleBarStyle().getBackIcon(param.isWhiteTitle()));
            navigationBar.setTitleColor(WebViewManager.getInstance().getTitleBarStyle().getTitleColor(param.isWhiteTitle()));
            navigationBar.setDividerColor(WebViewManager.getInstance().getTitleBarStyle().dividerColor);
        } else {
            applyThemeStyle(param.getTheme());
        }

        // Builds the right-side buttons from the current flag, which stays false until the page
        // calls onConfigShare.
        updateRightActions(fullScreen);
        // 1002: post request, 1003: html data, otherwise plain url
        switch (param.getRequestCode()) {
            default:
                webView.loadUrl(param.getUrl());
                break;
            case 1002: {
                // If the query string is null, encodeString returns null and the page is fetched
                // with a plain load instead.
                byte[] postData = encodeString(param.toQueryString(), "UTF-8");
                if (null != postData) {
                    webView.postUrl(param.getUrl(), postData);
                } else {
                    webView.loadUrl(param.getUrl());
                }
            }
            break;
            // In this mode the URL field holds HTML markup rather than an address and is loaded as
            // data.
            case 1003: {
                webView.loadData(param.getUrl(), "text/html", "utf-8");
            }
        }

        closeButton.setImageResource(WebViewManager.getInstance().getTitleBarStyle().closeIcon);

        // When the close-on-back flag is set, the web view's width is limited to 40% of its
        // constraint width.
        if (param.isCloseOnBack()) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
            lp.matchConstraintPercentWidth = 0.4f;
            webView.setLayoutParams(lp);
        }
    }

    /**
     * True when the page enabled sharing or param carries extra data for the share helper.
     */
    private boolean hasRightAction() {
        return fullScreen || param.getExtra() != null;
    }

    // 设置分享按钮的样式
    private void setShareIcon(String theme, int index) {
        if (TextUtils.isEmpty(theme)) {
            navigationBar.setRightIcons(WebViewManager.getInstance().getTitleBarStyle().getShareIcon(param.isWhiteTitle()), index);
            return;
        }
        switch (theme) {
            case "gold":
                navigationBar.setRightIcons(R.drawable.web_icon_share_right_gold, index);
                break;
            case "blue":
            case "darkGold":
                navigationBar.setRightIcons(R.drawable.web_navi_share_right_white, index);
                break;
            default:
                navigationBar.setRightIcons(WebViewManager.getInstance().getTitleBarStyle().getShareIcon(param.isWhiteTitle()), index);
                break;
        }
    }

    /**
     * Three known themes get fixed color sets; any other name gives a white bar, a blue back icon
     * and a transparent divider. The only caller passes non-empty names.
     */
    private void applyThemeStyle(String theme) {
        switch (theme) {
            case "gold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_FBEBCD));
                navigationBar.setBackIcon(R.drawable.web_navi_back_gold);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.bg_33));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.bg_FBEBCD));
                break;
            case "darkGold":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_FFC66A));
                navigationBar.setBackIcon(R.drawable.web_navi_back_white);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.title_532C00));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.bg_FFC66A));
                break;
            case "blue":
                navigationBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_navbar_blue));
                navigationBar.setBackIcon(R.drawable.web_navi_back_white);
                navigationBar.setTitleColor(ContextCompat.getColor(getContext(), R.color.white));
                navigationBar.setDividerColor(ContextCompat.getColor(getContext(), R.color.blue));
                break;
            default:
                navigationBar.setBackgroundColor(Color.WHITE);
                navigationBar.setBackIcon(R.drawable.web_nav_back_blue);
                navigationBar.setTitleColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.bg_33));
                navigationBar.setDividerColor(Color.TRANSPARENT);
        }
    }

    /**
     * Looks up every view in the inflated layout, and the later setup methods depend on these
     * fields. The bar and progress bar are padded for the status bar, and the keyboard watcher is
     * attached to the web view found here.
     */
    protected void bindViews(View view) {
        webView = (BaseWebView) view.findViewById(R.id.wvWebPage);
        closeButton = view.findViewById(R.id.imvClose);
        backButton = view.findViewById(R.id.ivBack);
        progressBar = view.findViewById(R.id.pBar);
        webViewContainer = view.findViewById(R.id.vgWebViewContainer);
        navigationBar = view.findViewById(R.id.navigator);
        rightButton = view.findViewById(R.id.ivRight);
        rightButton2 = view.findViewById(R.id.ivRight2);
        customRightContainer = view.findViewById(R.id.vgCustomRight);
        customRightButton = view.findViewById(R.id.ivCustomRight);
        customRightButton2 = view.findViewById(R.id.ivCustomRight2);
        rootContainer = view.findViewById(R.id.rootView);
        AdViewBinder.fitStatusBar(getContext(), navigationBar);
        AdViewBinder.fitStatusBar(getContext(), progressBar);
        bridge = new KeyboardWatcher(getActivity(), webView);
    }

    /**
     * Wires the clicks and all web view callbacks; the page listener and the error listener share
     * the loadError and progressDone flags.
     */
    protected void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The close button finishes a live activity whatever the page history is.
                if (!ContextUtils.isDestroyed(getActivity())) {
                    getActivity().finish();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The activity is finished only when the page did not take the back press.
                if (!canGoBack()) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });

        webView.setPageListener(new BaseWebView.WebPageListener() {

            @Override
            public void onFullScreen(int mode) {
                if (navFullScreenListener != null) {
                    navFullScreenListener.onFullScreenChange(mode);
                }
            }

            @Override
            public void onPageStarted2() {
                // Each new page clears the stored title and both flags, so an earlier error or
                // finished load does not carry over.
                param.setTitle("");
                loadError = false;
                progressDone = false;
            }

            @Override
            public void onOrientation(String orientation) {
                // The reported value is stored as the title and sent to the host with the
                // horizontal flag; refreshNavigation sends it again on resume.
                param.setTitle(orientation);
                if (getActivity() instanceof HostActivity) {
                    ((HostActivity) getActivity()).updateTabInfo(orientation, param.isHorizontal());
                }
            }

            @Override
            public void onTitle(String title) {
                // After an error the overlay is showing, so the title is blanked instead of
                // showing the failed page's title.
                if (loadError) {
                    navigationBar.setLeftText("");
                } else {
                    navigationBar.setLeftText(title);
                }
            }

            @Override
            public void onProgress(int progress) {
                // At 100 the bar hides. The page is shown and the overlays hidden only when no
                // error was recorded, but the finish listener is notified either way. For example,
                // an error at 40% sets loadError, so at 100 the overlay stays and the web view
                // stays hidden.
                if (100 == progress) {
                    progressBar.setVisibility(View.GONE);
                    if (!loadError) {
                        resetOverlays();
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        progressDone = true;
                        Logger.log("onProgressChange 100 ");
                    }
                    if (loadFinishListener != null) {
                        loadFinishListener.onLoadFinished();
                    }
                } else {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onConfigShare(boolean showShare) {
                // The page decides whether sharing is on; the flag is stored and the right buttons
                // are rebuilt.
                fullScreen = showShare;
                updateRightActions(showShare);
            }

            @Override
            public void onFinish() {
                if (getActivity() instanceof HostActivity) {
                    ((HostActivity) getActivity()).onWebPageLoaded();
                }
            }
        });

        webView.setBridgeListener(this);
        webView.setNavigationCallback(this);
        webView.setNavigationCustomCallback(this);
        webView.setOnPageFinishedListener(new BaseWebView.OnPageFinishedListener() {
            @Override
            public void onPageFinished2(com.tencent.smtt.sdk.WebView webView, String url) {
                Logger.log("onPageFinished ");
            }

        });

        webView.setErrorListener(new BaseWebView.PageErrorListener() {
            @Override
            public void onHttpError(int errorCode, String errorDesc) {
                Logger.log("onReceivedHttpError code=" + errorCode + " errordesc=" + errorDesc);
                // The web view is hidden and the error recorded only when an overlay claims this
                // code; with no overlays the page stays visible.
                if ((updateOverlayVisibility(errorCode, true))) {
                    webView.setVisibility(View.GONE);
                    loadError = true;
                }
            }

            @Override
            public void onLoadError(int errorCode, String errorDesc) {
                Logger.log("onReceivedError code=" + errorCode + " desc=" + errorDesc + " " + progressDone);
                // Once progress has reached 100, the page is left in place, so later errors do not
                // swap it for an overlay.
                if (progressDone) {
                    return;
                } else if ((updateOverlayVisibility(errorCode, true))) {
                    webView.setVisibility(View.GONE);
                    loadError = true;
                }
            }

        });
    }

    /**
     * Walks the overlays in insertion order, sets only the first whose whitelist holds the code
     * and returns true; it returns false when none match or none exist. For example, code -6 with
     * one overlay added through addOverlayView matches that overlay's list, so the overlay is set
     * visible.
     */
    private boolean updateOverlayVisibility(int errorCode, boolean show) {
        if (overlays == null || overlays.isEmpty()) {
            return false;
        }

        for (int i = 0; i < overlays.size(); i++) {
            ViewVisibilityToggle toggle = overlays.get(i);
            if (toggle.isWhitelisted(errorCode)) {
                toggle.setVisible(show);
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 1 hides the bar and shows the close button unless the URL is blank or the back icon is
     * disabled. Mode 3 does the same and then calls updateStatusBar again with false. Mode 2
     * restores the bar and hides the close button. Any other value makes only the first status bar
     * call. The full-screen flag in param lets refreshNavigation restore this state on resume.
     */
    private void handleFullScreenMode(int mode) {
        AdViewBinder.updateStatusBar(getActivity(), true);
        if (mode == 1) {
            param.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            if (WebUtils2.isBlankUrl(param.getUrl()) || param.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else if (mode == 2) {
            param.setFullscreen(false);
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        } else if (mode == 3) {
            param.setFullscreen(true);
            navigationBar.setVisibility(View.GONE);
            if (WebUtils2.isBlankUrl(param.getUrl()) || param.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
            AdViewBinder.updateStatusBar(getActivity(), false);
        }
    }

    /**
     * Each overlay starts hidden and is paired with a fixed list of four error codes. It is added
     * to the root container with the given params, above the children already there, so bindViews
     * must have run first.
     */
    public void addOverlayView(@NonNull View overlay, @NonNull ViewGroup.LayoutParams params) {
        if (overlay == null) {
            return;
        }

        if (overlays == null) {
            overlays = new ArrayList<>();
        }

        // error codes for which the overlay is shown
        ArrayList<Integer> mList = new ArrayList<>();
        mList.add(-2);
        mList.add(-6);
        mList.add(-12);
        mList.add(-8);

        overlay.setVisibility(View.GONE);
        ViewVisibilityToggle visibilityToggle = new ViewVisibilityToggle(mList, overlay, params);
        overlays.add(visibilityToggle);
        rootContainer.addView(visibilityToggle.getView(), visibilityToggle.getLayoutParams());
    }

    /**
     * Hides every overlay; it is called when a load reaches 100 without an error.
     */
    public void resetOverlays() {
        if (overlays == null || overlays.isEmpty()) {
            return;
        }
        for (int i = 0; i < overlays.size(); i++) {
            ViewVisibilityToggle toggle = overlays.get(i);
            toggle.hide();
        }
    }

    /**
     * Removes the web view from its container before destroying it, then nulls the field so a
     * repeated call does nothing.
     */
    protected void releaseWebView() {
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.destroyWebView();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Passes a picker result to the web view's pending file callback. Code 10000 answers the
     * multi-file callback on Lollipop and later and the single-file callback below that; code 1001
     * answers with the file at the web view's image save path. A destroyed activity or a missing
     * pending callback ends the call without a reply.
     */
    public void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (isActivityDestroyed()) {
            return;
        }
        if (10000 == requestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!webView.hasPendingMultiFileCallback()) {
                    return;
                }
                Uri[] results = null;
                // A cancelled pick or missing intent leaves results null, and null is still passed
                // on so the page gets an answer.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    // Multiple picks arrive as clip data, but a non-null data string then replaces
                    // that array with a single URI. For example, two clip items plus a data string
                    // give a one-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                }
                webView.onFileChooserResult(results);
            } else {
                if (!webView.hasPendingFileCallback()) {
                    return;
                }
                Uri dataUri = null;
                if (data != null && resultCode == Activity.RESULT_OK) {
                    dataUri = data.getData();
                }
                webView.onFileResult(dataUri);
            }
        } else if (1001 == requestCode) {
            if (!webView.hasPendingMultiFileCallback()) {
                return;
            }
            // A cancelled result is answered with null, so the page's callback is released.
            if (resultCode != Activity.RESULT_OK) {
                webView.onFileChooserResult(null);
                return;
            }

            String saveFilePathArray[] = new String[1];
            saveFilePathArray[0] = webView.getImageSavePath();
            // Without a save path it returns without answering the callback.
            if (saveFilePathArray[0] == null) {
                return;
            }
            // An UploadStrategy is built from the activity and the saved file before that file's
            // URI is returned to the page.
            new UploadStrategy(getActivity(), new File(saveFilePathArray[0]));
            webView.onFileChooserResult(new Uri[]{Uri.fromFile(new File(saveFilePathArray[0]))});
        }
    }

    public boolean isActivityDestroyed() {
        return ContextUtils.isDestroyed(getActivity());
    }


    /**
     * Stores the param under the same key that onCreate reads; the param must be serializable to
     * go into the bundle.
     */
    public static WebViewFragment newInstance(WebViewParam params) {
        Bundle args = new Bundle();
        args.putSerializable("extra_webview_param", params);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Re-applies the stored title and full-screen state so the host and the bar match param after
     * a resume; the two branches mirror modes 1 and 2 of handleFullScreenMode.
     */
    private void refreshNavigation() {
        if (getActivity() instanceof HostActivity) {
            ((HostActivity) getActivity()).updateTabInfo(param.getTitle(), param.isHorizontal());
        }

        if (param.isFullscreen()) {
            navigationBar.setVisibility(View.GONE);
            if (WebUtils2.isBlankUrl(param.getUrl()) || param.isDisableBackIcon()) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
        }
    }

    // 弹出当前分享界面
    private void onShareClick() {
        // The page's share object is turned into JSON inside the page and passed to a share
        // function defined there.
        if (fullScreen) {
            String getShareContent = "palfish.sharePalFish(JSON.stringify(document.shareObject))";
            WebUtils2.evaluateScript(webView, getShareContent);
            return;
        }

        if (isActivityDestroyed()) {
            return;
        }

        // Otherwise, as long as the activity still exists, the extra data from param is handed to
        // the web view's helper.
        webView.getIWebViewHelper().setData(param.getExtra());
    }

    /**
     * Left empty, so back presses reported through the bridge callback are not acted on here.
     */
    @Override
    public void handleBackPressed() {

    }

    /**
     * Left empty; URL changes reported by the page do not update param.
     */
    @Override
    public void onUrlChanged(String url) {

    }

    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Returns null for null input. A null or unsupported encoding falls back to the platform
     * default charset. For example, "a=1" with "UTF-8" gives the three bytes of that text.
     */
    public static byte[] encodeString(String value, String encoding) {
        if (value == null) {
            return null;
        } else {
            try {
                return encoding == null ? value.getBytes() : value.getBytes(encoding);
            } catch (UnsupportedEncodingException e) {
                return value.getBytes();
            }
        }
    }

    /**
     * Stores the flag first, even when the activity is gone, so later calls to hasRightAction see
     * it. It then picks one of four layouts: share plus link buttons, link only, share only, or no
     * right icons with the listeners cleared.
     */
    @Override
    public void updateRightActions(boolean showShare) {
        fullScreen = showShare;
        if (ContextUtils.isDestroyed(getActivity())) {
            return;
        }
        final ShareButton share = param.getCallback();
        // With both a share action and a callback, the first right button shares and the second
        // opens the callback's URL in a new WebViewActivity; the bar's own right view loses its
        // listener.
        if (hasRightAction() && share != null) {
            navigationBar.getRightView().setOnClickListener(null);
            setShareIcon(param.getTheme(), share.getIconResId());
            rightButton.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onShareClick();
                }
            });
            rightButton2.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    WebViewActivity.open(getActivity(), share.getShareUrl());
                }
            });
        } else if (!hasRightAction() && share != null) {
            navigationBar.setRightIcons(share.getIconResId(), 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    WebViewActivity.open(getActivity(), share.getShareUrl());
                }
            });
        } else if (hasRightAction()) {
            setShareIcon(param.getTheme(), 0);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    onShareClick();
                }
            });
        } else {
            navigationBar.setRightIcons(0, 0);
            rightButton.setOnClickListener(null);
            rightButton2.setOnClickListener(null);
        }
    }

    /**
     * Shows the custom right buttons with base64 image data.
     *
     * @param icons    icons[0] is the image of the right button and icons[1] the image of right button2;
     * @param callback notified with the index of the clicked button
     */
    @Override
    public void forwardPermissionRequest(List<String> icons, WebUtils2.ButtonClickCallback callback) {
        // Each entry is expected to hold a header, a comma, then base64 image data. Visibility is
        // set before bindButtonClick because that method attaches listeners only to visible
        // buttons. For example, one icon shows the first button and hides the second, whose
        // listener is then cleared.
        int visibility = icons != null && icons.size() > 0 ? View.VISIBLE : View.GONE;
        this.navigationBar.getRightView().setVisibility(visibility);
        this.customRightContainer.setVisibility(visibility);
        this.customRightButton.setVisibility(visibility);
        this.customRightButton2.setVisibility(icons != null && icons.size() > 1 ? View.VISIBLE : View.GONE);
        bindButtonClick(customRightButton, callback, 0);
        bindButtonClick(customRightButton2, callback, 1);

        if (icons != null) {
            List<ImageView> vas = new ArrayList<>(2);
            vas.add(customRightButton);
            vas.add(customRightButton2);
            // At most two icons are used, however long the list is.
            for (int i = 0; i < icons.size() && i < vas.size(); i++) {
                String dataHead = icons.get(i);

                // Entries without a comma are skipped and keep their previous image; only the
                // second comma-separated part is decoded.
                int hasHead = dataHead.split(",").length;
                if (hasHead <= 1) {
                    continue;
                }
                String picContent = dataHead.split(",")[1];
                ImageView vtemp = vas.get(i);
                byte[] decode = Base64.decode(picContent, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                vtemp.setImageBitmap(bitmap);
            }
        }

    }

    /**
     * A GONE button has its listener cleared; any other button reports its index to the callback
     * as buttonIndex in a RouteParams. With a null callback, clicks are only tracked.
     */
    void bindButtonClick(View button, final WebUtils2.ButtonClickCallback callback, final int index) {
        if (button.getVisibility() == View.GONE) {
            button.setOnClickListener(null);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if (callback != null) {
                        RouteParams params = new RouteParams();
                        params.put("buttonIndex", index);
                        callback.onButtonClick(params);
                    }
                }
            });
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check also fails for a missing key, which leaves param null so a default
        // one is built.
        if (getArguments() != null && getArguments().getSerializable("extra_webview_param") instanceof WebViewParam) {
            param = (WebViewParam) getArguments().getSerializable("extra_webview_param");
        }
        if (param == null) {
            param = new WebViewParam();
        }

        // Runs before any view setup reads param.
        param.applyUrlParams();

        // A param with a route sends the user to that route and finishes the host activity instead
        // of showing a page.
        if (param.getRoute() != null && getActivity() != null) {
            Router.getInstance().route(getActivity(), param.getRoute());
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the activity's inflater without attaching to the container; the three
        // setup calls below must stay in this order.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_webview_lib, container, false);
        bindViews(view);
        setupWebView();
        setupListeners();

        return view;
    }

    @Override
    public void onDestroy() {
        Log.i("zl", "====frag onDestroy start==" + destroyed);
        if (destroyed) {
            return;
        }

        // The web view is destroyed and the keyboard watcher unregistered before super.onDestroy
        // runs.
        releaseWebView();
        if (bridge != null) {
            bridge.unregister();
        }

        super.onDestroy();
        destroyed = true;
        Log.i("zl", "====frag onDestroy end==" + destroyed);
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        boolean isFinishing = false;
        if (activity != null) {
            isFinishing = activity.isFinishing();
        }
        // The web view is told whether the activity is finishing; this is false when the fragment
        // is detached.
        webView.pauseWebView(isFinishing);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view resumes before the resume listener refreshes the bar.
        webView.resumeWebView();
        if (resumeListener != null) {
            resumeListener.onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (createListener != null) {
            createListener.onCreate();
        }
    }

    /**
     * Replacing this listener stops setFullScreen from changing the layout unless the new listener
     * does that itself.
     */
    public void setPageFullScreenListener(OnFullScreenListener fullScreenListener) {
        pageFullScreenListener = fullScreenListener;
    }

    /**
     * Replacing this listener takes over full-screen events raised by the page listener, in place
     * of handleFullScreenMode.
     */
    public void setNavFullScreenListener(OnFullScreenListener navFullScreenListener) {
        this.navFullScreenListener = navFullScreenListener;
    }

    public void setResumeListener(OnResumeListener resumeListener) {
        this.resumeListener = resumeListener;
    }

    public void setCreateListener(OnCreateListener createListener) {
        this.createListener = createListener;
    }

    /**
     * 1 hides the close button and 2 shows it; any other value leaves it as it is.
     */
    @Override
    public void setCloseButtonVisibility(int show) {
        if (show == 1) {
            closeButton.setVisibility(View.GONE);
        } else if (show == 2) {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page requests for full screen go through pageFullScreenListener, which by default applies
     * handleFullScreenMode.
     */
    @Override
    public void setFullScreen(int mode) {
        if (pageFullScreenListener != null) {
            pageFullScreenListener.onFullScreenChange(mode);
        }
    }


    /**
     * Right-button data carried in the param: an icon resource and a URL that the link button
     * opens in a new WebViewActivity. It is Serializable so it can travel inside the serialized
     * param.
     */
    public static class ShareButton implements Serializable {
        private final int iconResId;
        private final String shareUrl;

        public ShareButton(int iconResId, String shareUrl) {
            this.iconResId = iconResId;
            this.shareUrl = shareUrl;
        }

        int getIconResId() {
            return iconResId;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }

    /**
     * Receives the modes that handleFullScreenMode understands: 1, 2 or 3.
     */
    public interface OnFullScreenListener {
        public void onFullScreenChange(int mode);
    }

    public interface OnCreateListener {
        public void onCreate();
    }

    public interface OnResumeListener {
        public void onResume();
    }

    public interface OnLoadFinishListener {
        void onLoadFinished();
    }

    /**
     * Optional contract for the host activity; each call is made only when getActivity()
     * implements it.
     */
    public interface HostActivity {
        void updateTabInfo(String title, boolean isHorizontal);

        void setTabEnabled(boolean enabled);

        void setWebView(BaseWebView webView);

        void onWebPageLoaded();
    }

}
