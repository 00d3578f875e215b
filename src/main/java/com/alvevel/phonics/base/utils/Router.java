package com.alvevel.phonics.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.route.RouteParams;
import module.router.RouteModule;

/**
 * The app's router. Route modules register handlers for paths such as "/daltenix/detail/:book_id";
 * opening "/daltenix/detail/12?from=3" finds that handler and hands it the activity and the
 * params book_id=12, from=3. A web address is opened through the "/web" route (its url param), a
 * registered scheme (e.g. "palfishoffline://") through the scheme's handler (the whole address as
 * url param). Opening returns whether a handler took the route.
 * <p>
 * The instance methods take an Activity; the static forms take the View, Fragment or Context a
 * click came from and open the route in its activity.
 */
public class Router {

    private static final Router INSTANCE = new Router();

    /** The one router (for {@code Router.instance} in Kotlin). */
    public static final Router instance = INSTANCE;

    /** Route modules that no other code registers; each one is installed when the router is first used. */
    private static final String[] BUILT_IN_MODULES = {
            "com.alvevel.phonics.app.AppRouteRegistry",
            "com.alvevel.phonics.app.PictureRouteRegistrar",
            "com.alvevel.phonics.app.FlutterRouteRegistrar",
            "com.alvevel.phonics.account.AccountRouteRegistrar",
            "com.alvevel.phonics.user.UserRouteInitializer",
            "com.alvevel.phonics.user.route.RouteRegistrar",
            "com.alvevel.phonics.user.model.CommodityModule",
            "app.commodity.CommodityModule",
            "com.alvevel.phonics.course.RouteRegistrar",
            "com.alvevel.phonics.discovery.AlbumListRouteRegistrar",
            "com.alvevel.phonics.productaudioplay.video.VideoListRouteRegistrar",
            "com.alvevel.phonics.scancard.ScanCardRouteRegistrar",
            "com.alvevel.phonics.homework.HomeWorkRouterModule",
            "com.alvevel.phonics.moments.MomentsRouteRegistrar",
            "com.alvevel.phonics.moments.MomentRouteRegistrar",
            "com.alvevel.phonics.imroute.ImRouteInitializer",
            "com.alvevel.phonics.device.WeixinShareRoutes",
            "com.alvevel.phonics.aicamera.OpenPackageRoute",
    };

    private static boolean builtInInstalled;

    private final Map<String, RouteHandler> routes = new LinkedHashMap<>();
    private final Map<String, RouteHandler> schemes = new LinkedHashMap<>();
    private final Map<String, Object> pageRoutes = new HashMap<>();
    private final Map<String, String> pageTitles = new HashMap<>();

    /** Handles one registered route. Override {@link #handle} (or {@link #onRoute}). */
    public abstract static class RouteHandler {
        private final Class<?> target;

        public RouteHandler() {
            this(null);
        }

        public RouteHandler(Class<?> target) {
            this.target = target;
        }

        /** The screen this route opens, when the registrar named one. */
        public Class<?> getTarget() {
            return target;
        }

        /** Returns whether the route was handled. */
        public boolean handle(Activity activity, RouteParams params) {
            return onRoute(activity, params);
        }

        public boolean onRoute(Activity activity, RouteParams params) {
            return false;
        }
    }

    /** A route handler under its other name. */
    public abstract static class Route extends RouteHandler {
        public Route() {
            super();
        }

        public Route(Class<?> target) {
            super(target);
        }
    }

    // ---- the one instance, under the names callers use ----

    public static Router getInstance() {
        installBuiltIn();
        return INSTANCE;
    }

    public static Router instance() {
        return getInstance();
    }

    public static Router get() {
        return getInstance();
    }

    public static Router getRouter() {
        return getInstance();
    }

    @SuppressWarnings("MethodNameSameAsClassName")
    public static Router Router() {
        return getInstance();
    }

