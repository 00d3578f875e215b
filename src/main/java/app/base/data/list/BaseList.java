package app.base.data.list;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The root of the app's data lists (sessions, paged queries, banner sources) that the list
 * adapters show. A list answers its size and items under the names its users call (size/get,
 * itemCount/itemAt, getItemCount/getItem); a subclass overrides one pair and the others follow.
 * By default the items are those in {@link #items}. Whoever changes the items calls
 * {@link #notifyListUpdate()} (or notifyDataSetChanged), and every registered
 * {@link OnListUpdateListener} hears it.
 */
public abstract class BaseList<T> {

    /** Hears that the list's items changed. */
    public interface OnListUpdateListener {
        default void onListUpdate() {
        }

        default void onDataRefresh() {
        }
    }

    /**
     * Hears when a page query of the list finishes: (success, whether the first page was loaded,
     * message). Each method is one name the listeners use for it; a listener overrides the one it
     * uses, and all of them are called.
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

    /** The items, unless a subclass keeps its own and overrides the accessors. */
    protected final ArrayList<T> items = new ArrayList<>();

    private final CopyOnWriteArrayList<OnListUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    // ---- size and items, under each name ----

    public int size() {
        return items.size();
    }

    public T get(int index) {
        return items.get(index);
    }

    public int itemCount() {
        return size();
    }

    /** The item at index, or null outside 0 until itemCount. */
    public T itemAt(int index) {
        return index >= 0 && index < itemCount() ? get(index) : null;
    }

    public int getItemCount() {
        return itemCount();
    }

    public T getItem(int index) {
        return itemAt(index);
    }

    public int getCount() {
        return itemCount();
    }

    public boolean isEmpty() {
        return itemCount() == 0;
    }

    /** Reloads the list; a plain list has nothing to reload and only tells its listeners. */
    public void refresh() {
        notifyListUpdate();
    }

    // ---- update listeners ----

    public void registerOnListUpdateListener(OnListUpdateListener listener) {
        if (listener != null && !updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public void unregisterOnListUpdateListener(OnListUpdateListener listener) {
        updateListeners.remove(listener);
    }

    /** Stops telling anyone of updates (the screen that showed the list is gone). */
    public void release() {
        updateListeners.clear();
    }

    public void notifyListUpdate() {
        for (OnListUpdateListener listener : updateListeners) {
            listener.onListUpdate();
            listener.onDataRefresh();
        }
    }

    public void notifyDataSetChanged() {
        notifyListUpdate();
    }
}
