/*
 * Hosts the growth-circle feed: a ViewPager with one MomentsFragment inside a StickyNavLayout,
 * under a navigation bar whose right button opens the user's own moments. The starting page comes
 * from the extra_index intent extra, read in isSwipeBackEnabled, which also reports the page
 * entry. initViews then builds the adapter, selects that page and sets the right icon. Scroll
 * changes of the StickyNavLayout are fanned out to registered ScrollListeners, which is how the
 * fragment moves its publish button. Configuration changes are forwarded to the fragment so it
 * recomputes its button margin.
 */
package com.alvevel.phonics.growup.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.cydevex.ui.widget.StickyNavLayout;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.webview.WebViewActivity;

import com.alvevel.business.widget.SimpleViewPagerIndicator;
import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.base.view.NavigationBarExtKtKt;
import com.alvevel.phonics.base.view.PhBannerView;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhNavigationBar;
import com.alvevel.phonics.moments.honor.MyMomentsActivityPh;
import com.obvalia.utils.EventMessage;

import app.analytics.ReportManager;

import com.alvevel.phonics.base.utils.Router;

import common.shopping.core.web.url.ShoppingUrls;

import java.util.ArrayList;

public class GrowupActivityPh extends PhBaseActivity {
    /**
     * These package-private fields are filled from the layout by GrowupActivityPh_ViewBinding and
     * cleared again when it unbinds.
     */
    @BindView(R.id.viewpager)
    ViewPagerFixed viewpager;
    @BindView(R.id.ph_banner_top)
    PhBannerView phBannerView;
    @BindView(R.id.vp_indicator)
    SimpleViewPagerIndicator vpIndicator;
    @BindView(R.id.stickyNavLayout)
    StickyNavLayout stickyNavLayout;

    /**
     * Index of the selected page; set from the intent extra, then updated by page changes, and it
     * decides the right-button action and icon.
     */
    private int currentPage = 0;
    /**
     * Listeners added through addScrollListener, kept without duplicates and called in the order
     * they were added.
     */
    private ArrayList<ScrollListener> scrollListeners = new ArrayList<>();
    /**
     * One slot, so the pager has a single page and, after initViews, index 0 holds the
     * MomentsFragment.
     */
    private final Fragment[] fragments = new Fragment[1];

    private void hideBanner() {
        phBannerView.setVisibility(View.GONE);
    }

    private void hideIndicator() {
        vpIndicator.setVisibility(View.GONE);
    }

    /**
     * The my-moments icon is the one used on page 0.
     */
    private void useLightNavIcon() {
        navigationBar.setRightImageResource(R.drawable.ic_my_moment);
    }

    private void useDarkNavIcon() {
        navigationBar.setRightImageResource(R.drawable.ic_history_blue);
    }

    public static void openHonorList(Activity activity) {
        Router.getInstance().open(activity, "/honor/list");
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GrowupActivityPh.class);
        activity.startActivity(intent);
    }

    /**
     * Adding the same listener again is ignored because of the contains check, so its callbacks
     * are never doubled.
     */
    public void addScrollListener(ScrollListener listener) {
        if (!scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    /**
     * Besides enabling swipe-back, this reads extra_index (default 0) into currentPage and reports
     * entry to Moments_Page for page 0, or to Spotlight_Palfish for any other value. That value
     * feeds the page selection in initViews.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        currentPage = getIntent().getIntExtra("extra_index", 0);
        if (currentPage == 0) {
            ReportManager.reportWithTag(this, "Moments_Page", "页面进入");
        } else {
            ReportManager.reportWithTag(AppController.instance().getApplication(), "Spotlight_Palfish", "页面进入");
        }
        return true;
    }

    @Override
    protected void initViews() {
        // The fragment is created here with activity type 0.
        fragments[0] = MomentsFragment.newInstance(0);
        // The adapter serves the fixed fragments array, so getCount is 1 and getItem is only asked
        // for position 0.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }
        };

        // The indicator is hidden and nothing in this class shows it again.
        hideIndicator();
        // Keeps currentPage in sync with the pager and swaps the right icon: page 0 gets the
        // my-moments icon, any other page the history icon.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                if (currentPage == 0) {
                    useLightNavIcon();
                } else {
                    useDarkNavIcon();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(currentPage, true);

        // Sets the icon for the starting page directly, without waiting for a page-change
        // callback.
        if (currentPage == 0) {
            useLightNavIcon();
        } else {
            useDarkNavIcon();
        }
        hideBanner();

        // Then sets the my-moments drawable as the right icon through the navigation bar
        // extension, but only when a navigation bar exists.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_my_moment);
        PhNavigationBar phNavigationBar = this.navigationBar;
        if (phNavigationBar != null) {
            NavigationBarExtKtKt.setRightIcon(phNavigationBar, drawable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only fragments[0] is checked, and only when it is a MomentsFragment, so that it can
        // re-apply its publish-button bottom margin for the new configuration.
        if (fragments != null && fragments.length > 0 && fragments[0] instanceof MomentsFragment) {
            ((MomentsFragment)fragments[0]).refreshBottomMargin();
        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        super.onEventMainThread(eventMessage);
    }

    @Override
    protected void onRightButtonClick() {
        // Page 1 opens the talent-show instruction page in a web view; any other page runs the
        // base handling, reports the click and opens the user's own moments list.
        if (currentPage == 1) {
            WebViewActivity.open(this, ShoppingUrls.kTalentShowInstruction.getUrl());
        } else {
            super.onRightButtonClick();
            ReportManager.reportWithTag(this, "Moments_Page", "发布历史点击");
            MyMomentsActivityPh.openMyMoments(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_growup_ph;
    }

    @Override
    protected void registerListeners() {
        // Passes every scroll change of the sticky layout to all registered listeners, with the
        // new and old left and top offsets.
        stickyNavLayout.setScrollChangeListener(new StickyNavLayout.ScrollChangeListener() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {
                for (ScrollListener scrollListener : scrollListeners) {
                    scrollListener.onScrolled(l, t, oldl, oldt);
                }
            }
        });
    }

    @Override
    protected void onPrepareData() {

    }

    /**
     * Receives the sticky layout's scroll offsets: l and t are the new left and top values, and
     * oldl and oldt the previous ones.
     */
    public interface ScrollListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
