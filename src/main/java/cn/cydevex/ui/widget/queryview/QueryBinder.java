package cn.cydevex.ui.widget.queryview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import app.base.data.list.BaseList;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import lib.base.data.query.QueryList;

/**
 * Binds a paged list (its loader) and an adapter to a pull-to-refresh list or grid: pulling down
 * reloads the first page, pulling up (or reaching the last row, when on) loads the next one, and
 * each finished query ends the refresh and sets whether more can be pulled.
 */
class QueryBinder<V extends AbsListView> implements BaseList.ShellPaperDetailCallback {

    interface Host {
        void onRefreshStart();

        void onRefreshEnd();
    }

    private final PullToRefreshAdapterViewBase<V> view;
    private final Host host;
    private BaseList<?> list;
    private boolean loadMoreOnLastItemVisible;
    private View loadingView;

    QueryBinder(PullToRefreshAdapterViewBase<V> view, Host host) {
        this.view = view;
        this.host = host;
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<V>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
                queryMore();
            }
        });
        view.setOnLastItemVisibleListener(() -> {
            if (loadMoreOnLastItemVisible) {
                queryMore();
            }
        });
    }

    BaseList<?> getList() {
        return list;
    }

    void bind(BaseList<?> list, ListAdapter adapter) {
        if (this.list instanceof QueryList) {
            ((QueryList<?>) this.list).unregisterQueryListener(this);
        }
        this.list = list;
        if (list instanceof QueryList) {
            ((QueryList<?>) list).registerQueryListener(this);
        }
        view.getRefreshableView().setAdapter(adapter);
    }

    void setLoadMoreOnLastItemVisible(boolean on) {
        loadMoreOnLastItemVisible = on;
    }

    void refresh() {
        if (list != null) {
            host.onRefreshStart();
            list.refresh();
        }
        if (!(list instanceof QueryList)) {
            hideLoading();
            view.onRefreshComplete();
            if (list != null) {
                host.onRefreshEnd();
            }
        }
    }

    void refreshWithLoading() {
        showLoading();
        refresh();
    }

    void queryMore() {
        if (list instanceof QueryList) {
            ((QueryList<?>) list).queryMore();
        } else {
            view.onRefreshComplete();
        }
    }

    void clear() {
        if (list instanceof QueryList) {
            ((QueryList<?>) list).clear();
        }
    }

    /** A spinner over the list until the next query ends. */
    void showLoading() {
        ViewGroup parent = (ViewGroup) view.getRefreshableView().getParent();
        if (loadingView == null && parent instanceof FrameLayout) {
            loadingView = new ProgressBar(view.getContext());
            parent.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryFinish(boolean success, boolean firstPage, String message) {
        hideLoading();
        view.onRefreshComplete();
        if (list instanceof QueryList) {
            boolean more = ((QueryList<?>) list).hasMore();
            PullToRefreshBase.Mode mode = view.getMode();
            if (more && mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                view.setMode(PullToRefreshBase.Mode.BOTH);
            } else if (!more && mode == PullToRefreshBase.Mode.BOTH) {
                view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        host.onRefreshEnd();
    }
}
