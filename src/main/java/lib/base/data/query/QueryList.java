package lib.base.data.query;

import java.util.ArrayList;

import common.base.data.list.ItemList;
import core.base.data.list.MessageList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that is loaded page by page: {@link #refresh()} loads the first page again,
 * {@link #queryMore()} the next one while {@link #hasMore()}. A subclass fetches a page in
 * {@link #requestData()}, puts the items into {@link #items}, sets {@link #mHasMore} and calls
 * {@link #notifyQueryFinish(boolean, String)}; the list-update listeners redraw and every
 * registered query callback hears (success, whether it was the first page, message).
 */
public abstract class QueryList<T> extends ItemList<T> {

    /** The loaded items, all pages in order ({@link #items} under its other name). */
    protected final ArrayList<T> mItems = items;
    /** The same list under its other name (read by reflection). */
    @SuppressWarnings("unused")
    private final ArrayList<T> e = items;

    protected boolean mHasMore;
    protected boolean mQuerying;
    /** Whether the query in progress (or the last one) loads the first page. */
    protected boolean mFirstPage = true;

    private final CopyOnWriteArrayList<ShellPaperDetailCallback> callbacks = new CopyOnWriteArrayList<>();
    /** The one callback set with setListener/setCallback; a new one replaces it. */
    private volatile ShellPaperDetailCallback listener;

    /** Fetches the next page (the first one when {@link #isFirstPage()}). */
    protected abstract void requestData();

    public void refresh() {
        mFirstPage = true;
        mQuerying = true;
        requestData();
    }

    public void queryMore() {
        if (mQuerying || !mHasMore) {
            return;
        }
        mFirstPage = false;
        mQuerying = true;
        requestData();
    }

    public void loadMore() {
        queryMore();
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    public boolean isQuerying() {
        return mQuerying;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /** Called by the subclass when a page query has finished (its items are in place). */
    protected void notifyQueryFinish(boolean success, String message) {
        mQuerying = false;
        if (success) {
            notifyListUpdate();
        }
        boolean firstPage = mFirstPage;
        ArrayList<ShellPaperDetailCallback> all = new ArrayList<>(callbacks);
        ShellPaperDetailCallback single = listener;
        if (single != null && !all.contains(single)) {
            all.add(single);
        }
        for (ShellPaperDetailCallback callback : all) {
            callback.onQueryFinish(success, firstPage, message);
            callback.onQueryFinished(success, firstPage, message);
            callback.onRefreshResult(success, firstPage, message);
            callback.onResult(success, firstPage, message);
            callback.onDataChanged(success, firstPage, message);
            callback.onDataUpdated(success, firstPage, message);
            callback.onDataLoaded(success, firstPage, message);
            callback.onLoadFinished(success, firstPage, message);
            callback.onLoadResult(success, firstPage, message);
        }
    }

    // ---- the items ----

    public void clear() {
        items.clear();
        mHasMore = false;
        mFirstPage = true;
        notifyListUpdate();
    }

    // ---- the callbacks, under the names callers use ----

    /** A message-list listener hears every update of this list. */
    public void addListener(MessageList.Listener listener) {
        registerOnListUpdateListener(listener);
    }

    public void removeListener(MessageList.Listener listener) {
        unregisterOnListUpdateListener(listener);
    }

    /** A list-update listener that is also a query callback hears the query results too. */
    @Override
    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        super.registerOnListUpdateListener(listener);
        if (listener instanceof ShellPaperDetailCallback) {
            registerQueryListener((ShellPaperDetailCallback) listener);
        }
    }

    @Override
    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        super.unregisterOnListUpdateListener(listener);
        if (listener instanceof ShellPaperDetailCallback) {
            unregisterQueryListener((ShellPaperDetailCallback) listener);
        }
    }

    public void registerQueryListener(ShellPaperDetailCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void addQueryListener(ShellPaperDetailCallback callback) {
        registerQueryListener(callback);
    }

    public void registerCallback(ShellPaperDetailCallback callback) {
        registerQueryListener(callback);
    }

    public void registerLoadCallback(ShellPaperDetailCallback callback) {
        registerQueryListener(callback);
    }

    public void registerOnQueryFinishListener(ShellPaperDetailCallback callback) {
        registerQueryListener(callback);
    }

    public void setListener(ShellPaperDetailCallback callback) {
        listener = callback;
    }

    public void setCallback(ShellPaperDetailCallback callback) {
        listener = callback;
    }

    /** The same for a Kotlin function (success, firstPage, message). */
    public void setCallback(final kotlin.jvm.functions.Function3<? super Boolean, ? super Boolean, ? super String, kotlin.Unit> callback) {
        listener = callback == null ? null : new ShellPaperDetailCallback() {
            @Override
            public void onQueryFinish(boolean success, boolean firstPage, String message) {
                callback.invoke(success, firstPage, message);
            }
        };
    }

    /** Drops the query callbacks and update listeners (the screen that showed the list is gone). */
    @Override
    public void release() {
        super.release();
        callbacks.clear();
        listener = null;
    }

    public void unregisterQueryListener(ShellPaperDetailCallback callback) {
        callbacks.remove(callback);
    }

    public void removeQueryListener(ShellPaperDetailCallback callback) {
        callbacks.remove(callback);
    }

    public void unregisterCallback(ShellPaperDetailCallback callback) {
        callbacks.remove(callback);
    }

    public void unregisterOnQueryFinishListener(ShellPaperDetailCallback callback) {
        callbacks.remove(callback);
    }
}
