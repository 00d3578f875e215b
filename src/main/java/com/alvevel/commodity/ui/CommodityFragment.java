/*
 * Shows a commodity list for the uid and topic in its arguments as a paged grid with a header and
 * a title bar that fades in while scrolling. The host activity must implement
 * CommodityDataProvider, whose store feeds both the list request and the adapter. Views are bound
 * in onCreateView, events registered in onViewCreated, and onActivityCreated builds the data
 * source, adapter, header, pagination and scroll listener; onDestroyView and onDestroy undo the
 * bindings, event registration and profile observation. Refreshing depends on visibility, resume
 * state and the autoRefresh flag.
 */
package com.alvevel.commodity.ui;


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
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.util.QueryViewHelper;
import com.obvalia.utils.EventMessage;

import lib.base.data.query.QueryList;
import app.media.AdViewBinder;
import app.media.ScreenUtils2;

import app.module.res.Drawables;
import app.module.res.Ids;
import network.error.Layouts;
import app.commodity2.CommodityListRequest;
import app.commodity2.PieceBitmapRenderer;
import app.service.ServiceManager;
import app.service.profile.UserProfileService;

public class CommodityFragment extends Fragment implements QueryList.ShellPaperDetailCallback, Observer {

    @BindView(Ids.id_stickynavlayout_innerscrollview)
    QueryGridView gvCommodity;
    @BindView(Ids.mBackGround)
    ImageView mBackground;

    /**
     * True until the first query finishes; while false, resuming or becoming visible does not
     * refetch until forceRefresh sets it again.
     */
    private boolean autoRefresh = true;

    private CommodityListRequest dataSource;
    private CommodityListAdapter adapter;
    private Unbinder unbinder;
    private QueryViewHelper pagination;

    private CommodityTitleView titleView;
    private CommodityHeadView headView;

    /**
     * Read from the "uid", "topic_id" and "topic_name" arguments, defaulting to 0 and an empty
     * name.
     */
    private long uid;
    private long topicId;
    private String topicName;

    /**
     * Three columns on small screens, five otherwise. Any earlier pagination helper is released
     * before a new one is built, so refreshGridLayout can call this again.
     */
    private void setupGrid() {
        int column = ScreenUtils2.isSmallScreen(getActivity()) ? 3 : 5;
        gvCommodity.getRefreshableView().setNumColumns(column);

        gvCommodity.getRefreshableView().setPadding(0, 0, 0, ScreenUtils2.dpToPx(30.0F, getActivity()));

        if (pagination != null) {
            pagination.release();
        }

        QueryViewHelper.DownloadTaskListener downloadTaskListener = new QueryViewHelper.DownloadTaskListener(dataSource, gvCommodity);
        downloadTaskListener.setTopOffset(ScreenUtils2.dpToPx(30.0F, getActivity()));
        downloadTaskListener.setBottomPadding(ScreenUtils2.dpToPx(100.0F, getActivity()));

        pagination = downloadTaskListener.build();
    }

    /**
     * Refreshes only when autoRefresh is set, the fragment is visible to the user and resumed, and
     * a data source exists.
     */
    private void refreshIfVisible() {
        if (!autoRefresh){
            return;
        }

        if (!getUserVisibleHint()
                || !isResumed()) {
            return;
        }

        if (null != dataSource) {
            dataSource.refresh();
        }
    }

    /**
     * Only the current user's own list observes the profile service, whose changes arrive in
     * onChanged.
     */
    private void updateHeadAndTrack() {
        if (null != headView) {
            headView.setRemainVisible(isCurrentUser());
        }

        if (uid == AppInstanceHolder.getInstance().getAccount().getUserId()) {
            UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
            if (null != userProfileService) {
                userProfileService.observe(this, this);
            }
        }
    }

    /**
     * The grid's inner list is passed only for layout params; the caller adds the header.
     */
    private View createHeadView() {
        headView = (CommodityHeadView) LayoutInflater.from(getContext()).inflate(Layouts.header_commodity_list_activity, gvCommodity.getRefreshableView(), false);
        headView.setIsCurUser(isCurrentUser());
        AdViewBinder.bind(getContext(), headView);
        return headView;
    }

    private boolean isCurrentUser() {
        return uid == AppInstanceHolder.getInstance().getAccount().getUserId();
    }

