/*
 * Shows a score-rank product list for one book in a QueryListView, with a blank footer at the
 * bottom. The lifecycle sets things up in order: onCreate reads the book id and builds the loader
 * and adapter, onCreateView finds the list, and onActivityCreated adds the footer, binds the
 * loader and adapter, prepares the list and registers the fragment for refresh results. refresh()
 * reloads only until one refresh succeeds, and after that the flag stays false. increasePlayCount
 * updates the loaded item in place.
 */
package com.obvalia.daltenix.detail.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.ui.widget.queryview.QueryListView;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.ProductListLoader;
import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ScreenUtils2;

public class DalteNixProductScoreRankListFragment extends Fragment
        implements ShellPaperDetailCallback, DalteNixProductFragment.Refreshable {
    private long bookId;
    private ProductListLoader scoreListModel;
    private ProductRankAdapter adapter;
    private QueryListView listView;

    /**
     * True until the first successful refresh result, so external refresh calls stop reloading
     * after data has loaded once.
     */
    private boolean needRefresh = true;

    /**
     * An empty 50 dp spacer, so the last row can scroll clear of anything overlapping the list's
     * bottom edge.
     */
    private View createFooterView() {
        View footer = new View(getActivity());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtils2.dpToPx(50.0F, getActivity())));
        return footer;
    }

    public static DalteNixProductScoreRankListFragment newInstance(long bookId) {
        DalteNixProductScoreRankListFragment fragment = new DalteNixProductScoreRankListFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreate.
        bundle.putLong("bookid", bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void refresh() {
        // The loader is null before onCreate, so calls made that early do nothing.
        if (needRefresh && scoreListModel != null) {
            scoreListModel.refresh();
        }
    }

    @Override
    public void onRefreshResult(boolean success, boolean noMoreData, String errmsg) {
        if (success) {
            this.needRefresh = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ListView) listView.getRefreshableView()).addFooterView(createFooterView());
        listView.setLoaderAdapter(scoreListModel, adapter);
        listView.prepareList();
        scoreListModel.addQueryListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, bookId stays 0 and the loader is still created with it.
        if (getArguments() != null) {
            bookId = getArguments().getLong("bookid");
        }
        scoreListModel = new ProductListLoader(ProductListLoader.TYPE_SCORE_RANK_LIST, bookId);
        adapter = new ProductRankAdapter(getActivity(), scoreListModel, true, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes2.fragment_picture_book_latest_list,
                container,
                false);
        listView = v.findViewById(ResourceIds.id_stickynavlayout_innerscrollview);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView.clear();
    }

    public void increasePlayCount(DalteNixLearnPresenter.ProductRef productRef) {
        // A linear scan over the loaded items bumps only the first item with a matching product id
        // and redraws the list; if nothing matches, nothing changes.
        for (int i = 0; i < scoreListModel.itemCount(); ++i) {
            ProductInfo productInfo = scoreListModel.itemAt(i);
            if (productInfo.getProductId() == productRef.productId) {
                productInfo.setPlayCount(productInfo.getPlayCount() + 1);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
