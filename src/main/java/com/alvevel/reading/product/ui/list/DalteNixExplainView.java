/*
 * Builds the header block: it inflates a layout holding a title and a three-column grid that shows
 * at most one page of three products from ProductListAdapter(2). The view registers itself as the
 * query listener. When a load succeeds, the block is hidden if empty, the title shows only if more
 * items exist, and the data listener is notified. Tapping the title opens
 * LockedDalteNixProductActivityPh. Opening a page launches the pages activity, reloads this list
 * and notifies the book listener. The constructor starts the first load before the listeners can
 * be set.
 */
package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.reading.R;
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh;
import com.obvalia.utils.AppUtils;

import app.book.product.lock.list.ProductListAdapter;
import app.daltenix.model.DalteNixInfo;

import app.base.data.list.BaseList.ShellPaperDetailCallback;

public class DalteNixExplainView implements ShellPaperDetailCallback, UnlockBookGridAdapter.OnPageOpenListener {
    private GridView gridView;
    private ProductListAdapter adapter;
    private Context context;

    private TextView titleView;
    private View rootView;
    private LinearLayout contentLayout;

    private OnDataChangedListener dataChangedListener;
    private OnBookOpenedListener bookOpenedListener;

    interface OnDataChangedListener {
        void onDataChanged();
    }

    interface OnBookOpenedListener {
        void onBookOpened();
    }

    public DalteNixExplainView(Context context, AbsListView listView) {
        this.context = context;
        // Inflated with listView for layout parameters but not attached; the caller adds it as a
        // header.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_pb_explain_item, listView, false);
        // The tag lets code holding only the root view reach this object.
        rootView.setTag(this);

        // The order matters: setupGrid needs gridView from findViews, and reload needs the adapter
        // from setupGrid.
        findViews();
        setupGrid();
        setupClickListeners();
        reload();
    }

    private void findViews() {
        contentLayout = rootView.findViewById(R.id.contentLayout);
        gridView = rootView.findViewById(R.id.gridView);
        titleView = rootView.findViewById(R.id.tvTitle);
    }

    private void setupGrid() {
        adapter = new ProductListAdapter(2);
        // A page size of 3 with 3 columns gives one row; hasMore then tells whether the full list
        // holds more than is shown.
        adapter.setPageSize(3);
        adapter.registerQueryListener(this);

        int padding = AppUtils.dpToPx(10.0f, context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing(padding);

        UnlockBookGridAdapter unlockBookGridAdapter = new UnlockBookGridAdapter(context, adapter,
                this, 3, padding, AppUtils.dpToPx(10.0f, context));
        gridView.setAdapter(unlockBookGridAdapter);

    }

    private void setupClickListeners() {
        titleView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                LockedDalteNixProductActivityPh.launch(context);
            }
        });
    }

    @Override
    public void onPageOpen(long resId, DalteNixInfo.ScreenOrientation screen) {
        if (context != null) {
            DalteNixPagesActivityPh.launchForRecord(context,
                    resId, screen, 2);
        }
        // Reloaded after the unlock alert marked the item unlocked, so the grid's masks show the
        // new state.
        adapter.refresh();
        if (bookOpenedListener != null) {
            bookOpenedListener.onBookOpened();
        }
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onQueryFinish(boolean succ, boolean hasMore, String msg) {
        // A failed query leaves the visibility and listeners as they were.
        if (succ) {
            // With 0 items the grid and its container are hidden; with 1 to 3 items both are
            // shown.
            if (adapter.itemCount() == 0) {
                gridView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            } else {
                gridView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // INVISIBLE rather than GONE, so the title keeps its space even when hidden.
            titleView.setVisibility(adapter.hasMore() ? View.VISIBLE : View.INVISIBLE);
            if (dataChangedListener != null) {
                dataChangedListener.onDataChanged();
            }
        }
    }

    public void reload() {
        adapter.refresh();
    }

    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public void setBookOpenedListener(OnBookOpenedListener bookOpenedListener) {
        this.bookOpenedListener = bookOpenedListener;
    }
}