    private static synchronized void installBuiltIn() {
        synchronized (Router.class) {
            if (builtInInstalled) {
                return;
            }
            builtInInstalled = true;
        }
        for (String name : BUILT_IN_MODULES) {
            Object module;
            try {
                module = Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (Throwable notInBuild) {
                continue;
            }
            if (module instanceof RouteModule) {
                try {
                    RouteModule.install((RouteModule) module);
                } catch (RuntimeException | LinkageError e) {
                    // one module that cannot register leaves the others' routes working
                    android.util.Log.e("Router", "route module " + name + " failed", e);
                }
            }
        }
    }

    // ---- registration ----

    public synchronized void register(String path, RouteHandler handler) {
        if (path != null && handler != null) {
            routes.put(normalizePath(path), handler);
        }
    }

    public void addRoute(String path, RouteHandler handler) {
        register(path, handler);
    }

    public void registerRoute(String path, RouteHandler handler) {
        register(path, handler);
    }

    /** Addresses starting with the scheme (e.g. "palfishoffline://") go to the handler as param url. */
    public synchronized void registerScheme(String scheme, RouteHandler handler) {
        if (scheme != null && handler != null) {
            schemes.put(scheme, handler);
        }
    }

    public synchronized boolean isRegistered(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (schemeHandler(url) != null) {
            return true;
        }
        if (isWebUrl(url)) {
            return routes.containsKey("/web");
        }
        return match(url, new HashMap<>()) != null;
    }

    // ---- the route each page was opened with (page class name -> route) ----

    public synchronized void recordRoute(Pair<String, ?> page) {
        if (page != null && page.first != null) {
            pageRoutes.put(page.first, page.second);
        }
    }

    public void record(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void addRoute(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void register(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void addRouteRecord(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void addPageParams(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void registerPage(Pair<String, ?> page) {
        recordRoute(page);
    }

    public void markRoute(Activity activity, String route) {
        if (activity != null) {
            recordRoute(new Pair<>(activity.getClass().getName(), route));
        }
    }

    public synchronized void addPageTitle(Pair<String, String> title) {
        if (title != null && title.first != null) {
            pageTitles.put(title.first, title.second);
        }
    }

    public synchronized String getPageTitle(String pageName) {
        return pageTitles.get(pageName);
    }

    // ---- opening, from an activity ----

    /** Opens the route (a path with query, a web address or a registered scheme). */
    public boolean route(Activity activity, String url) {
        return dispatch(activity, url, null);
    }

    public boolean route(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    public boolean routeWithParams(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    public boolean open(Activity activity, String url) {
        return dispatch(activity, url, null);
    }

    public boolean open(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    public boolean openWithParams(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    public boolean openUrl(Activity activity, String url) {
        return dispatch(activity, url, null);
    }

    public boolean openRoute(Activity activity, String url) {
        return dispatch(activity, url, null);
    }

    public boolean openPage(Activity activity, String url) {
        return dispatch(activity, url, null);
    }

    public boolean navigate(Context context, String url) {
        return dispatch(activityOf(context), url, null);
    }

    public boolean navigate(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    public boolean navigateWithParams(Context context, String url, RouteParams params) {
        return dispatch(activityOf(context), url, params);
    }

    // ---- opening, from what was clicked ----

    public static boolean open(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean open(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean open(Fragment fragment, String url) {
        return getInstance().dispatch(activityOf(fragment), url, null);
    }

    public static boolean open(Dialog dialog, String url) {
        return getInstance().dispatch(activityOf(dialog), url, null);
    }

    @SafeVarargs
    public static boolean open(Activity activity, String url, kotlin.Pair<String, ?>... params) {
        return getInstance().dispatch(activity, url, paramsOf(params));
    }

    @SafeVarargs
    public static boolean navigate(Activity activity, String url, kotlin.Pair<String, ?>... params) {
        return getInstance().dispatch(activity, url, paramsOf(params));
    }

    public static boolean openUrl(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean openUrl(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean openUrl(Fragment fragment, String url) {
        return getInstance().dispatch(activityOf(fragment), url, null);
    }

    public static boolean openUrlFrom(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean openUrlFrom(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean openUrlFrom(Fragment fragment, String url) {
        return getInstance().dispatch(activityOf(fragment), url, null);
    }

    public static boolean openRoute(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean openRoute(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean openRoute(Fragment fragment, String url) {
        return getInstance().dispatch(activityOf(fragment), url, null);
    }

    public static boolean route(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean route(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean route(Fragment fragment, String url) {
        return getInstance().dispatch(activityOf(fragment), url, null);
    }

    public static boolean openPage(Context context, String url) {
        return getInstance().dispatch(activityOf(context), url, null);
    }

    public static boolean openPage(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    public static boolean sendEventFromView(View view, String url) {
        return getInstance().dispatch(activityOf(view), url, null);
    }

    // ---- how a route is found ----

    private boolean dispatch(Activity activity, String url, RouteParams extra) {
        installBuiltIn();
        if (activity == null || url == null) {
            return false;
        }
        url = url.trim();
        if (url.isEmpty()) {
            return false;
        }
        RouteHandler handler;
        RouteParams params = new RouteParams();
        synchronized (this) {
            handler = schemeHandler(url);
            if (handler != null) {
                params.put("url", url);
            } else if (isWebUrl(url)) {
                handler = routes.get("/web");
                params.put("url", encode(url));
            } else {
                Map<String, Object> values = new LinkedHashMap<>();
                handler = match(url, values);
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        if (handler == null) {
            return false;
        }
        params.putAll(extra);
        params.setUrl(url);
        return handler.handle(activity, params);
    }

    private RouteHandler schemeHandler(String url) {
        for (Map.Entry<String, RouteHandler> entry : schemes.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static boolean isWebUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** Finds the handler of the url's path and puts its ":name" segments and its query into values. */
    private RouteHandler match(String url, Map<String, Object> values) {
        String path = url;
        String query = null;
        int hash = path.indexOf('#');
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        int q = path.indexOf('?');
        if (q >= 0) {
            query = path.substring(q + 1);
            path = path.substring(0, q);
        }
        path = normalizePath(path);
        RouteHandler handler = routes.get(path);
        if (handler == null) {
            String[] segments = split(path);
            for (Map.Entry<String, RouteHandler> entry : routes.entrySet()) {
                String[] pattern = split(entry.getKey());
                if (pattern.length != segments.length) {
                    continue;
                }
                Map<String, Object> found = new LinkedHashMap<>();
                boolean same = true;
                for (int i = 0; i < pattern.length && same; i++) {
                    if (pattern[i].startsWith(":")) {
                        found.put(pattern[i].substring(1), segments[i]);
                    } else {
                        same = pattern[i].equals(segments[i]);
                    }
                }
                if (same) {
                    handler = entry.getValue();
                    values.putAll(found);
                    break;
                }
            }
        }
        if (handler != null && query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                if (!values.containsKey(key)) {
                    values.put(key, value);
                }
            }
        }
        return handler;
    }

    private static String normalizePath(String path) {
        String p = path.trim();
        if (!p.startsWith("/") && !p.contains("://")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        return parts.toArray(new String[0]);
    }

    private static String encode(String url) {
        try {
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    private static RouteParams paramsOf(kotlin.Pair<String, ?>[] pairs) {
        RouteParams params = new RouteParams();
        if (pairs != null) {
            for (kotlin.Pair<String, ?> pair : pairs) {
                if (pair != null) {
                    params.put(pair.getFirst(), pair.getSecond());
                }
            }
        }
        return params;
    }

    private static Activity activityOf(Context context) {
        return com.alvevel.phonics.util.ContextUtil.getActivity(context);
    }

    private static Activity activityOf(View view) {
        return view == null ? null : activityOf(view.getContext());
    }

    private static Activity activityOf(Fragment fragment) {
        return fragment == null ? null : fragment.getActivity();
    }

    private static Activity activityOf(Dialog dialog) {
        if (dialog == null) {
            return null;
        }
        Activity owner = dialog.getOwnerActivity();
        return owner != null ? owner : activityOf(dialog.getContext());
    }
}