    public interface CommodityDataProvider {
        PieceBitmapRenderer getStore();
    }

    public void notifyAdapterChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitleView(CommodityTitleView titleView) {
        this.titleView = titleView;
    }

    /**
     * Any first-query result clears autoRefresh, so later visibility changes do not reload the
     * list.
     */
    @Override
    public void onQueryFinish(boolean isFirst, boolean change, String msg) {
        if (isFirst) {
            // freshment has been provided
            autoRefresh = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        autoRefresh = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getLong("uid", 0);
            topicId = bundle.getLong("topic_id", 0);
            topicName = bundle.getString("topic_name", "");
        }
        // Throws ClassCastException unless the host activity implements CommodityDataProvider.
        dataSource = new CommodityListRequest(this.uid, topicId, topicName, ((CommodityDataProvider) getActivity()).getStore());
        dataSource.addQueryListener(this);
        adapter = new CommodityListAdapter(getActivity(), dataSource, uid, ((CommodityDataProvider) getActivity()).getStore());
        gvCommodity.setLoadMoreOnLastItemVisible(true);
        gvCommodity.getRefreshableView().addHeaderView(createHeadView());
        gvCommodity.bindQuery(dataSource, adapter);
        gvCommodity.setup();

        // setupGrid reads dataSource and gvCommodity, so it must follow their setup here.
        setupGrid();

        AppInstanceHolder.getInstance().getImageLoader().displayResourceLarge(Drawables.commodity_background, mBackground);
        gvCommodity.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // do nothing
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (titleView == null) {
                    return;
                }

                // Title bar alpha follows the scroll offset over the header height: offset 50 with
                // a 200-pixel header gives 50/200*255 = 63.75, used as 63. Past the header it is
                // fully opaque and switches to the down style.
                int height = getScrollOffset(view);
                if (height <= 0) {
                    titleView.setBackgroundColor(Color.argb(0, 41, 193, 246));
                    titleView.setDownType(false);
                } else if (headView != null && height <= headView.getHeight()) {
                    float alpha = (float) height / headView.getHeight() * 255;
                    titleView.setBackgroundColor(Color.argb((int) alpha, 41, 193, 246));
                    titleView.setDownType(false);
                } else {
                    titleView.setBackgroundColor(Color.argb(255, 41, 193, 246));
                    titleView.setDownType(true);
                }
            }
        });

        updateHeadAndTrack();
    }

    /**
     * Shows the current flower count on the header, only for the current user.
     */
    @Override
    public void onChanged(@Nullable Object value) {

        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (isCurrentUser() && null != headView && null != userProfileService) {
            headView.setRemain(String.valueOf(userProfileService.getFlower()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.activity_commodity_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        AdViewBinder.bind(getContext(), gvCommodity);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != userProfileService) {
            userProfileService.removeObserver(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (null != unbinder) {
            unbinder.unbind();
        }
        // Paired with the register in onViewCreated, so registration spans the view's lifetime.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread; a created piece bitmap refreshes only the image with
     * that tag id.
     */
    public void onEventMainThread(EventMessage message) {
        if (message.getType() == PieceBitmapRenderer.PieceEvent.kPieceBitmapCreated) {
            long tagId = (long) message.getData();
            if (null != adapter) {
                adapter.refreshImage(tagId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfVisible();

        // headView is created in onActivityCreated, which runs before onResume.
        headView.setExp(uid);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);
    }

    public void resetAdapter() {
        if (null != adapter) {
            adapter.clearImages();
        }
    }

    /**
     * Can be called before onActivityCreated, hence the null check; becoming hidden cancels any
     * running query.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            this.refreshIfVisible();
        } else if (dataSource != null) {
            dataSource.cancelQuery();
        }
    }

    /**
     * Approximates scroll distance by giving every row above the first child's height: position 3,
     * height 100, top -40 gives 40 + 300 = 340.
     */
    public int getScrollOffset(AbsListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        return -c.getTop() + firstVisiblePosition * c.getHeight();
    }

    public void refreshGridLayout() {
        // gridview未创建
        if (gvCommodity == null) {
            return;
        }

        setupGrid();
    }

    /**
     * Reloads now if visible and resumed; otherwise the reset flag lets the next resume or
     * visibility change do it.
     */
    public void forceRefresh() {
        autoRefresh = true;
        refreshIfVisible();
    }

}
