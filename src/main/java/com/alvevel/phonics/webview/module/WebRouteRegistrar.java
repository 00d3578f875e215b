/*
 * Registers in-app routes that open web pages and installs a hook that adjusts web page settings.
 * init first registers three handlers on the shared Router: a URL route, an offline-page route
 * that may download the page package before opening it, and a scheme handler that resolves a
 * project through ZensaLioManager and opens its local files. The hook then reads comma-separated
 * lists from OnlineConfigManager and matches them against a string by substring. On a match it
 * forces landscape, adds close-on-back for listed users on tablets, or disables the voice
 * assistant.
 */
package com.alvevel.phonics.webview.module;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.OfflineWebManager;
import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewParam;

import com.alvevel.business.util.AiChatVoiceManager;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.flutter.PhFlutterActivity;
import com.alvevel.phonics.netcheck.RemoteConfigs;
import com.obvalia.utils.AccountManager;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.toast.ToastUtil;

import module.router.RouteModule;
import app.zensalio.ZensaLioManager;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import kotlin.jvm.functions.Function2;

public class WebRouteRegistrar implements RouteModule {

    @Override
    public void init() {
        registerRoutes();
        // The hook is assigned to a static field, so this assignment replaces any earlier hook. It
        // receives a WebViewParam and a string, and every list below is matched against that
        // string; returning null satisfies the Void result type.
        WebViewParam.afterParse =
                new Function2<WebViewParam, String, Void>() {
                    @Override
                    public Void invoke(WebViewParam param, String
                            s) {
                        String list = OnlineConfigManager.getInstance().getString("web_force_land_list");
                        if (!TextUtils.isEmpty(list)) {
                            // Each list entry is matched as a substring, not as a full URL, and
                            // the loop stops at the first hit: list "lesson,game" and string
                            // ".../game/index" set landscape.
                            String[] urls = list.split(",");
                            int length = urls != null ? urls.length : 0;
                            for (int i = 0; i < length; i++) {
                                String url = urls[i];
                                if (s.contains(url)) {
                                    param.setLandscape(true);
                                    break;
                                }
                            }
                        }
                        String padAdapter = OnlineConfigManager.getInstance().getString("web_pad_land_adapter_list");
                        // The tablet rule needs both a non-empty URL list and a pad device, and a
                        // URL hit then also needs the user to be listed.
                        if (!TextUtils.isEmpty(padAdapter) && AppUtils.isPad(AppContextHolder.getContext())) {
                            String[] urls = padAdapter.split(",");
                            int length = urls != null ? urls.length : 0;
                            for (int i = 0; i < length; i++) {
                                String url = urls[i];
                                if (s.contains(url)) {
                                    String padAdapterUserList = OnlineConfigManager.getInstance().getString("web_pad_land_user_list");
                                    long userId = AccountManager.getInstance().getUserId();
                                    //适配平板 && 适配用户 -> 强制横屏展示
                                    if (!TextUtils.isEmpty(padAdapterUserList) && ("," + padAdapterUserList).contains("," + userId + ",")) {

                                        // The leading comma stops partial id matches, and an id
                                        // matches only when a comma follows it: list "12,34,"
                                        // gives ",12,34,", which contains ",34," for user 34 but
                                        // not ",4," for user 4.
                                        param.setLandscape(true);
                                        param.setCloseOnBack(true);
                                    }

                                    // The loop stops at the first URL hit even when the user is
                                    // not listed, so later entries are not tried.
                                    break;
                                }
                            }
                        }

                        // Only the remote switch plus a URL hit reach setDisabled(true), and this
                        // hook never passes false.
                        if(RemoteConfigs.isDisableWakeupTeacher()){
                            String disableWakeupList = OnlineConfigManager.getInstance().getString("web_disable_wakeup_teacher");
                            if (!TextUtils.isEmpty(disableWakeupList)) {
                                String[] urls = disableWakeupList.split(",");
                                int length = urls != null ? urls.length : 0;
                                for (int i = 0; i < length; i++) {
                                    String url = urls[i];
                                    if (s.contains(url)) {
                                        AiChatVoiceManager.INSTANCE.setDisabled(true);
                                        // Returning here ends the hook, and since this is the last
                                        // check nothing else is skipped.
                                        return null;
                                    }

                                }

                            }
                        }

                        return null;
                    }
                };
    }

