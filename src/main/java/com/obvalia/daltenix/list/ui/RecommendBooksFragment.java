/*
 * Shows a recommended-books list topped by an advert banner. onCreate builds the GridLayoutParams,
 * a RecommendThemeLoader whose results come back to onResult, and the banner's
 * LocationAdvertRequest. onCreateView binds qvList and calls setupList, which adds the banner
 * header, attaches a BookRecommendAdapter, starts both loads and registers for EventBus.
 * needsRefresh drives reloads in onResume and is set again by events. onDestroyView unregisters
 * and releases both data sources.
 */
package com.obvalia.daltenix.list.ui;


import de.greenrobot.event.EventBus;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.queryview.QueryListView;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.QueryViewHelper;
import com.alvevel.business.util.advert.AdvertItem;
import com.alvevel.business.util.advert.LocationAdvertRequest;
import com.alvevel.business.widget.banner.BannerItem;
import com.alvevel.business.widget.banner.BannerView;
import com.obvalia.utils.EventMessage;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.analytics.ReportManager;
import app.daltenix.model.GridLayoutParams;
import daltenix.api.DalteNixLearnPresenter;
import app.media.ScreenUtils2;
import app.base.data.list.BaseList.ShellPaperDetailCallback;

public class RecommendBooksFragment extends Fragment implements ShellPaperDetailCallback {
    @BindView(ResourceIds.qv_list)
    QueryListView qvList;
    /**
     * Created in setupList rather than bound, and null until then.
     */
    BannerView banner;

    private RecommendThemeLoader presenter;
    private BookRecommendAdapter adapter;
    private Unbinder unbinder;
    private GridLayoutParams config;
    private LocationAdvertRequest bannerData;

    /**
     * Passed to adapter.setScene and setTimestamp in setupList, so withInitialPosition and
     * withInitialId must be called before onCreateView.
     */
    private int initialPosition = 0;
    private long initialId = 0;
    /**
     * Starts true, is cleared only by a successful load, and is set again by listen or publish
     * finish events.
     */
    private boolean needsRefresh = true;

    private void setupList() {
        // Without an activity nothing is built, including the EventBus registration further down.
        if (null == getActivity()){
            return;
        }
        banner = new BannerView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.setLayoutParams(params);
        BannerView.LayoutConfig sizeConfig = new BannerView.LayoutConfig();
        sizeConfig.setIndicatorHidden(true);
        banner.setSizeConfig(sizeConfig);
        // Fixed width-to-height ratio for the banner; setMode gets true whenever the layout is not
        // a phone layout.
        banner.setAspectRatio(3.0454545f);
        banner.setList(bannerData);
        bannerData.refresh();
        banner.setMode(!ScreenUtils2.isPhoneLayout(getContext()));
        // The banner sits in a FrameLayout with AbsListView params so it can serve as a ListView
        // header. The banner listener changes this wrapper's height, not the banner's.
        final FrameLayout container = new FrameLayout(getActivity());
        container.addView(banner);
        container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerData.setListener(new ShellPaperDetailCallback() {
            @Override
            public void onResult(boolean success, boolean isCache, String info) {
                // A failed load or an empty result collapses the header to zero height. A
                // successful load with adverts restores WRAP_CONTENT and requests a new layout.
                if ((!success || bannerData.getCount() == 0)
                        && null != container.getLayoutParams()) {
                    container.getLayoutParams().height = 0;
                } else if (success && null != container.getLayoutParams()) {
                    container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    container.requestLayout();
                }
            }
        });
        banner.setOnBannerClickListener(new BannerView.ItemClickListener() {
            @Override
            public void onItemClick(BannerItem bannerItem, int position) {
                // Only AdvertItem clicks are reported, tagged with the advert's description.
                if (bannerItem instanceof AdvertItem){
                    ReportManager.reportWithTag(getActivity(), "Book_Recommendation_List",
                            String.format("点击banner_%s", ((AdvertItem)bannerItem).getDesc()));
                }
            }
        });

        ((ListView) qvList.getRefreshableView()).addHeaderView(container);

        // The adapter is attached after the header has been added to the list.
        adapter = new BookRecommendAdapter(getActivity(), presenter, config);
        adapter.setScene(initialPosition);
        adapter.setTimestamp(initialId);
        qvList.setLoaderAdapter(presenter, adapter);

        ((ListView) qvList.getRefreshableView()).setPadding(0, 0, 0, ScreenUtils2.dp2px(24f, getActivity()));
        ((ListView) qvList.getRefreshableView()).setClipToPadding(false);

        // The first load starts while the view is being created.
        presenter.refresh();

        QueryViewHelper.Builder builder = new QueryViewHelper.Builder(presenter, qvList);

        builder.setTopSpacing(ScreenUtils2.dp2px(24f, getActivity()));
        builder.setBottomPadding(ScreenUtils2.dp2px(100f, getActivity()));
        builder
                .build();

        // Pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    public static RecommendBooksFragment newInstance() {
        Bundle bundle = new Bundle();
        RecommendBooksFragment fragment = new RecommendBooksFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResult(boolean success, boolean isCache, String info) {
        if (success){
            needsRefresh = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        config = new GridLayoutParams(getActivity());
        presenter = new RecommendThemeLoader();
        presenter.setListener(this);
        bannerData = new LocationAdvertRequest(12);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes2.fragment_book_recommend, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupList();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        // Releases the banner data and the loader, and cancels any pending query, when the view
        // goes away.
        bannerData.release();
        presenter.release();
        presenter.cancelQuery();
    }

    /**
     * EventBus handler. Listen or publish finish events only mark the list for a reload on the
     * next onResume. CONFIG_CHANGE rebuilds GridLayoutParams for the adapter and resets the banner
     * mode unless the activity is finishing.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == DalteNixLearnPresenter.ProductEventType.ProductListenFinish) {
            needsRefresh = true;
        } else if (event.getType() == DalteNixLearnPresenter.ProductEventType.ProductPublishFinish) {
            needsRefresh = true;
        } else if (event.getType() == BookDifficultyListActivity.EventType.CONFIG_CHANGE){
            config = new GridLayoutParams(getActivity());
            if (null != adapter) {
                adapter.setLayoutConfig(config);
            }

            if (null != banner && !BaseActivity.isActivityFinished(getActivity())) {
                banner.setMode(!ScreenUtils2.isPhoneLayout(getActivity()));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            presenter.refresh();
        }
    }

    /**
     * Builder-style setters that return this; the values are read once in setupList.
     */
    public RecommendBooksFragment withInitialId(long initialId) {
        this.initialId = initialId;

        return this;
    }

    public RecommendBooksFragment withInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;

        return this;
    }
}
