/*
 * Shows the book grid for one difficulty level inside BookDifficultyListActivity. newInstance
 * stores a DifficultyInfo in the arguments. onCreate builds a DifficultyLevelList presenter from
 * it and makes the fragment its result callback. onViewCreated wires that presenter to a
 * LevelBookAdapter and the bound grid. Load results set needsRefresh, which setUserVisibleHint
 * reads to retry, and successful loads report counts to the activity through OnBookQueryListener.
 * EventBus messages, registered in onViewCreated and dropped in onDestroyView, relayout the grid,
 * reapply the filter or mark a book read or published.
 */
package com.obvalia.daltenix.list.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.ui.widget.list.HeaderGridView;
import cn.cydevex.ui.widget.queryview.QueryGridView;

import com.alvevel.business.util.QueryViewHelper;
import com.obvalia.utils.EventMessage;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.daltenix.model.DifficultyInfo;
import app.daltenix.model.GridLayoutParams;
import daltenix.api.DalteNixLearnPresenter;
import daltenix.difficulty.DifficultyLevelList;
import app.media.ScreenUtils2;
import app.base.data.list.BaseList.ShellPaperDetailCallback;
import de.greenrobot.event.EventBus;
/**
 * 难度书单中的内容区域
 */
public class DifficultyBooksDetailFragment extends Fragment implements ShellPaperDetailCallback, LevelBookAdapter.OnBookClickListener {
    /**
     * Bound in onCreateView and set back to null by unbind in onDestroyView, so code that can run
     * without a view checks it for null first.
     */
    @BindView(ResourceIds.qvBooks)
    QueryGridView qvBooks;

    /**
     * Stays null when no arguments were set, and the presenter then gets difficulty 0.
     */
    private DifficultyInfo difficulty;

    /**
     * Both values go to the adapter's setFrom and setThemeId in onViewCreated, so
     * withInitialPosition and withInitialOffset only take effect if called before the view is
     * created.
     */
    private int initialPosition = 0;
    private long initialOffset = 0;

    private LevelBookAdapter adapter;
    private Unbinder unbinder;
    private DifficultyLevelList presenter;
    private GridLayoutParams config;

    /**
     * Set true by a failed load and cleared by a successful one or a book click;
     * setUserVisibleHint retries the load while it is true.
     */
    private boolean needsRefresh;

    /**
     * The host activity, cast in onActivityCreated.
     */
    private OnBookQueryListener listener;

    public DifficultyBooksDetailFragment() {
        ScreenUtils2.dp2px(50f, getActivity());
    }

