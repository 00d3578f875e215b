/*
 * Shows the talent show grid with load-more paging and an enroll button whose label tracks the
 * enrollment deadline. ShowListLoader is shared with TalentShowAdapter: load fills it and reports
 * back through onLoadComplete, onError or onEnded, and the adapter is then refreshed from it.
 * ProductJoinApi.checkJoinStatus reports the end time through onEndTime, which rewrites the button
 * label. dimens must exist before the views are built, so onCreate makes it before onCreateView
 * runs initViews, which also starts the first load.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.span.SpanUtils;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.toast.ToastUtil;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.rank.ProductJoinApi;
import app.daltenix.rank.ShowListLoader;
import app.media.ScreenUtils2;

public class TalentShowFragment extends Fragment implements ShowListLoader.ShowListCallback,
        ProductJoinApi.EndTimeCallback {

    /**
     * One loader holds the paging state and data: the adapter reads it, and hasMore decides
     * whether further pages are requested.
     */
    private final ShowListLoader enrollModel = new ShowListLoader();

    private PullToRefreshStickyHeaderGridView refreshView;

    private TextView enrollButton;
    private TalentShowAdapter adapter;

    private TalentShowDimens dimens;

    private void loadData() {
        enrollModel.load(this);
    }

    public static TalentShowFragment newInstance() {
        return new TalentShowFragment();
    }

    /**
     * Builds the button label from talent_show_enroll with the end date as month-day, then sizes
     * the span from '(' through ')' inclusive to 12 sp. The text must hold both parentheses,
     * because the span start and length come straight from indexOf. For example, in "Enroll (until
     * 06-30)" pos is 7, suffixPos is 19, and the span covers 13 characters.
     */
    private void showEnrollDate(long endTime) {
        // Loader and API callbacks can arrive after the activity has finished; returning early
        // keeps them from touching views then.
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        String dataDesp = DateUtil.format(
                endTime, "MM-dd");
        String fullDesp = String.format(getString(StringIds.talent_show_enroll), dataDesp);
        int pos = fullDesp.indexOf('(');
        int suffixPos = fullDesp.indexOf(')');

        // smaller text for the part in parentheses
        SpannableString spannableString = SpanUtils.applySize(pos, suffixPos - pos + 1, fullDesp,
                ScreenUtils2.spToPx(12, AppContextHolder.getAppContext()));
        enrollButton.setText(spannableString);
    }

    @Override
    public void onEndTime(long endTime) {
        showEnrollDate(endTime);
    }

    @Override
    public void onError(String errorMsg) {
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        ToastUtil.show(errorMsg);
        // On error the refresh ends and the list can still be pulled from the end to retry. The
        // adapter is not rebound: its relayout would pass the scroll gate and ask again at once.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.onRefreshComplete();
    }

    @Override
    public void onEnded() {
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        enrollButton.setText(getString(StringIds.talent_show_view_enroll));
        enrollButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        enrollButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here, before onCreateView, because initViews passes it to the adapter and reads
        // its padding.
        dimens = new TalentShowDimens();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.fg_talent_show, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onLoadComplete() {
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        // With no more pages, pulling is turned off (manual refresh only); otherwise pulling from
        // the end stays available for the next page.
        if (!enrollModel.hasMore()) {
            refreshView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        refreshView.onRefreshComplete();
        adapter.updateData(enrollModel);

        // A one-pixel scroll up and straight back, leaving the net position unchanged.
        refreshView.scrollBy(0, -1);
        refreshView.scrollBy(0, 1);
    }

    protected void initViews(View parentView) {
        refreshView = parentView.findViewById(ResourceIds.id_stickynavlayout_innerscrollview);
        enrollButton = parentView.findViewById(ResourceIds.tvButton);
        parentView.findViewById(ResourceIds.vgButton);

        adapter = new TalentShowAdapter(getActivity(), enrollModel, dimens);
        refreshView.setAdapter(adapter);
        ((StickyGridHeadersGridViewFix) refreshView.getRefreshableView()).setPadding(
                dimens.edgePadding, 0, dimens.edgePadding, 0);
        ((StickyGridHeadersGridViewFix) refreshView.getRefreshableView()).setHorizontalSpacing(
                dimens.edgePadding);
        ((StickyGridHeadersGridViewFix) refreshView.getRefreshableView()).setVerticalSpacing(
                dimens.edgePadding);

        // Paging starts in pull-from-end mode; onLoadComplete and onError set the mode again after
        // each request.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // When the last item is visible, no request is running and the loader has more,
                // the view is marked refreshing first. That makes later scroll callbacks fail the
                // isRefreshing check until the page arrives.
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && !refreshView.isRefreshing()) {
                    if (enrollModel.hasMore()) {
                        refreshView.setRefreshing();
                        loadData();
                    }
                }
            }
        });
        // The first page is requested right away, with the refresh indicator shown.
        refreshView.setRefreshing();

        loadData();

        enrollButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (getActivity() != null) {
                    ReportManager.reportWithTag(getActivity(), "Spotlight_Palfish",
                            "\u6211\u4e5f\u8981\u4e0a\u9ad8\u624b\u79c0\u70b9\u51fb");
                    TalentShowEnrollActivity.openEnrolledList(getActivity(), 1402);
                }
            }
        });
        // A placeholder label from a resource id, replaced by showEnrollDate or onEnded when their
        // callbacks arrive.
        enrollButton.setText(StringIds.talent_show_enroll_desc);
        enrollButton.setGravity(Gravity.CENTER);

        // Asks for the enrollment end time; the answer comes back through onEndTime.
        ProductJoinApi.checkJoinStatus(this);
    }

    /**
     * Repeats the join-status check so the deadline label can be refreshed from outside through
     * onEndTime.
     */
    public void registerListener() {
        ProductJoinApi.checkJoinStatus(this);
    }
}
