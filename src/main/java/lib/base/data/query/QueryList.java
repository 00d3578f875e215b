package lib.base.data.query;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that is loaded page by page: {@link #refresh()} loads the first page again,
 * {@link #queryMore()} the next one while {@link #hasMore()}. A subclass fetches a page in
 * {@link #requestData()}, puts the items into {@link #mItems}, sets {@link #mHasMore} and calls
 * {@link #notifyQueryFinish(boolean, String)}; every registered callback then hears
 * (success, whether it was the first page, message).
 */
public abstract class QueryList<T> {

    /**
     * Hears when a page query finishes: (success, whether the first page was loaded, message).
     * Each method is one name the listeners use for it; a listener overrides the one it uses.
     */
    public interface ShellPaperDetailCallback {
        default void onQueryFinish(boolean success, boolean firstPage, String message) {
        }

        default void onQueryFinished(boolean success, boolean firstPage, String message) {
        }

        default void onRefreshResult(boolean success, boolean firstPage, String message) {
        }

        default void onResult(boolean success, boolean firstPage, String message) {
        }

        default void onDataChanged(boolean success, boolean firstPage, String message) {
        }

        default void onDataUpdated(boolean success, boolean firstPage, String message) {
        }

        default void onDataLoaded(boolean success, boolean firstPage, String message) {
        }

        default void onLoadFinished(boolean success, boolean firstPage, String message) {
        }

        default void onLoadResult(boolean success, boolean firstPage, String message) {
        }
    }

    /** A query callback under its other name. */
    public interface OnQueryFinishListener extends ShellPaperDetailCallback {
    }

    /** The loaded items, all pages in order. */
    protected final ArrayList<T> mItems = new ArrayList<>();
    /** The same list under its other name (read by reflection). */
    @SuppressWarnings("unused")
    private final ArrayList<T> e = mItems;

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

    /** Called by the subclass when a page query has finished. */
    protected void notifyQueryFinish(boolean success, String message) {
        mQuerying = false;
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

    public int itemCount() {
        return mItems.size();
    }

    public int getCount() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    public T itemAt(int index) {
        return index >= 0 && index < mItems.size() ? mItems.get(index) : null;
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    public void clear() {
        mItems.clear();
        mHasMore = false;
        mFirstPage = true;
    }

    // ---- the callbacks, under the names callers use ----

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