    /**
     * Each handler returns true when it has opened a page, and false when it declined or has not
     * opened one yet.
     */
    private void registerRoutes() {
        Router.getInstance().register("/web", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String url = params.getString("url");
                if (url == null || url.length() == 0) {
                    return false;
                }
                try {
                    // The parameter is decoded as UTF-8 before use. UTF-8 is a charset every Java
                    // runtime must support, so the catch only rethrows an exception that does not
                    // arise in practice.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                if (url == null || url.length() == 0) {
                    return false;
                }
                // The route is recorded against WebViewActivity before the activity is opened.
                Router.getInstance().recordRoute(new Pair<>(
                        WebViewActivity.class.getName(),
                        params.getRoute()
                ));
                WebViewActivity.open(activity, url);
                return true;
            }
        });

        Router.getInstance().register("/offline_web", new Router.RouteHandler() {
            @Override
            public boolean handle(Activity activity, RouteParams params) {
                String file = params.getString("file");
                if (file == null || file.length() == 0) {
                    return false;
                }
                // OfflineWebManager maps the file name to a page URL and that URL to a local path.
                // The page opens at once only when that path already exists on disk, and this
                // branch records no route.
                String url = OfflineWebManager.getPageUrl(file);
                String path = OfflineWebManager.getLocalPath(url);
                int requestCode = params.getInt("request_code", 0);
                if (new File(path).exists()) {
                    WebViewActivity.openPage(activity, url, requestCode);
                    return true;
                }
                OfflineWebManager manager = OfflineWebManager.getInstance();
                // Otherwise download is switched on and a progress dialog is shown that touching
                // does not hide, so the user waits for the finish listener.
                manager.setAutoDownload(true);
                WavingProcessDialog.show(activity)
                        .setOnTouchHide(false);
                // Runs when the manager reports completion. It dismisses the dialog and clears the
                // listener, and stops there if the activity has finished. It then checks the file
                // again, showing an error toast if it is still missing or opening the page with
                // the original request code and recording the route.
                manager.setOnFinishListener(() -> {
                    WavingProcessDialog.dismiss(activity);
                    manager.clearListener();
                    if (PhBaseActivity.isFinishedActivity(activity)) {
                        return;
                    }
                    if (!new File(path).exists()) {
                        ToastUtil.show(R.string.web_offline_download_error);
                    } else {
                        WebViewActivity.openPage(activity, url,
                                requestCode);
                        Router.getInstance().recordRoute(new Pair<>(
                                WebViewActivity.class.getName(),
                                params.getRoute()
                        ));
                    }
                });
                // False is returned while the download is pending; the page opens later from the
                // listener.
                return false;
            }
        });

        // URLs with this scheme go to SchemeRouteHandler, which keeps this registrar so it can
        // call openLocalPage.
        Router.getInstance().registerScheme("palfishoffline://", new SchemeRouteHandler(this));
    }

    class SchemeRouteHandler extends Router.RouteHandler {

        final WebRouteRegistrar registrar;

        SchemeRouteHandler(WebRouteRegistrar registrar) {
            this.registrar = registrar;
        }

        @Override
        public boolean handle(Activity activity, RouteParams params) {
            String url = params.getString("url");
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            // nativeView is true for any activity other than PhFlutterActivity. It is passed to
            // the project lookup and kept by the callback.
            boolean nativeView = !(activity instanceof PhFlutterActivity);
            try {
                // The one-argument decode throws IllegalArgumentException on a malformed escape
                // such as a lone "%". The route is then declined instead of crashing.
                url = URLDecoder.decode(url);
            } catch (IllegalArgumentException e) {
                return false;
            }
            // The query is split off so the project is resolved by path alone, then added back to
            // the local file URL. For example, "course/index.html?id=7" gives url
            // "course/index.html" and suffix "?id=7". A "?" at index 0 is not split.
            int splitIndex = url.indexOf("?");
            String suffix = "";
            if (splitIndex > 0) {
                suffix = url.substring(splitIndex);
            }
            if (splitIndex > 0) {
                url = url.substring(0, splitIndex);
            }
            // True is returned at once; any page opens later from the callback.
            ZensaLioManager.resolveProjectWithRefresh(url, nativeView, new SchemeCallback(this,
                    activity, url, suffix, nativeView));
            return true;
        }

        /**
         * Receives the lookup result for one scheme request. While the project updates it shows a
         * progress HUD. A ready project opens its local path with the saved query suffix, and a
         * downgrade opens the given remote URI instead.
         */
        class SchemeCallback implements ZensaLioManager.ProjectCallback {
            final SchemeRouteHandler handler;
            final Activity activity;
            /**
             * Holds the URL without its query, which is used to look the project up again after an
             * update.
             */
            final String projectName;
            final String suffix;
            final boolean notFlutter;

            SchemeCallback(SchemeRouteHandler handler, Activity activity, String projectName, String suffix, boolean notFlutter) {
                this.handler = handler;
                this.activity = activity;
                this.projectName = projectName;
                this.suffix = suffix;
                this.notFlutter = notFlutter;
            }

            @Override
            public void onUpdating(String projectName) {
                XCProgressHUD.show(activity);
            }

            @Override
            public void onAvailable(String projectName, String path) {
                handler.registrar.openLocalPage(activity, path, suffix, !notFlutter);
            }

            @Override
            public void onDowngrade(String projectName, String uri) {
                if (!TextUtils.isEmpty(uri)) {
                    WebViewActivity.open(activity, uri);
                }
            }

            @Override
            public void onProjectNotExist(String projectName) {

            }

            @Override
            public void onUpdateFinish(String projectName) {
                XCProgressHUD.dismiss(activity);
                // After an update the project is fetched again with a nested callback, which opens
                // the page once the refreshed copy is available or downgraded.
                ZensaLioManager.getProject(this.projectName, new NestedSchemeCallback(this));
            }

            /**
             * Used only after an update has finished, so its updating and finish events do
             * nothing. It uses the suffix of the enclosing SchemeCallback.
             */
            class NestedSchemeCallback implements ZensaLioManager.ProjectCallback {
                final SchemeCallback schemeCallback;

                NestedSchemeCallback(SchemeCallback schemeCallback) {
                    this.schemeCallback = schemeCallback;
                }

                @Override
                public void onUpdating(String projectName) {

                }

                @Override
                public void onAvailable(String projectName, String path) {
                    schemeCallback.handler.registrar.openLocalPage(schemeCallback.activity, path, suffix, !schemeCallback.notFlutter);
                }

                @Override
                public void onDowngrade(String projectName, String uri) {
                    if (!TextUtils.isEmpty(uri)) {
                        WebViewActivity.open(schemeCallback.activity, uri);
                    }
                }

                @Override
                public void onProjectNotExist(String projectName) {

                }

                @Override
                public void onUpdateFinish(String projectName) {

                }
            }
        }
    }

    final void openLocalPage(Activity activity, String path, String suffix, boolean nativeView) {
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("ai-english-student")) {
                // point at the last listed version directory of this package
                List<File> items = ZensaLioManager.listVersionFiles("ai-english-student");
                int size = items != null ? items.size() : 0;
                if (size > 1) {
                    File file = items.get(size - 1);
                    // Keeps the file name and swaps its directory: with versions [v1, v2] and path
                    // ".../v1/index.html", the path becomes "<v2 absolute path>/index.html". With
                    // one or no listed version the path stays unchanged.
                    path = file.getAbsolutePath() + path.substring(path.lastIndexOf("/"));
                }
            }
            File file = new File(path);
            if (file.exists()) {
                String url = "file://" + path + suffix;
                WebViewActivity.open(activity, url);
            }
        }
    }
}
