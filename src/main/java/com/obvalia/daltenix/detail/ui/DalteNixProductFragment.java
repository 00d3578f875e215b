/*
 * The product page of the detail screen, with its own child pager of product lists. Nothing is
 * built until the activity calls onBookLoaded. That call reads whether score ranking is enabled
 * and builds either three sub-pages (hot, score rank, latest) or two (hot, latest). Selecting a
 * sub-page asks it to refresh, play events raise the count in the visible list, and refreshHotList
 * and refreshCurrentPage let the activity trigger reloads. onEvent, onBookLoaded, refreshHotList
 * and refreshCurrentPage all return early through isNotReady.
 */
package com.obvalia.daltenix.detail.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SimpleViewPagerIndicator;
import com.obvalia.utils.EventMessage;

import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixApi;
import daltenix.api.DalteNixLearnPresenter;

public class DalteNixProductFragment extends Fragment implements DalteNixDetailActivity.DetailPageCallback {
    private long bookId;

    private SimpleViewPagerIndicator indicator;
    private ViewPagerFixed viewPager;
    private Fragment[] fragments;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Chooses the three-page layout, which moves the latest list from index 1 to index 2; onEvent
     * must mirror this.
     */
    private boolean showScoreRank;
    private String[] titles;
    public static DalteNixProductFragment newInstance(long bookId){
        DalteNixProductFragment ret = new DalteNixProductFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("bookid", bookId);
        ret.setArguments(bundle);
        return ret;
    }

    /**
     * True once the hosting activity is finished, the fragment is detached, or it has no context.
     */
    private boolean isNotReady(){
        return BaseActivity.isActivityFinished(getActivity()) || isDetached() || getContext() == null;
    }

    /**
     * Needs indicator and viewPager from onCreateView. Each call replaces titles, fragments and
     * the adapter.
     */
    private void setupViewPager() {
        if (showScoreRank){
            titles = new String[3];
            titles[0] = getString(StringIds.read_hot_list);
            titles[1] = getString(StringIds.read_score_rank_list);
            titles[2] = getString(StringIds.read_lastest_list);
            fragments = new Fragment[3];
            fragments[0] = DalteNixProductHotListFragment.newInstance(bookId);
            fragments[1] = DalteNixProductScoreRankListFragment.newInstance(bookId);
            fragments[2] = DalteNixLatestListFragment.newInstance(bookId);
            // Keeps both neighbours of any page alive, so all three lists stay loaded. The default
            // limit of 1 already covers the two-page layout.
            viewPager.setOffscreenPageLimit(2);
        }else {
            titles = new String[2];
            titles[0] = getString(StringIds.read_hot_list);
            titles[1] = getString(StringIds.read_lastest_list);
            fragments = new Fragment[2];
            fragments[0] = DalteNixProductHotListFragment.newInstance(bookId);
            fragments[1] = DalteNixLatestListFragment.newInstance(bookId);
        }
        indicator.setTitles(titles, 18);

        // Uses the child fragment manager because these pages live inside this fragment.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return titles.length;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);

        indicator.setOnItemClick(new SimpleViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (pagerAdapter.getCount() > position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.updateScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The hot and latest lists ignore this call after their first successful refresh.
                // A sub-page that does not implement Refreshable makes the cast throw.
                if (fragments != null && position < fragments.length) {
                    ((Refreshable)fragments[position]).refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onEvent(EventMessage message) {
        if (isNotReady())
            return;
        // The play goes to whichever list is visible, found by index, because the latest list sits
        // at index 1 or 2 depending on showScoreRank. For example, with score ranking on and page
        // 2 showing, the latest list gets it. Lists that are off screen are not updated.
        if (message.getType() == DalteNixLearnPresenter.ProductEventType.ProductPlay){
            DalteNixLearnPresenter.ProductRef productRef = (DalteNixLearnPresenter.ProductRef) message.getData();
            int index = viewPager.getCurrentItem();
            if (index == 0){
                ((DalteNixProductHotListFragment)fragments[0]).onProductPlayed(productRef);
            }else if (showScoreRank) {
                if (index == 1) {
                    ((DalteNixProductScoreRankListFragment)fragments[1]).increasePlayCount(productRef);
                } else if (index == 2) {
                    ((DalteNixLatestListFragment)fragments[2]).onProductPlayed(productRef);
                }
            }else {
                if (index == 1) {
                    ((DalteNixLatestListFragment)fragments[1]).onProductPlayed(productRef);
                }
            }


        }
    }

    /**
     * The activity calls this when its product page is selected. It does nothing before
     * onBookLoaded, while fragments is still null.
     */
    public void refreshHotList(){
        if (isNotReady())
            return;
        if (fragments != null && fragments.length > 0 && fragments[0] instanceof DalteNixProductHotListFragment){
            ((DalteNixProductHotListFragment)fragments[0]).refresh();
        }
    }

    /**
     * Title updates, including the activity's failure message, are ignored.
     */
    @Override
    public void onTitleUpdated(String message) {

    }

    @Override
    public void onBookLoaded(DalteNixApi.Detail detail) {
        if (isNotReady())
            return;
        // The sub-page layout depends on the detail, which is why the pager is built only now.
        this.showScoreRank = detail.product.getDalteNix().isScoreRankEnabled();
        setupViewPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, bookId stays 0 and the sub-lists are created for book 0.
        if (getArguments() != null){
            bookId = getArguments().getLong("bookid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes2.fragment_read_book_product, container, false);
        indicator = view.findViewById(ResourceIds.id_indicator);
        viewPager = view.findViewById(ResourceIds.id_viewpager);
        // Only the tabs are styled here; setupViewPager fills them later.
        indicator.setEnableTabDivider(false);
        indicator.setEnableDivider(false);
        indicator.setEnableMiddleDivider(false);
        indicator.setNormalColor(Color.parseColor("#32D1FF"));
        indicator.setIndicatorColor(Color.parseColor("#32D1FF"));
        indicator.setEnableMiddleDivider(false);
        indicator.setBaldOnSelect(true);
        indicator.setNormalBackground(DrawableIds.bg_product_normal);
        indicator.setIndicatorBackground(DrawableIds.bg_product_select);
        indicator.setNormalHeightPercent(0.71f);
        indicator.setIndicatorHeightPercent(1f);
        return view;
    }

    /**
     * Bounds and type are checked, so this is a no-op before onBookLoaded.
     */
    public void refreshCurrentPage() {
        if (isNotReady())
            return;
        if (fragments != null && fragments.length > viewPager.getCurrentItem() && fragments[viewPager.getCurrentItem()] instanceof Refreshable){
            ((Refreshable)fragments[viewPager.getCurrentItem()]).refresh();
        }
    }

    /**
     * Implemented by the hot and latest lists, so callers can reload a sub-page without knowing
     * its concrete type.
     */
    public interface Refreshable{
        void refresh();
    }
}
