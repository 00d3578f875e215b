/*
 * Shows a paged three-column grid of products with a DalteNixExplainView header block above it,
 * and that header holds its own small grid. The activity listens to the header. When the header's
 * data loads, the main grid's view adapter is notified, and when a book is opened from the header,
 * the main list reloads. initViews uses the ProductListAdapter made in initData, so initData must
 * run first.
 */
package com.alvevel.reading.product.ui.list;

import android.view.View;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.reading.R;
import com.obvalia.utils.AppUtils;

import app.book.product.lock.list.ProductListAdapter;

public class DalteNixExplainActivityPh extends PhBaseActivity implements DalteNixExplainView.OnBookOpenedListener,
        DalteNixExplainView.OnDataChangedListener {

    private QueryGridView gridView;
    private ProductListAdapter adapter;
    private DalteNixExplainView explainView;
    private DalteNixGridAdapter simpleAdapter;

    @Override
    public void onDataChanged() {
        // simpleAdapter is created only at the end of initViews, so a header load that finishes
        // earlier is ignored here.
        if (simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBookOpened() {
        // Opening a book from the header can change lock states, so the main list is fetched
        // again.
        adapter.refresh();
    }

    @Override
    protected void getViews() {
        gridView = (QueryGridView) this.findViewById(R.id.pbExplainGridView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_picture_book_explain;
    }

    @Override
    protected boolean initData() {
        adapter = new ProductListAdapter(1);
        return true;
    }

    @Override
    protected void initViews() {

        PhNavigationBar navigationBar = (PhNavigationBar) this.findViewById(R.id.navigationbar);
        navigationBar.getBackView().setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                finish();
            }
        });

        // Header, padding and column settings go to the HeaderGridView inside the QueryGridView.
        HeaderGridView listView = (HeaderGridView) gridView.getRefreshableView();

        explainView = new DalteNixExplainView(this, listView);
        explainView.setBookOpenedListener(this);
        explainView.setDataChangedListener(this);

        // The same 10dp side padding and horizontal spacing are passed to DalteNixGridAdapter, so
        // its cell width matches the grid's real layout.
        int sidePadding = AppUtils.dpToPx(10.0f, this);
        int horizontalSpacing = AppUtils.dpToPx(10.0f, this);
        int verticalSpacing = AppUtils.dpToPx(10.0f, this);

        listView.setPadding(sidePadding, 0, sidePadding, 0);
        listView.setNumColumns(3);
        listView.setHorizontalSpacing(horizontalSpacing);
        listView.setVerticalSpacing(verticalSpacing);

        // Clipping is off on both views, so children may draw into the padding and past their
        // bounds.
        listView.setClipToPadding(false);
        listView.setClipChildren(false);
        gridView.setClipToPadding(false);
        gridView.setClipChildren(false);

        listView.addHeaderView(explainView.getRootView());

        simpleAdapter = new DalteNixGridAdapter(this, adapter,
                3, horizontalSpacing, sidePadding);
        // The QueryGridView takes the data source and the view adapter; prepare and refresh load
        // the first page, and later pages load when the last item becomes visible.
        gridView.setLoaderAdapter(adapter, simpleAdapter);
        gridView.setLoadMoreOnLastItemVisible(true);
        gridView.prepare();
        adapter.refresh();
    }

    @Override
    protected void registerListeners() {

    }
}
