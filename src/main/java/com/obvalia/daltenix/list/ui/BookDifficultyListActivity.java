/*
 * Hosts a paged book list where page 0 shows recommended books and each later page shows the books
 * of one difficulty level, with a horizontal strip of level tabs above the pager kept in step with
 * it. selectedIndex is the shared pager position, and the strip uses selectedIndex - 1, so no
 * level index applies while the recommendation page is shown. Tab taps, the recommendation icon
 * and swipes all move the pager, and the page listener then updates the strip, icon, title,
 * analytics and the per-user saved page that parseArguments restores on the next visit. Filter and
 * configuration changes are broadcast as EventMessage events rather than pushed to the pages
 * directly.
 */
package com.obvalia.daltenix.list.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.DrawableClickableTextView;
import com.alvevel.business.widget.ScrollSpeedLinearLayoutManager;
import com.obvalia.daltenix.vip.ui.BookSelectAlertView;
import com.obvalia.utils.EventMessage;

import app.net.BaseUrlService;
import app.analytics.ReportManager;
import app.core.route.RouteParams;
import app.core.picturebook.R;
import app.daltenix.model.DifficultyInfo;
import daltenix.difficulty.DifficultyManager;
import app.media.ScreenUtils2;
import event.bus.core.EventDispatcher;

import java.util.ArrayList;

/**
 * Acts as its own listener for level taps in the strip, choices from the filter popup and query
 * results from level pages.
 */
