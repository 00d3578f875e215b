/*
 * A web view that links an embedded page to native code through the "MWT" bridge. The page calls
 * the registered actions to pull book data, report page changes and resource readiness, and ask
 * for downloads. The page also registers callbacks that the public notify methods and the
 * pause/resume overrides later invoke to push events back to it. Book state passed to
 * notifyBookInfoChanged is kept in fields, so it can be pushed at once and also returned to a
 * later getBookInfo request. Native code receives page events through the single PageListener set
 * by setCallback.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.cydevex.web.WebUtils2;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.ResourceManager;

import com.tencent.smtt.sdk.WebSettings;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.utils.Logger;

import app.core.route.RouteParams;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class ClickListenerWebView extends BaseWebView {
    /**
     * Last list passed to notifyBookInfoChanged. It is null until then, and getBookInfo sends no
     * reply while it is null.
     */
    private List<PageItem> pageItems;

    /**
     * All three constructors do the same setup after super: they register the bridge actions and
     * then adjust file-URL access settings.
     */
    public ClickListenerWebView(Context context) {
        super(context);
        this.registerHandlers();
        this.setAllowFileAccessFromFileURLs(true);
    }

    public ClickListenerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.registerHandlers();
        this.setAllowFileAccessFromFileURLs(true);
    }

    public ClickListenerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.registerHandlers();
        this.setAllowFileAccessFromFileURLs(true);
    }

    // Registers the "MWT" bridge actions the page script calls; some only store the callback for later notifications.
    private void registerHandlers() {
        // This is the pull path for book data. Its reply holds the same fields that
        // notifyBookInfoChanged pushes, but it is built from the stored fields.
        this.invokeNativeAction("MWT", "getBookInfo", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, final WebUtils2.JsCallback callback) {
                params.getString("bookid");
                // With no list stored yet, the callback is never invoked, so the page gets book
                // data only once notifyBookInfoChanged pushes it through bookInfoCallback.
                if (ClickListenerWebView.this.pageItems != null) {
                    RouteParams responseParams = new RouteParams();
                    JSONArray array = new JSONArray();
                    // Each item is serialized by its own toJson in list order. pageCount is the
                    // list size, so three items give an "items" array of three and pageCount 3.
                    Iterator iterator = ClickListenerWebView.this.pageItems.iterator();

                    while(iterator.hasNext()) {
                        PageItem item = (PageItem)iterator.next();
                        array.put(item.toJson());
                    }

                    responseParams.put("items", array);
                    responseParams.put("pageCount", ClickListenerWebView.this.pageItems.size());
                    // These values come from the last notifyBookInfoChanged call. The booleans
                    // stay false until that call.
                    responseParams.put("isFirst", ClickListenerWebView.this.isFirst);
                    responseParams.put("hadExceeded", ClickListenerWebView.this.hadExceeded);
                    responseParams.put("bookName", ClickListenerWebView.this.bookName);
                    Logger.log("mwt==1getBookInfo:" + responseParams.toString());
                    callback.invoke(responseParams);
                }

                return true;
            }
        });
        // The callback-storing actions keep only the latest callback. A second registration
        // replaces the first, and only the replacement receives later notifications.
        this.invokeNativeAction("MWT", "onAudioStart", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.audioStartCallback = callback;
                return true;
            }
        });
        this.invokeNativeAction("MWT", "onAudioEnded", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.audioEndedCallback = callback;
                return true;
            }
        });
        this.invokeNativeAction("MWT", "pageResourceReady", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                Logger.log("mwt==pageResourceReady");
                // The flag is set before the listener runs, so isResourceReady already returns
                // true inside onResourceReady.
                ClickListenerWebView.this.resourceReady = true;
                if (ClickListenerWebView.this.listener != null) {
                    ClickListenerWebView.this.listener.onResourceReady();
                }

                // The page is answered with an empty payload only after the native listener has
                // run.
                callback.invoke(null);
                return true;
            }
        });
        // Reports the page the script has switched to. With null params the listener is skipped,
        // but the script still gets its empty reply.
        this.invokeNativeAction("MWT", "setPage", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                if (params != null) {
                    long pageid = params.getLong("pageid");
                    params.getString("setType");
                    Logger.log("mwt==setPage:" + pageid);
                    if (ClickListenerWebView.this.listener != null) {
                        ClickListenerWebView.this.listener.onPageSet(pageid);
                    }
                }

                callback.invoke(null);
                return true;
            }
        });
        this.invokeNativeAction("MWT", "onBookInfoChanged", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.bookInfoCallback = callback;
                return true;
            }
        });
        this.invokeNativeAction("MWT", "onSetPage", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.setPageCallback = callback;
                return true;
            }
        });
        this.invokeNativeAction("MWT", "downloadResource", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, final WebUtils2.JsCallback callback) {
                // With null params, or an empty or null url below, the action returns without ever
                // invoking the callback.
                if (params == null) {
                    return true;
                } else {
                    String url = params.getString("url");
                    params.getInt("type");
                    if (!TextUtils.isEmpty(url)) {
                        // The reply comes from the download listener rather than this handler.
                        // Failure sends "code" and "msg", success sends "url" and "localUrl".
                        // Exactly one of these is expected per request.
                        ResourceManager.getInstance().downloadResource(url, new ResourceManager.DownloadListener2() {
                            @Override
                            public void onFail(String url, int code, String message) {
                                RouteParams responseParams = new RouteParams();
                                responseParams.put("code", code);
                                responseParams.put("msg", message);
                                Logger.log("mwt==downloadResource::onFail:" + responseParams.toString());
                                callback.invoke(responseParams);
                            }

                            @Override
                            public void onSuccess(boolean isNetReady, String url, String localUrl) {
                                RouteParams responseParams = new RouteParams();
                                responseParams.put("url", url);
                                responseParams.put("localUrl", localUrl);
                                Logger.log("mwt==downloadResource::onSuccess:" + responseParams.toString() + " " + isNetReady);
                                callback.invoke(responseParams);
                            }
                        });
                    }
                    // This returns true whether or not a download was started.
                    return true;
                }
            }
        });
        this.invokeNativeAction("MWT", "onResume", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.resumeCallback = callback;
                return true;
            }
        });
        this.invokeNativeAction("MWT", "onPause", new WebUtils2.JsHandler() {
            @Override
            public boolean handle(RouteParams params, WebUtils2.JsCallback callback) {
                ClickListenerWebView.this.pauseCallback = callback;
                return true;
            }
        });
    }

    /**
     * Universal access from file URLs is always turned off. Only file-to-file access follows the
     * argument, which each constructor passes as true.
     */
    private void setAllowFileAccessFromFileURLs(boolean allow) {
        WebSettings wSettings = this.getSettings();
        wSettings.setAllowUniversalAccessFromFileURLs(false);
        wSettings.setAllowFileAccessFromFileURLs(allow);
    }
    /**
     * These callbacks are stored by the page's on* actions and stay null until it registers them.
     * While one is null, its notify method or override does nothing.
     */
    private WebUtils2.JsCallback audioEndedCallback;
    private WebUtils2.JsCallback audioStartCallback;
    private WebUtils2.JsCallback pauseCallback;
    private WebUtils2.JsCallback resumeCallback;
    private WebUtils2.JsCallback bookInfoCallback;
    private WebUtils2.JsCallback setPageCallback;
    /**
     * This book state is written by notifyBookInfoChanged and read back by the getBookInfo action.
     */
    private boolean isFirst;
    private boolean hadExceeded;
    private String bookName;
    /**
     * Only the pageResourceReady action assigns this field. Nothing in this class sets it back to
     * false.
     */
    private boolean resourceReady;

    /**
     * Tells the page that audio for page pid finished, sending the page id and the URL that was
     * playing.
     */
    public void notifyAudioEnded(long pid, String playingUrl) {
        if (this.audioEndedCallback != null) {
            RouteParams params = new RouteParams();
            params.put("pageid", pid);
            params.put("url", playingUrl);
            Logger.log("mwt==audioEnded:" + pid + "  " + playingUrl);
            this.audioEndedCallback.invoke(params);
        }

    }

    /**
     * This is the start counterpart of notifyAudioEnded and sends the same two fields.
     */
    public void notifyAudioStart(long pid, String playingUrl) {
        if (this.audioStartCallback != null) {
            RouteParams params = new RouteParams();
            params.put("pageid", pid);
            params.put("url", playingUrl);
            Logger.log("mwt==audioStart:" + pid + ", " + playingUrl);
            this.audioStartCallback.invoke(params);
        }

    }

    /**
     * Returns true once the page has reported pageResourceReady.
     */
    public boolean isResourceReady() {
        return this.resourceReady;
    }

    /**
     * Pushes a native page change, sending the new page id and the previous one, for example
     * pageid 5 with lastPageid 4.
     */
    public void notifySetPage(long pid, long lastPid) {
        if (this.setPageCallback != null) {
            RouteParams params = new RouteParams();
            params.put("pageid", pid);
            params.put("lastPageid", lastPid);
            Logger.log("mwt==onSetPage:" + pid + " ," + lastPid);
            this.setPageCallback.invoke(params);
        }

    }

    public void notifyBookInfoChanged(List<PageItem> pageItems, final String bookName, boolean isFirst, boolean hadExceeded) {
        // The fields are stored before the callback check, so the state is kept even when nothing
        // is pushed now and can still be pulled later by getBookInfo. A null list is stored too,
        // and after that getBookInfo stops replying.
        this.pageItems = pageItems;
        this.isFirst = isFirst;
        this.hadExceeded = hadExceeded;
        this.bookName = bookName;
        // A push needs both a registered callback and a non-null list.
        if (this.bookInfoCallback != null && pageItems != null) {
            RouteParams params = new RouteParams();
            JSONArray array = new JSONArray();
            Iterator iterator = this.pageItems.iterator();

            while(iterator.hasNext()) {
                PageItem item = (PageItem)iterator.next();
                array.put(item.toJson());
            }

            params.put("items", array);
            params.put("pageCount", this.pageItems.size());
            // The parameters are used here. They hold the same values that were just copied into
            // the fields.
            params.put("isFirst", isFirst);
            params.put("hadExceeded", hadExceeded);
            params.put("bookName", bookName);
            Logger.log("mwt==2getBookInfo:" + params.toString());
            this.bookInfoCallback.invoke(params);
        }

    }

    /**
     * Only one listener is held, and each call replaces it. Passing null silences onResourceReady
     * and onPageSet.
     */
    public void setCallback(ClickListenerWebView.PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void pauseWebView(boolean triggerDestroy) {
        // The base pause runs first, then the page is notified with a null payload.
        super.pauseWebView(triggerDestroy);
        if (this.pauseCallback != null) {
            Logger.log("mwt==onPause params==null");
            this.pauseCallback.invoke(null);
        }

    }

    @Override
    public void resumeWebView() {
        // The base resume runs first, then the page's resume callback gets a null payload.
        super.resumeWebView();
        if (this.resumeCallback != null) {
            Logger.log("mwt==onResume params==null");
            this.resumeCallback.invoke(null);
        }

    }
    private ClickListenerWebView.PageListener listener;

    /**
     * Both methods are called from bridge handlers when the page reports that resources are ready
     * or sets a page.
     */
    public interface PageListener {
        void onResourceReady();

        void onPageSet(long pageId);
    }
}
