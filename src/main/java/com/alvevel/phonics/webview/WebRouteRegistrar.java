package com.alvevel.phonics.webview;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import module.router.RouteModule;
import cn.cydevex.offline.OfflinePageResolver;
import cn.cydevex.ui.widget.WaitingDialog;
import cn.cydevex.web.OfflineResourceManager;

import com.alvevel.phonics.R;
import com.alvevel.phonics.activity.BaseActivity;
import cn.cydevex.ui.widget.LoadingDialog;
import app.core.route.RouteParams;
import com.obvalia.router.ClickRouter;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebRouteRegistrar implements RouteModule {
    @Override
    public void init() {
        registerRoutes();
    }


    /**
     * Registers the routes that open web pages.
     */
    private void registerRoutes() {
        ClickRouter.getInstance().registerPath("/web", new ClickRouter.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                boolean result = false;
                String url = params.getString("url");
                // A missing or empty url leaves the route unhandled and returns false.
                if (null != url && url.length() != 0) {
                    try {
                        url = URLDecoder.decode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    if (null != url && url.length() != 0) {
                        result = true;
                        // Records the raw route URL, not the decoded page URL, against
                        // WebViewActivity.
                        ClickRouter.getInstance()
                                .recordPage(new Pair<String, String>(WebViewActivity.class.getName(), params.getRawUrl()));
                        WebViewActivity.openUrl(activity, url);
                    }
                }
                return result;
            }
        });

        ClickRouter.getInstance().registerPath("/offline_web", new ClickRouter.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                // Starts true and turns false when the file parameter is missing or when a
                // download must run first. A deferred open therefore reports the route unhandled
                // even though the page may open later.
                boolean result = true;
                String file = params.getString("file");
                if (null != file && file.length() != 0) {
                    // The file name maps to a download URL, and that URL maps to the local path
                    // where its copy is expected. WebViewActivity is given the download URL to
                    // load.
                    String downloadUrl = OfflineResourceManager.getOfflineUrl(file);
                    final String localPath = OfflineResourceManager.getLocalPath(downloadUrl);
                    // Defaults to 0, which launchPage treats as a plain start without a result.
                    final int requestCode = params.getInt("request_code", 0);
                    if (!new File(localPath).exists()) {
                        final OfflineResourceManager loader = OfflineResourceManager.getInstance();
                        // A missing local copy forces an update of the offline resources. The
                        // loading dialog stays up until onFinish.
                        loader.setForceUpdate(true);
                        LoadingDialog.show(activity).setOnTouchHide(false);
                        loader.update(new OfflineResourceManager.OnUpdateFinishListener() {
                            @Override
                            public void onFinish() {
                                // Dismisses the dialog and releases the loader first, so both
                                // happen whether or not the page can be opened.
                                LoadingDialog.dismiss(activity);
                                loader.release();
                                // The activity may have closed during the download, and then
                                // nothing is opened or shown. File existence is checked again
                                // because the update finishing does not by itself show that the
                                // file arrived.
                                if (!BaseActivity.isActivityDead(activity)) {
                                    if (!new File(localPath).exists()) {
                                        ToastUtil.show(R.string.web_local_cant_open);
                                    } else {
                                        WebViewActivity.launchPage(activity, downloadUrl, requestCode);
                                        // Only this deferred launch records the page. The launch
                                        // from an existing local copy below records nothing.
                                        ClickRouter.getInstance().recordPage(new Pair<String, String>(WebViewActivity.class.getName(), params.getRawUrl()));
                                    }
                                }
                            }
                        });
                        result = false;
                    } else {
                        WebViewActivity.launchPage(activity, downloadUrl, requestCode);
                    }
                } else {
                    result = false;
                }

                return result;
            }
        });

        ClickRouter.getInstance().registerScheme("palfishoffline://", new ClickRouter.RouteHandler() {
            @Override
            public boolean handle(final Activity activity, RouteParams params) {
                String url = params.getString("url");
                boolean result = false;
                // An empty url leaves the scheme unhandled.
                if (!TextUtils.isEmpty(url)) {
                    result = true;
                    try {
                        // The single-argument decode uses the platform's default charset. A
                        // malformed escape such as a trailing "%" throws, and the scheme is then
                        // reported unhandled.
                        url = URLDecoder.decode(url);
                    } catch (IllegalArgumentException e) {
                        return false;
                    }

                    String param = "";
                    String localUrl = url;
                    // Splits the query, "?" included, from the path. Resolution then works on the
                    // bare path, and the query is appended to the local file URI later. For
                    // "a/b.html?x=1", localUrl is "a/b.html" and param is "?x=1". A URL starting
                    // with "?" gives index 0 and is kept whole.
                    int index = url.indexOf("?");
                    if (index > 0) {
                        param = url.substring(index);
                    }
                    if (index > 0) {
                        localUrl = url.substring(0, index);
                    }
                    final String lastStr = param;
                    final String finalLocalUrl = localUrl;
                    // A local page opens from disk, a remote URL opens in WebViewActivity, and a
                    // failed resolution does nothing.
                    OfflinePageResolver.resolve(localUrl, new OfflinePageResolver.ResolveListener() {
                        @Override
                        public void onResolveStart(String path) {
                            // The waiting dialog shown here is dismissed only in onDownloadFinish.
                            WaitingDialog.show(activity);
                        }

                        @Override
                        public void onDownloadFinish(String path) {
                            WaitingDialog.dismiss(activity);
                            // After a download, the same path is resolved again so the fetched
                            // page can be reported as a local page. This inner listener ignores
                            // start, download and failure, so no second dialog appears.
                            OfflinePageResolver.resolve(finalLocalUrl, new OfflinePageResolver.ResolveListener() {
                                @Override
                                public void onResolveStart(String path) {

                                }

                                @Override
                                public void onDownloadFinish(String path) {

                                }

                                @Override
                                public void onLocalPage(String path, String localPath) {
                                    openLocalFile(activity, localPath, lastStr);
                                }

                                @Override
                                public void onRemoteUrl(String path, String url) {
                                    if (!TextUtils.isEmpty(url)) {
                                        WebViewActivity.openUrl(activity, url);
                                    }
                                }

                                @Override
                                public void onResolveFailed(String path) {

                                }
                            });
                        }

                        @Override
                        public void onLocalPage(String path, String localPath) {
                            openLocalFile(activity, localPath, lastStr);
                        }

                        @Override
                        public void onRemoteUrl(String path, String url) {
                            if (!TextUtils.isEmpty(url)) {
                                WebViewActivity.openUrl(activity, url);
                            }
                        }

                        @Override
                        public void onResolveFailed(String path) {

                        }
                    });
                }
                return result;
            }
        });
    }

    private void openLocalFile(Activity activity, String localPath, String lastStr) {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                WebViewActivity.openUrl(activity, Uri.fromFile(file) + lastStr);
            }
        }
    }


}
