/*
 * Full-page, paged three-column list of the same product source as the header
 * (ProductListAdapter(2)), opened through launch. Tapping an item goes through
 * UnlockBookGridAdapter; after an unlock, onPageOpen launches the pages activity and reloads the
 * list so the masks update.
 */
package com.alvevel.reading.product.ui.list;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.reading.R;
import com.alvevel.reading.product.ui.pages.DalteNixPagesActivityPh;
import com.obvalia.utils.AppUtils;

import app.book.product.lock.list.ProductListAdapter;
import app.daltenix.model.DalteNixInfo;

public class LockedDalteNixProductActivityPh extends PhBaseActivity implements UnlockBookGridAdapter.OnPageOpenListener {

    private QueryGridView gridView;
    private ProductListAdapter adapter;

    /**
     * Started from the header title in DalteNixExplainView.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LockedDalteNixProductActivityPh.class);
        context.startActivity(intent);
    }

    @Override
    public void onPageOpen(long resId, DalteNixInfo.ScreenOrientation screen) {
        DalteNixPagesActivityPh.launchForRecord(LockedDalteNixProductActivityPh.this,
                resId, screen, 2);
        // Reloads so the newly unlocked item is drawn without its lock mask.
        adapter.refresh();
    }

    @Override
    protected void getViews() {
        gridView = (QueryGridView) this.findViewById(R.id.queryGridView);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_locked_picture_book;
    }

    @Override
    protected void initViews() {
        HeaderGridView listView = (HeaderGridView) gridView.getRefreshableView();
        int horizontalSpacing = AppUtils.dpToPx(10.0f, this);
        int verticalSpacing = AppUtils.dpToPx(10.0f, this);
        int sidePadding = AppUtils.dpToPx(10.0f, this);
        listView.setPadding(sidePadding, 0, sidePadding, 0);
        listView.setNumColumns(3);
        listView.setHorizontalSpacing(horizontalSpacing);
        listView.setVerticalSpacing(verticalSpacing);

        View emptyView = new View(this);
        listView.addHeaderView(emptyView);
        // The adapter is created in initViews here, so onPageOpen depends on initViews having run.
        adapter = new ProductListAdapter(2);

        UnlockBookGridAdapter gridAdapter = new UnlockBookGridAdapter(this, adapter, this,
                3, horizontalSpacing, sidePadding);

        // Same loading pattern as the explain screen: set the adapters, then prepare, then load
        // the first page; more pages load when the last item is visible.
        gridView.setLoaderAdapter(adapter, gridAdapter);
        gridView.setLoadMoreOnLastItemVisible(true);
        gridView.prepare();
        adapter.refresh();
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void registerListeners() {

    }
}