    /**
     * Bundles the difficulty under "extra_difficulty", the key onCreate reads back;
     * withInitialPosition or withInitialOffset can be chained on the result.
     */
    public static DifficultyBooksDetailFragment newInstance(DifficultyInfo difficultyInfo) {
        Bundle bundle = new Bundle();
        DifficultyBooksDetailFragment fragment = new DifficultyBooksDetailFragment();
        bundle.putSerializable("extra_difficulty", difficultyInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void notifyQueryChanged() {
        // Reports only while the user visible hint is set, so a fragment that is not showing
        // doesn't send its counts.
        if (null != listener && this.getUserVisibleHint()) {
            listener.onBookQuery(presenter.getTotalBookCount(), presenter.getDifficultyId(),
                    presenter.getPkRoute(), presenter.isShowExplain());
        }
    }

    private void applyGridConfig() {
        // Does nothing when the view is gone. Otherwise it sets the column count and side padding
        // from config and a 12dp top padding, and turns clipping off so items may draw into the
        // padding.
        if (null != qvBooks) {
            ((HeaderGridView) qvBooks.getRefreshableView()).setNumColumns(config.columnCount);
            ((HeaderGridView) qvBooks.getRefreshableView()).setPadding(
                    this.config.margin,
                    ScreenUtils2.dp2px(12f, getActivity()),
                    this.config.margin,
                    0
            );
            ((HeaderGridView) qvBooks.getRefreshableView()).setClipChildren(false);
            ((HeaderGridView) qvBooks.getRefreshableView()).setClipToPadding(false);
            ((HeaderGridView) qvBooks.getRefreshableView()).setHorizontalSpacing(this.config.spacing);
        }
    }

    @Override
    public void onBookClick() {
        needsRefresh = false;
    }

    @Override
    public void onResult(boolean success, boolean isCache, String info) {
        if (success) {
            notifyQueryChanged();
            needsRefresh = false;
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast makes BookDifficultyListActivity the required host; any other activity throws
        // ClassCastException here.
        listener = (BookDifficultyListActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            difficulty = (DifficultyInfo) getArguments().getSerializable("extra_difficulty");
        }
        // The tablet flag is false when there is no activity yet.
        presenter = new DifficultyLevelList(
                difficulty == null ? 0 : difficulty.getDifficulty(),
                getActivity() != null && ScreenUtils2.isTablet(getActivity())
        );

        // Must follow construction so that onResult receives every load result.
        presenter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(LayoutRes2.fragment_difficulty_book_detail, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != unbinder) {
            unbinder.unbind();
        }
        // The presenter is released together with the view, and the EventBus registration made in
        // onViewCreated is undone.
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler. CONFIG_CHANGE rebuilds GridLayoutParams and pushes them to the grid and
     * adapter. A filter change passes the activity's current filter index to the presenter. Listen
     * or publish finish events redraw the grid only when markRead or markPublished returns true
     * for the item's ownerId.
     */
    public void onEventMainThread(EventMessage event) {
        if (event.getType() == BookDifficultyListActivity.EventType.CONFIG_CHANGE) {
            config = new GridLayoutParams(getActivity());
            applyGridConfig();
            if (null != this.adapter) {
                this.adapter.setSizeConfig(config);
            }
        } else if (event.getType() == BookDifficultyListActivity.EventType.BOOK_SELECT_FILTER_CHANGE) {
            presenter.setFilter(((BookDifficultyListActivity) getActivity()).getFilterTypeIndex());
        } else if (event.getType() == DalteNixLearnPresenter.ProductEventType.ProductListenFinish) {
            DalteNixLearnPresenter.ProductRef model = (DalteNixLearnPresenter.ProductRef) event.getData();
            if (presenter.markRead(model.ownerId)) {
                adapter.notifyDataSetChanged();
            }
        } else if (event.getType() == DalteNixLearnPresenter.ProductEventType.ProductPublishFinish) {
            DalteNixLearnPresenter.ProductRef model = (DalteNixLearnPresenter.ProductRef) event.getData();
            if (presenter.markPublished(model.ownerId)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the activity's filter on every start. When setFilter returns false, the
        // fragment refreshes itself: with the loading view if the presenter holds no items, or by
        // redrawing the existing rows otherwise.
        if (!presenter.setFilter(((BookDifficultyListActivity) getActivity()).getFilterTypeIndex())) {
            if (0 == presenter.itemCount()) {
                qvBooks.refreshWithLoading();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.resetCovers();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This registration pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // Must exist before the adapter and the builder, which both read its margin.
        config = new GridLayoutParams(getActivity());
        adapter = new LevelBookAdapter(getActivity(), presenter, config, this);
        adapter.setFrom(initialPosition);
        adapter.setThemeId(initialOffset);
        // Binds the presenter as the grid's data source. The builder then sets the margins and the
        // same 12dp top padding that applyGridConfig uses.
        qvBooks.setLoaderAdapter(presenter, adapter);
        final QueryViewHelper.Builder builder =
                new QueryViewHelper.Builder(presenter, qvBooks);
        builder.setTopSpacing(0);
        builder.setHorizontalSpacing(this.config.margin);
        builder.setTopPadding(ScreenUtils2.dp2px(12f, getActivity()));
        builder.setColumnSpacing(this.config.margin);
        builder.build();

        // Applied after the builder, so config's columns, padding and spacing are set last.
        applyGridConfig();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is created or has a view, so nothing happens
        // until the view, the presenter and the activity all exist.
        if (null != qvBooks && null != presenter && null != getActivity()) {
            if (isVisibleToUser) {
                notifyQueryChanged();
                // Retries a failed load: with the loading view when the list is empty, otherwise
                // by a plain presenter refresh.
                if (needsRefresh) {
                    if (0 == presenter.itemCount()) {
                        qvBooks.refreshWithLoading();
                    } else {
                        presenter.refresh();
                    }
                }
            }
        }
    }

    /**
     * Builder-style setter that returns this; the value is read once in onViewCreated.
     */
    public DifficultyBooksDetailFragment withInitialOffset(long initialOffset) {
        this.initialOffset = initialOffset;

        return this;
    }

    public DifficultyBooksDetailFragment withInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;

        return this;
    }

    /**
     * Receives the presenter's total book count, difficulty id, route string and explain flag, in
     * that order.
     */
    public interface OnBookQueryListener {
        void onBookQuery(long count, long difficultyId, String route, boolean showDifficulty);
    }
}
