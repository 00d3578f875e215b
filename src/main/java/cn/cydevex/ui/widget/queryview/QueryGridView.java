package cn.cydevex.ui.widget.queryview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import app.base.data.list.BaseList;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshGridView;

/**
 * A pull-to-refresh grid that shows a paged list through an adapter: pull down reloads it, pull
 * up (or, when on, reaching the last row) loads the next page.
 */
public class QueryGridView extends PullToRefreshGridView implements QueryBinder.Host {

    private final QueryBinder<HeaderGridView> binder;

    public QueryGridView(Context context) {
        this(context, null);
    }

    public QueryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binder = new QueryBinder<>(this, this);
    }

    public void setLoaderAdapter(BaseList<?> list, ListAdapter adapter) {
        binder.bind(list, adapter);
    }

    public void bindQuery(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    public void init(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    public void setListAndAdapter(BaseList<?> list, ListAdapter adapter) {
        setLoaderAdapter(list, adapter);
    }

    /** Loads the first page, with the loading spinner. */
    public void prepare() {
        binder.refreshWithLoading();
    }

    public void setup() {
        prepare();
    }

    public void startLoading() {
        prepare();
    }

    /** Shows the refresh header and reloads, as a pull would. */
    public void startRefresh() {
        setRefreshing();
    }

    public void refresh() {
        binder.refresh();
    }

    public void refreshWithLoading() {
        binder.refreshWithLoading();
    }

    public void setLoadMoreOnLastItemVisible(boolean on) {
        binder.setLoadMoreOnLastItemVisible(on);
    }

    @Override
    public void onRefreshStart() {
    }

    @Override
    public void onRefreshEnd() {
    }
}
