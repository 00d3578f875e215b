/*
 * Declares the callbacks for web page events that an implementation receives. Seven of its eleven
 * methods take a nullable RouteParams and a nullable WebUtils2.Callback, so an implementation has
 * to cope with either argument being null. The remaining four take no arguments.
 */
package cn.cydevex.web.listener;

import cn.cydevex.web.WebUtils2;

import app.core.route.RouteParams;

import org.jetbrains.annotations.Nullable;

public interface WebEventListener {
    void onPageClosed();

    void onPageError(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onPageResume();

    void onPageStarted(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onPageSwitched(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onProgressChanged(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onReload();

    void onResourceLoaded(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onTitleChanged(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void onUrlChanged(@Nullable RouteParams routeParams, @Nullable WebUtils2.Callback callback);

    void release();
}
