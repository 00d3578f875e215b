/*
 * A fragment showing a refreshable, paged grid of commodity items for one user and topic, whose
 * ids and name come from its arguments. Once the activity is created, it builds the data source
 * and adapter from the host activity's session. It adds a 48dp blank header, starts loading, and
 * lays out the grid. The pendingRefresh flag marks the data as stale: creation,
 * markDirtyAndRefresh and exchange-success events set it, and only a successful query clears it.
 * refreshIfVisible reloads only while the flag is set and the fragment is visible, resumed and has
 * a data source. The fragment is registered with EventBus from onViewCreated until onDestroyView.
 */
package com.alvevel.phonics.user.achievement.ui;


import de.greenrobot.event.EventBus;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import app.service.profile.ProfileEvent;
import com.alvevel.phonics.app.ImageLoader;
import com.alvevel.phonics.user.achievement.model.CommodityList;
import com.alvevel.phonics.user.achievement.model.PieceManager;
import com.alvevel.phonics.widget.GridDecoration;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.extension.FragmentExtensions;

import app.base.data.list.BaseList;
import common.base.utils.ScreenUtil;

public class CommodityFragment extends Fragment implements BaseList.OnQueryFinishListener {

    /**
     * Read from the "uid" argument and left at 0 when there are no arguments.
     */
    private long userId;
    @BindView(2131296724)
    QueryGridView gvCommodity;
    private CommodityAdapter adapter;
    private CommodityList dataSource;
    private Unbinder unbinder;
    private long topicId;
    private View headerView;
    private String topicName;
    @BindView(2131297032)
    ImageView mBackground;
    private CommodityTitleView titleView;
    /**
     * True at the start, so the first visible resume may load again until a query has succeeded.
     */
    private boolean pendingRefresh = true;

    private View createHeaderView() {
        headerView = new View(getActivity());
        // -1 is MATCH_PARENT: the header is a full-width, 48dp-tall blank spacer that pushes the
        // first row below it.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(-1,
                FragmentExtensions.dp(this, 48)));
        return headerView;
    }

    private void setupGrid() {
        // Tablet and phone branches give the same result: 3 columns in portrait and 5 in
        // landscape.
        int count = ScreenUtil.isTablet(getActivity()) ? (ScreenUtil.isPortrait(getActivity())
                ? 3 : 5) : (ScreenUtil.isPortrait(getActivity()) ? 3 : 5);
        ((HeaderGridView) (gvCommodity.getRefreshableView())).setNumColumns(count);
        ((HeaderGridView) (gvCommodity.getRefreshableView())).setPadding(0, 0, 0, ScreenUtil.dpToPx(30, getActivity()));
        // The decoration is built from dataSource, so this needs onActivityCreated to have run.
        // refreshGrid checks only gvCommodity.
        GridDecoration.Builder builder = new GridDecoration.Builder(dataSource, gvCommodity);
        builder.setSpacing(ScreenUtil.dpToPx(30, getActivity()));
        builder.setBottomOffset(ScreenUtil.dpToPx(100, getActivity()));
        builder.apply();
    }

    private void refreshIfVisible() {
        if (!pendingRefresh) {
            return;
        }
        // All three must hold. For example, after an exchange event on a hidden page, the refresh
        // waits until setUserVisibleHint(true) or onResume finds the page visible and resumed.
        if (getUserVisibleHint() && isResumed() && dataSource != null) {
            dataSource.refresh();
        }
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void markDirtyAndRefresh() {
        pendingRefresh = true;
        refreshIfVisible();
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitleView(CommodityTitleView titleView) {
        this.titleView = titleView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pendingRefresh = true;

        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getLong("uid", 0L);
            topicId = bundle.getLong("topic_id", 0L);
            topicName = bundle.getString("topic_name", "");
        }

        // The host activity must implement SessionProvider, or this cast throws. The same session
        // is shared with the adapter below.
        dataSource = new CommodityList(userId, topicId, topicName, ((SessionProvider) getActivity()).getSession());
        dataSource.registerOnQueryFinishListener(this);
        adapter = new CommodityAdapter(getActivity(), dataSource, userId, ((SessionProvider) getActivity()).getSession());
        gvCommodity.setLoadMoreOnLastItemVisible(true);
        ((HeaderGridView) (gvCommodity.getRefreshableView())).addHeaderView(createHeaderView(), null, false);
        gvCommodity.init(dataSource, adapter);
        // Starts the first load right away. pendingRefresh stays set until that query reports
        // success.
        gvCommodity.startRefresh();
        setupGrid();
        ImageLoader.getInstance().displayResource(2131231072, mBackground);
        // titleView is dereferenced without a check, so setTitleView must be called before the
        // activity is created. This switches the bar to opaque blue with the white down theme.
        titleView.setBackgroundColor(Color.argb(255, 41, 193, 246));
        titleView.setDownType(true);
        gvCommodity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (titleView == null) {
                    return;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492936, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Pairs with the registration in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventMessage event) {
        if (event.getType() == PieceManager.EventType.kPieceBitmapCreated) {
            // The event payload must be a non-null Long; anything else fails the cast or the
            // unboxing.
            long pieceId = (Long) event.getData();
            if (adapter != null) {
                adapter.onPieceBitmapCreated(pieceId);
            }
        } else if (event.getType() == ProfileEvent.ExchangeSucc) {
            // An exchange that happens while the page is hidden marks a refresh as owed, which
            // runs when the page is shown again.
            pendingRefresh = true;
            // Returning here keeps the flag set, and setUserVisibleHint(true) later picks up the
            // owed refresh.
            if (!getUserVisibleHint()) {
                return;
            }
            refreshIfVisible();
        }
    }

    @Override
    public void onQueryFinished(boolean result, boolean loadFromCacheFile, String reason) {
        // A failed query leaves pendingRefresh set, so the next resume or show retries. Only
        // success clears it.
        if (result) {
            pendingRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshIfVisible();
        } else {
            // Hiding the page cancels any load in progress but leaves pendingRefresh unchanged, so
            // a refresh still owed runs when the page is shown again.
            if (dataSource != null) {
                dataSource.cancelQuery();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    public void refreshGrid() {
        // Becomes a no-op after unbind nulls the grid in onDestroyView.
        if (gvCommodity == null) {
            return;
        }
        setupGrid();
    }

    /**
     * Must be implemented by the host activity; it supplies the PieceManager shared by the list
     * and the adapter.
     */
    public interface SessionProvider {
        PieceManager getSession();
    }
}