public class BookDifficultyListActivity extends BaseActivity implements
        DifficultyListAdapter.OnDifficultySelectListener, BookSelectAlertView.FilterListener,
        DifficultyBooksDetailFragment.OnBookQueryListener {

    @BindView(R.id.tv_title)
    DrawableClickableTextView tvTitle;
    @BindView(R.id.tv_book_select)
    TextView tvBookSelect;
    @BindView(R.id.img_recommend)
    ImageView imgRecomend;
    @BindView(R.id.difficulty_list)
    RecyclerView difficultyList;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Pager position of the visible page: 0 for recommendations, n for difficultyLevels[n - 1].
     * For example, tapping the level at strip index 2 sets it to 3.
     */
    private int selectedIndex;

    /**
     * Level list from DifficultyManager; the pager always has one more page than this list has
     * entries.
     */
    private ArrayList<DifficultyInfo> difficultyLevels;
    private DifficultyListAdapter difficultyAdapter;
    /**
     * Display label of the current filter, compared against string resources rather than stored as
     * an index; it starts as the all string.
     */
    private String bookFilter;

    /**
     * Reads the page saved by saveIndex for the current user, giving 0 (the recommendation page)
     * when nothing has been saved.
     */
    private int loadSavedIndex() {
        return AppInstanceHolder.instance().getPreferences().getInt(
                "book_difficulty_list_enter_INDEX" + AppInstanceHolder.instance().getAccount().getUserId(), 0);
    }

    /**
     * Copies the route's "scene" int and "date" long into extras that parseArguments reads back,
     * each defaulting to 0 there when absent.
     */
    public static void launch(Activity activity, RouteParams params) {
        Intent intent = new Intent(activity, BookDifficultyListActivity.class);
        int scene = params.getInt("scene");
        long ts = params.getLong("date");
        intent.putExtra("book_diff_scene", scene);
        intent.putExtra("book_timestamp", ts);
        activity.startActivity(intent);
    }

    /**
     * The key ends with the user id, so each account keeps its own last page; apply writes in the
     * background without blocking.
     */
    private void saveIndex(int index) {
        SharedPreferences.Editor editor = AppInstanceHolder.instance().getPreferences().edit();
        editor.putInt("book_difficulty_list_enter_INDEX"
                + AppInstanceHolder.instance().getAccount().getUserId(), index);
        editor.apply();
    }

    /**
     * On a level page the title names that level and gets a trailing icon whose click opens the
     * reading-rules web page, and the filter button is shown; on page 0 the icon and its listener
     * are cleared and the filter button is hidden.
     */
    private void updateTitle() {
        if (selectedIndex > 0) {
            DifficultyInfo info = difficultyLevels.get(selectedIndex - 1);
            tvTitle.setText(getString(R.string.book_list_title, info.getName()));
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0, 0,
                    R.drawable.icon_level_explain, 0);
            tvTitle.setDrawableClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View view) {
                    AutoClickHelper.recordClick(view);
                    WebViewActivity.open(BookDifficultyListActivity.this, BaseUrlService.getService().getApiUrl() + "/klian/web/dist/m/reading/read-rules.html");
                    ReportManager.reportWithTag(BookDifficultyListActivity.this, "Piclist_Page", "点击顶栏级别说明");
                }
            });
            tvBookSelect.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(R.string.recommend);
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            tvTitle.setDrawableClickListener(null);
            tvBookSelect.setVisibility(View.GONE);
        }
    }

    public enum EventType {
        CONFIG_CHANGE,
        BOOK_SELECT_FILTER_CHANGE,
    }

    @Override
    public void onDifficultySelected(int index) {
        // The pager position is one more than the strip index because page 0 holds
        // recommendations.
        selectedIndex = index + 1;
        difficultyList.smoothScrollToPosition(index);
        difficultyAdapter.setSelectedPosition(index);
        // When this changes the page, the listener added in initWidgets saves the index and
        // refreshes the title and icon.
        viewpager.setCurrentItem(selectedIndex);
    }

    /**
     * Maps the current label to 0, 1 or 2 by matching the all, read_unread and read_unrecorded
     * strings in that order; any other label falls back to 0.
     */
    public int getFilterTypeIndex() {
        if (bookFilter.equals(getString(R.string.all))) {
            return 0;
        }

        if (bookFilter.equals(getString(R.string.read_unread))) {
            return 1;
        }

        if (bookFilter.equals(getString(R.string.read_unrecorded))) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBookQuery(long bookId, long themeId, String themeName, boolean empty) {
        updateTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_difficulty_book_list;
    }

    private int scene = 0;
    private long timestamp = 0;

    @Override
    protected boolean parseArguments() {
        bookFilter = getString(R.string.all);
        difficultyLevels = DifficultyManager.getInstance().getDifficulties();
        selectedIndex = loadSavedIndex();
        scene = getIntent().getIntExtra("book_diff_scene", 0);
        timestamp = getIntent().getLongExtra("book_timestamp", 0);
        return true;
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem is called
     * only when no fragment exists yet for a position.
     */
    private class BookPagerAdapter extends FragmentPagerAdapter {

        BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // page 0 is the recommendation list, one page per level follows
            return difficultyLevels.size() + 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Both kinds of page receive the launch scene and timestamp, through differently named
            // setters.
            if (position == 0) {
                RecommendBooksFragment fragment = RecommendBooksFragment.newInstance();
                fragment.withInitialPosition(scene);
                fragment.withInitialId(timestamp);
                return fragment;
            }
            DifficultyBooksDetailFragment fragment = DifficultyBooksDetailFragment.newInstance(difficultyLevels.get(position - 1));
            fragment.withInitialPosition(scene);
            fragment.withInitialOffset(timestamp);
            return fragment;
        }
    }

    @Override
    protected void initData() {
        // The strip starts with selectedIndex - 1 selected, which is -1 when the saved page is the
        // recommendation page.
        difficultyAdapter = new DifficultyListAdapter(this, difficultyLevels,
                selectedIndex - 1, this);
        LinearLayoutManager llm = new ScrollSpeedLinearLayoutManager(this);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        difficultyList.setLayoutManager(llm);
        difficultyList.setAdapter(difficultyAdapter);
        // Offset that centres a 134dp span: on a 1080px screen at 3px per dp, (1080 - 402) / 2 =
        // 339px, so the restored level lands mid-screen rather than at the left edge.
        int leftMargin = (ScreenUtils2.getScreenWidth(this)
                - ScreenUtils2.dpToPx(134.0F, this)) / 2;
        if (selectedIndex > 0) {
            llm.scrollToPositionWithOffset(selectedIndex - 1, leftMargin);
        }

        viewpager.setAdapter(new BookPagerAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the visible one alive.
        viewpager.setOffscreenPageLimit(1);
        viewpager.setCurrentItem(selectedIndex);

        // A level page is reported here but gets its title later, from onBookQuery or the page
        // listener; only page 0 has its title set in this method.
        if (selectedIndex > 0) {
            ReportManager.reportWithTag(this, "NewPiclist_Page", "级别" + difficultyLevels.get(selectedIndex - 1).getName());
        }
        updateRecommendIcon(selectedIndex == 0);

        if (selectedIndex == 0) {
            updateTitle();
            ReportManager.reportWithTag(this, "Book_Recommendation_List", "进入绘本推荐列表页");
        }

        // Jumps to page 0 and sets the title and icon directly instead of relying on the page
        // listener.
        imgRecomend.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                selectedIndex = 0;
                viewpager.setCurrentItem(selectedIndex);
                updateTitle();
                updateRecommendIcon(true);
            }
        });

        tvBookSelect.setText(bookFilter);
    }

    @OnClick(R.id.tv_book_select)
    public void onSelectBookFileter() {
        tvBookSelect.setSelected(true);
        BookSelectAlertView.showAnchored(this, bookFilter, this, tvBookSelect);
    }

    @Override
    public void onDismissed() {
        tvBookSelect.setSelected(false);
    }

    public void updateRecommendIcon(boolean select) {
        if (select) {
            imgRecomend.setImageBitmap(AppInstanceHolder.instance().getImageService().loadResourceBitmap(this, R.drawable.icon_read_recommend));
        } else {
            imgRecomend.setImageBitmap(AppInstanceHolder.instance().getImageService().loadResourceBitmap(this, R.drawable.icon_read_recommend_not_select));
        }
    }

    @Override
    public void onFilterSelected(String filter) {
        // A null choice leaves the filter, the label and analytics untouched.
        if (filter != null) {
            bookFilter = filter;
            // The event carries only its type, so the new value is held solely in bookFilter.
            EventDispatcher.getDefault().post(new EventMessage(EventType.BOOK_SELECT_FILTER_CHANGE));
            tvBookSelect.setText(bookFilter);
            // Only the three known labels are reported; any other label is still applied but not
            // logged.
            if (filter.equals(getString(R.string.all))) {
                ReportManager.reportWithTag(this, "Piclist_Page", "全部");
            } else if (filter.equals(getString(R.string.read_unread))) {
                ReportManager.reportWithTag(this, "Piclist_Page", "未听");
            } else if (filter.equals(getString(R.string.read_unrecorded))) {
                ReportManager.reportWithTag(this, "Piclist_Page", "未录");
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-posts each configuration change as a CONFIG_CHANGE event on the default dispatcher.
        EventDispatcher.getDefault().post(new EventMessage(EventType.CONFIG_CHANGE));
    }

    @Override
    protected void initWidgets() {
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Passing position - 1 gives -1 on page 0.
                difficultyAdapter.setSelectedPosition(position - 1);
                selectedIndex = position;
                if (selectedIndex == 0) {
                    updateRecommendIcon(true);
                    ReportManager.reportWithTag(BookDifficultyListActivity.this, "Book_Recommendation_List", "进入绘本推荐列表页");
                } else {
                    updateRecommendIcon(false);
                    difficultyList.smoothScrollToPosition(position - 1);

                    ReportManager.reportWithTag(BookDifficultyListActivity.this, "NewPiclist_Page", getString(R.string.book_list_title,
                            difficultyLevels.get(position - 1).getName()));
                }
                // Saving on every page change is what makes the next launch reopen this user's
                // last viewed page.
                saveIndex(selectedIndex);
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
