/*
 * Shows one book's detail screen: a header holding a blurred cover above a two-page pager with a
 * detail page and a product page. initData relies on the views from initViews and the Intent
 * values from parseArguments, so both must run before it. It builds the pages and then requests
 * the detail. onSuccess starts the cover blur chain (BitmapLoadCallback, BlurBackgroundRunnable,
 * BlurredHeaderRunnable) and hands the detail to every page. Failures, activity results and
 * main-thread events are also fanned out to the pages. The header heights that the blur chain
 * computes are reapplied on each orientation change.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.media.AdViewBinder;
import app.media.ContextUtils;
import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.ViewPagerFixed;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SimpleViewPagerIndicator;
import com.obvalia.utils.EventMessage;

import com.alvevel.phonics.base.utils.Router;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixApi;
import app.daltenix.model.ProductInfo;
import app.core.route.RouteParams;
import app.analytics.ReportManager;

public class DalteNixDetailActivity extends BaseActivity implements DalteNixApi.Callback2 {


    /**
     * Forwards every result to each page whatever the request code, so each page must decide
     * whether the result applies to it. This needs fragments, which initViewPager sets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment:fragments){
            fragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Until a cover has loaded, both heights still equal the layout height captured in initViews.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            header.getLayoutParams().height = landscapeHeaderHeight;
        }else {
            header.getLayoutParams().height = portraitHeaderHeight;
        }
    }

    /**
     * Contract for the activity's pages. onSuccess, onFailure and onEventMainThread cast every
     * page to it without checking, so a page that does not implement it makes them throw
     * ClassCastException.
     */
    public interface DetailPageCallback{
        void onBookLoaded(DalteNixApi.Detail detail);
        void onEvent(EventMessage message);
        void onTitleUpdated(String title);
    }

    private SimpleViewPagerIndicator indicator;
    private ViewPagerFixed viewPager;
    private Fragment[] fragments;
    private FragmentPagerAdapter pagerAdapter;
    private FlexibleLayout flexibleLayout;
    /**
     * Package-private so the blur runnables can reach them; they are null until initViews runs,
     * which BlurBackgroundRunnable checks before posting.
     */
    View header;
    ImageView headerImage;
    /**
     * Seeded from the layout and replaced by BlurredHeaderRunnable once the cover's aspect ratio
     * is known.
     */
    int portraitHeaderHeight;
    int landscapeHeaderHeight;

    /**
     * Set in onSuccess to the same getCover() value that is passed to loadBlurredCover.
     */
    String bookName;

    private String[] titles;

    /**
     * These are read in parseArguments, each defaulting to 0 when its extra is absent, and
     * initViewPager passes them to the pages.
     */
    private long bookId;
    private int diffScene;
    private long timestamp;

    private int recommendLocation;

    @Override
    protected void initWidgets() {

    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_read_book_detail;
    }

    @Override
    protected void initViews() {
        indicator = findViewById(ResourceIds.id_indicator);
        viewPager = findViewById(ResourceIds.id_viewpager);
        flexibleLayout = findViewById(ResourceIds.ly_flexible);
        header = findViewById(ResourceIds.header);
        headerImage = findViewById(ResourceIds.headerimg);
        // Captures the layout's height before any cover loads, so onConfigurationChanged always
        // has a value to apply.
        portraitHeaderHeight = header.getLayoutParams().height;
        landscapeHeaderHeight = portraitHeaderHeight;

    }

    @Override
    protected boolean parseArguments() {
        Intent intent = getIntent();
        // Keys must match the extras written in launch. The method returns true even when bookid
        // is missing.
        bookId = intent.getLongExtra("bookid", 0);
        diffScene = intent.getIntExtra("book_diff_scene", 0);
        timestamp = intent.getLongExtra("book_timestamp", 0);
        recommendLocation = intent.getIntExtra("recommendlocation", 0);
        return true;
    }

    @Override
    protected void initData() {
        // canPull always returns true, so whether pulling works is left to setPullEnabled, which
        // the page listener toggles.
        flexibleLayout.setHeaderView(header);
        flexibleLayout.setScrollableView(viewPager);
        flexibleLayout.setPullCondition(new FlexibleLayout.PullCondition() {
            @Override
            public boolean canPull() {
                return true;
            }
        });


        indicator.setEnableTabDivider(true);
        indicator.setEnableDivider(false);
        indicator.setNormalColor(Color.WHITE);
        indicator.setIndicatorColor(Color.WHITE);
        indicator.setIndicatorLineRaido(0.1f);
        indicator.setmIndicatorLineHeight(10);
        indicator.setEnableMiddleDivider(false);
        indicator.setBaldOnSelect(true);
        findViewById(ResourceIds.backview).setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                onBackPressed();
            }
        });

        // The pages must exist before the request, since every callback iterates fragments.
        initViewPager();

        // asked once the pager has laid out its pages: an answer that came before would find both pages not yet added, and they drop it
        viewPager.post(() -> DalteNixApi.loadDetail(bookId, this));
        AdViewBinder.bind(this, indicator);
        AdViewBinder.bind(this, findViewById(ResourceIds.backview));
    }

    /**
     * Builds two fixed pages: the detail page at index 0 and the product page at index 1.
     * onPageSelected and onSuccess depend on this order when they cast fragments[1]. The page
     * count comes from titles, so titles and fragments must stay the same length.
     */
    private void initViewPager(){
        titles = new String[2];
        titles[0] = getString(StringIds.picture_detail);
        titles[1] = getString(StringIds.picture_product);

        fragments = new Fragment[2];
        DalteNixDetailFragment fragment1 = DalteNixDetailFragment.newInstance(bookId);
        fragment1.setScene(diffScene);
        fragment1.setDate(timestamp);
        fragment1.setRecommendLocation(recommendLocation);
        fragments[0] = fragment1;
        fragments[1] = DalteNixProductFragment.newInstance(bookId);
        indicator.setTitles(titles, 18);

        // getItem returns the prebuilt instances; FragmentPagerAdapter calls it only when its
        // manager holds no fragment for that position.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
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
                // Keeps the indicator in step with a swipe, e.g. halfway from page 0 to page 1
                // arrives as position 0 with an offset of 0.5.
                indicator.updateScroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Header pulling is turned off while the product page shows and back on for the
                // detail page.
                if (position == 1) {
                    //刷新热门排行榜
                    if (fragments != null && fragments.length > 1 && fragments[1] instanceof DalteNixProductFragment) {
                        ((DalteNixProductFragment)fragments[1]).refreshHotList();
                    }
                    flexibleLayout.setPullEnabled(false);
                } else if (position == 0){
                    flexibleLayout.setPullEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Route entry point: it does nothing when book_id reads as 0. Otherwise it reports the visit
     * and starts the activity with the extras that parseArguments reads. SINGLE_TOP reuses this
     * activity when it is already on top.
     */
    public static void launch(Activity activity, RouteParams data){
        long bookId = data.getLong("book_id");
        if (bookId == 0) {
            return;
        }

        int scene = data.getInt("scene");
        long timestamp = data.getLong("date");

        ReportManager.reportWithTag(activity, "Picbook_Page", "页面进入");
        Intent intent = new Intent(activity, DalteNixDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("bookid", bookId);
        intent.putExtra("book_diff_scene", scene);
        intent.putExtra("book_timestamp", timestamp);
        intent.putExtra("recommendlocation", data.getInt("recommendlocation"));
        activity.startActivity(intent);
    }

    public static void open(Context context, long bookId){
       openWithScene(context, bookId, 0, 0);
    }

    /**
     * Returns quietly when no Activity is behind context. For example, bookId 42, scene 3 and
     * timestamp 0 give the url /daltenix/detail/42?scene=3&date=0.
     */
    public static void openWithScene(Context context, long bookId, int scene, long messageTimestamp){
        Activity activity = ContextUtils.findActivity(context);
        if (null == activity){
            return;
        }

        String url = String.format("/daltenix/detail/%d?scene=%d&date=%d", bookId, scene, messageTimestamp);
        Router.instance().open(activity, url);
    }

    /**
     * The callback holds this activity, from which the runnables later take the header views.
     */
    private void loadBlurredCover(String url) {
        AppInstanceHolder.instance().getImageLoader().preload(url, new BitmapLoadCallback(this));
    }


    /**
     * Passes the failure message to each page as a title update.
     */
    @Override
    public void onFailure(String message) {
        for (Fragment fragment: fragments
             ) {
            ((DetailPageCallback)fragment).onTitleUpdated(message);
        }
    }

    /**
     * Expects detail.product and its getDalteNix() to be non-null. If the product page is already
     * showing, its current sub-list is refreshed at once; otherwise the hot list waits until the
     * page is selected.
     */
    @Override
    public void onSuccess(DalteNixApi.Detail detail) {
        ProductInfo productInfo = detail.product;
        bookName = productInfo.getDalteNix().getCover();

        loadBlurredCover(productInfo.getDalteNix().getCover());

        for (Fragment fragment: fragments){
            ((DetailPageCallback)fragment).onBookLoaded(detail);
        }

        if (viewPager.getCurrentItem() == 1 && fragments.length > viewPager.getCurrentItem() && fragments[1] instanceof DalteNixProductFragment){
            ((DalteNixProductFragment)fragments[1]).refreshCurrentPage();
        }
    }

    /**
     * BaseActivity handles the event first; the product page uses forwarded events to raise play
     * counts.
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        for (Fragment fragment: fragments
             ) {
            ((DetailPageCallback)fragment).onEvent(message);
        }

    }

}
