package com.obvalia.router;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

/**
 * The app's router under the name the click handlers and web registrars use: every call goes to
 * the one Router, so a path registered here ("/web", "palfishoffline://") is the one Router opens,
 * and a route opened here finds what the registrars registered there.
 */
public final class ClickRouter {

    /** A route handler; it is a Router.RouteHandler. */
    public abstract static class RouteHandler extends Router.RouteHandler {
        public RouteHandler() {
            super();
        }

        public RouteHandler(Class<?> target) {
            super(target);
        }
    }

    private static final ClickRouter INSTANCE = new ClickRouter();

    private ClickRouter() {
    }

    public static ClickRouter getInstance() {
        return INSTANCE;
    }

    public static ClickRouter instance() {
        return INSTANCE;
    }

    private static Router router() {
        return Router.getInstance();
    }

    // ---- registration ----

    public void registerPath(String path, Router.RouteHandler handler) {
        router().register(path, handler);
    }

    public void registerScheme(String scheme, Router.RouteHandler handler) {
        router().registerScheme(scheme, handler);
    }

    /** Records the route a page (class name) was opened with. */
    public void recordPage(Pair<String, ?> page) {
        router().recordRoute(page);
    }

    public void register(Pair<String, ?> page) {
        router().recordRoute(page);
    }

    // ---- opening ----

    public boolean route(Activity activity, String url) {
        return router().route(activity, url);
    }

    public boolean route(Context context, String url, RouteParams params) {
        return router().route(context, url, params);
    }

    public boolean open(Activity activity, String url) {
        return router().open(activity, url);
    }

    public boolean openRoute(Activity activity, String url) {
        return router().openRoute(activity, url);
    }

    /** Opens the url from whatever the click came from (its activity). */
    public static boolean route(View view, String url) {
        return Router.open(view, url);
    }

    public static boolean route(Dialog dialog, String url) {
        return Router.open(dialog, url);
    }

    public static boolean route(Fragment fragment, String url) {
        return Router.open(fragment, url);
    }
}
