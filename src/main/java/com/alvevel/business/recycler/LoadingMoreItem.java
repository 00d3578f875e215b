/*
 * A footer list item that remembers a loading state (loading, failed, empty or no more) plus a
 * visibility and an error click listener, and pushes them to whichever footer view it is bound to.
 * The show* methods and setVisible update the stored value and also the bound view if there is
 * one. bindView replays everything stored onto the view, so a recycled view shows the item's last
 * state.
 */
package com.alvevel.business.recycler;

import android.view.View;

public class LoadingMoreItem<T extends LoadingMoreView> extends RecyclerItem<T> {
    /**
     * Starts as loading; it is kept so that a newly bound view can be brought to the same state.
     */
    private String status = STATUS_ON_LOADING;

    private LoadingMoreView loadingView;
    /**
     * Defaults to 0, which equals View.VISIBLE, until setVisible is called.
     */
    private int visibility;
    private View.OnClickListener errorClickListener;


    private static final String STATUS_ON_LOADING    = "STATUS_ON_LOADING";
    private static final String STATUS_LOADING_FAIL  = "STATUS_LOADING_FAIL";
    private static final String STATUS_LOAD_DATA_EMPTY = "STATUS_LOAD_DATA_EMPTY";
    private static final String STATUS_LOAD_NO_MORE = "STATUS_LOAD_NO_MORE";

    LoadingMoreItem(Class<T> viewClass, int type) {
        super(viewClass, type);
    }

    /**
     * Maps the status first to a code and then to a show method, for example STATUS_LOAD_NO_MORE
     * gives 2, which calls showNoMore. Any other string gives -1 and leaves the view as it is.
     */
    private void applyStatus() {
        int opt;
        switch (status) {
            case STATUS_ON_LOADING:
                opt = 0;
                break;

            case STATUS_LOADING_FAIL:
                opt = 1;
                break;

            case STATUS_LOAD_DATA_EMPTY:
                opt = 3;
                break;

            case STATUS_LOAD_NO_MORE:
                opt = 2;
                break;

            default:
                opt = -1;
        }

        switch (opt) {
            case 0:
                showLoading();
                break;

            case 1:
                showLoadingFailed();
                break;

            case 2:
                showNoMore();
                break;

            case 3:
                showEmpty();
                break;
        }
    }

    @Override
    public void bindView(LoadingMoreView view, int index, int type) {
        // The view is stored before applyStatus runs, so the show method it calls reaches this
        // view and not a previous one.
        loadingView = view;
        applyStatus();
        loadingView.setVisibility(visibility);
        loadingView.setErrorClickListener(errorClickListener);
    }

    public boolean isLoadingFailed() {
        return status == STATUS_LOADING_FAIL;
    }

    public void showEmpty() {
        status = STATUS_LOAD_DATA_EMPTY;
        if (null != loadingView) {
            loadingView.showEmpty();
        }
    }

    public void showLoadingFailed() {
        status = STATUS_LOADING_FAIL;
        if (null != loadingView) {
            loadingView.showError();
        }
    }

    public void showNoMore() {
        status = STATUS_LOAD_NO_MORE;
        if (null != loadingView) {
            loadingView.showNoMore();
        }
    }

    public void showLoading() {
        status = STATUS_ON_LOADING;
        if (null != loadingView) {
            loadingView.showLoading();
        }
    }

    /**
     * Only stored here; the view receives the listener at the next bindView.
     */
    public void setErrorClickListener(View.OnClickListener listener) {
        this.errorClickListener = listener;
    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE instead of INVISIBLE, so a hidden footer takes no space in the list.
        visibility = visible ? View.VISIBLE : View.GONE;
        if (null != loadingView) {
            loadingView.setVisibility(visibility);
        }
    }
}
