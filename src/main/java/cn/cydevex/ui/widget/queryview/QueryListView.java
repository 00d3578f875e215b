package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.base.data.list.BaseList;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshListView;
import common.base.adapter.BaseListAdapter;
import lib.base.data.query.QueryList;

/**
 * A pull-to-refresh list that shows a paged list through an adapter: pull down reloads it, pull
 * up (or, when on, reaching the last row) loads the next page.
 */
public class QueryListView extends PullToRefreshListView implements QueryBinder.Host {

    private final QueryBinder<ListView> binder;
    private TextView emptyView;

    public QueryListView(Context context) {
        this(context, null);
    }

    public QueryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binder = new QueryBinder<>(this, this);
    }

    /** Shows the list through the adapter; the list's queries drive the refresh state. */
    public void setLoaderAdapter(BaseList<?> list, ListAdapter adapter) {
        binder.bind(list, adapter);
        onAdapterChanged(list instanceof QueryList ? (QueryList<?>) list : null,
                adapter instanceof BaseListAdapter ? (BaseListAdapter<?>) adapter : null);
    }

    public void bindQueryList(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    public void bindAdapter(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    public void bind(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    public void init(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    /** Loads the first page, with the loading spinner. */
    public void prepare() {
        binder.refreshWithLoading();
    }

    public void setup() {
        prepare();
    }

    public void prepareList() {
        prepare();
    }

    /** Takes the adapter off, so that header rows can be added before the adapter is set. */
    public void prepareForHeader() {
        getRefreshableView().setAdapter(null);
    }

    public void refresh() {
        binder.refresh();
    }

    public void refreshWithLoading() {
        binder.refreshWithLoading();
    }

    public void showLoading() {
        binder.showLoading();
    }

    /** Empties the shown list. */
    public void clear() {
        binder.clear();
    }

    /** Back to the first row, and the first page reloaded. */
    public void resetToTop() {
        getRefreshableView().setSelection(0);
        refresh();
    }

    public void setLoadMoreOnLastItemVisible(boolean on) {
        binder.setLoadMoreOnLastItemVisible(on);
    }

    /** Shows the empty-list notice over the list. */
    public void onListEmpty() {
        if (emptyView == null) {
            ViewGroup parent = (ViewGroup) getRefreshableView().getParent();
            emptyView = new TextView(getContext());
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(com.alvevel.phonics.R.string.query_list_empty);
            parent.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    public void onListNotEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /** The list and adapter changed. */
    protected void onAdapterChanged(QueryList<?> list, BaseListAdapter<?> adapter) {
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshEnd() {
    }
}
