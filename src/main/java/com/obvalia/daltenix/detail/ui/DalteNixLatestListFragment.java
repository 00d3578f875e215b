/*
 * Shows a product list for one book, built from a ProductListLoader of TYPE_NEW_LIST. onCreate
 * builds the loader and a ProductRankAdapter over it. onCreateView finds the list view.
 * onActivityCreated binds them, adds a spacer footer and registers this fragment for refresh
 * results. refresh reloads only until the first successful refresh, and onProductPlayed bumps a
 * play count in place.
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

import app.base.data.list.BaseList.ShellPaperDetailCallback;
import app.media.ScreenUtils2;
import cn.cydevex.ui.widget.queryview.QueryListView;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.ProductListLoader;

public class DalteNixLatestListFragment extends Fragment implements ShellPaperDetailCallback, DalteNixProductFragment.Refreshable {
    private ProductListLoader dataProvider;
    private QueryListView listView;
    private long bookId;
    private ProductRankAdapter adapter;
    /**
     * Stays true until onRefreshResult reports success, after which refresh() does nothing. Failed
     * refreshes leave it set, so the next selection tries again.
     */
    private boolean shouldRefresh = true;
    /**
     * The book id travels in the arguments so that it survives recreation by the fragment manager.
     */
    public static DalteNixLatestListFragment newInstance(long bookId){
        DalteNixLatestListFragment ret = new DalteNixLatestListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bookid", bookId);
        ret.setArguments(bundle);
        return ret;
    }
    @Override
    public void refresh() {
        // dataProvider is null before onCreate, so refresh calls that arrive that early are
        // dropped.
        if (shouldRefresh && dataProvider != null){
            dataProvider.refresh();
        }
    }

    @Override
    public void onRefreshResult(boolean success, boolean hasMore, String reason) {
        if (success){
            shouldRefresh = false;
        }
    }

    private View createFooterView(){
        View view = new View(getActivity());
        // A blank footer 50 dp tall leaves room after the last row.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(50, getActivity())));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((ListView) listView.getRefreshableView()).addFooterView(createFooterView());
        // Needs listView from onCreateView and the loader and adapter from onCreate. Refresh
        // results reach this fragment only after registration.
        listView.setLoaderAdapter(dataProvider, adapter);
        listView.prepare();
        dataProvider.registerQueryListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            bookId = getArguments().getLong("bookid");
        }
        dataProvider = new ProductListLoader(ProductListLoader.TYPE_NEW_LIST, bookId);
        adapter = new ProductRankAdapter(getActivity(), dataProvider, false, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.fragment_picture_book_latest_list, container, false);
        listView = view.findViewById(ResourceIds.id_stickynavlayout_innerscrollview);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView.clear();
    }

    public void onProductPlayed(DalteNixLearnPresenter.ProductRef productRef) {
        // Scans linearly for the played product. Only the first match gains one play, e.g. 12
        // becomes 13, and the list is then redrawn. No match, or an empty list, changes nothing.
        for (int i = 0; i < dataProvider.itemCount(); ++i){
            ProductInfo product = dataProvider.itemAt(i);
            if (product.getProductId() == productRef.productId){
                product.setPlayCount(product.getPlayCount()+1);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
