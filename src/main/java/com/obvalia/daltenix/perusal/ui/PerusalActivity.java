/*
 * Hosts a ViewPager of study levels driven by a DalteNixPresenter, which calls back through the
 * DalteNixView methods here to move pages, set the skip flag and refresh pages. When a page is
 * selected, its breath node is highlighted and the previous page's highlight is cleared. Reaching
 * the first or last page reports a forward or backward progress value. The page margin and the
 * pager width adapt to orientation and screen width. Users whose profile service reports not open
 * also get a friend-reminder banner pushed into the adapter.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.net.ApiHost;
import app.service.ServiceManager;
import app.service.profile.UserProfileService;
import app.analytics.ReportManager;
import app.http.client.HttpTask;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.study.StudyLevel;
import app.search.PerusalPresenter;
import app.search.DalteNixPresenter;
import app.search.DalteNixView;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;

import butterknife.BindView;
import butterknife.OnClick;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;

import app.media.AdViewBinder;
import app.media.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerusalActivity extends BaseActivity implements View.OnClickListener,
        DalteNixView {

    @BindView(ResourceIds.back)
    View back;
    @BindView(ResourceIds.viewpager)
    ViewPager viewPager;
    @BindView(ResourceIds.lesson)
    TextView mLesson;
    @BindView(ResourceIds.title)
    TextView mTitle;
    @BindView(ResourceIds.back_pic)
    View mBackPic;
    /**
     * Last selected position, -1 before any selection; it tells a forward arrival at an end page
     * from a backward one.
     */
    private int lastPage = -1;
    private PerusalViewPagerAdapter pagerAdapter;
    private DalteNixPresenter presenter;
    /**
     * Set through setLoading; while true, the next onPageSelected is swallowed and the flag is
     * cleared.
     */
    private boolean skipPageSelect = false;
    /**
     * Page view that showScore highlighted last, kept so its highlight can be cleared when another
     * page becomes current.
     */
    private View lastPageView = null;

    /**
     * The "from" intent extra; the value 1 together with the first-open preference makes initData
     * call onPageChanged(-1) instead of loadData.
     */
    private int fromSource = 0;

    /**
     * Both the back button and the system back press come here; the activity finishes only while
     * presenter.isLoading() returns true.
     */
    private void finishIfNeeded() {
        if (presenter.isLoading()) {
            finish();
        }
    }

    private void updatePageMargin(Configuration configuration) {
        // Resets the presenter selection with -1 before the margin is recomputed; the pre-draw
        // listener may later pass it a width.
        presenter.onSelect(-1);
        boolean isOrientationSet = false;
        // An undefined orientation uses the wide 100dp margin and portrait uses 14dp; any other
        // orientation falls back to comparing display width with height.
        if (configuration.orientation == Configuration.ORIENTATION_UNDEFINED){
            viewPager.setPageMargin(ScreenUtils2.dpToPx(100, this));
            isOrientationSet = true;
        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewPager.setPageMargin(ScreenUtils2.dpToPx(14, this));
            isOrientationSet = true;
        }
        Display display = getWindowManager().getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        if (!isOrientationSet) {//其余方向按屏幕宽高设置间距
            if (w > h) {
                viewPager.setPageMargin(ScreenUtils2.dpToPx(100, this));
            } else {
                viewPager.setPageMargin(ScreenUtils2.dpToPx(14, this));
            }
        }
    }

    public interface RemindCallback{
        void onRemind(String remind, List<String> avatars, int amount);
    }

    public static void loadVipFriendRemind(final RemindCallback callback) {
        // Sends an empty JSON body; the callback runs only for a successful response that has an
        // "ent" object, and missing fields default to no avatars, amount 0 and empty remind text.
        ApiHost.requestLegacy("/ugc/daltenix/vipfriendremind/get", new JSONObject(), new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.response.success) {
                    JSONObject entObj = task.response.data.optJSONObject("ent");
                    if (entObj != null) {
                        List<String> avatars = new ArrayList<>();
                        JSONArray avatarsArr = entObj.optJSONArray("vipfriendsavatar");
                        if (avatarsArr != null) {
                            for (int i = 0; i < avatarsArr.length(); i++) {
                                avatars.add(avatarsArr.optString(i, "")
                                );
                            }
                        }
                        int amount = entObj.optInt("vipfriendsamount", 0);
                        String remind = entObj.optString("remind", "");

                        if (callback != null) {
                            callback.onRemind(remind, avatars, amount);
                        }
                    }
                }
            }
        });
    }

    private void loadRemindBanner() {
        loadVipFriendRemind(new RemindCallback() {
            @Override
            public void onRemind(String remind, List<String> avatars, int amount) {
                // Without avatars the banner is left unchanged, even when remind text is present.
                if (avatars == null || avatars.size() <= 0) {
                    return;
                }
                pagerAdapter.setHintText(remind);
                pagerAdapter.onCurrentPage(amount);
                pagerAdapter.setAvatarUrls(avatars);

                if (viewPager != null && pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Goes through the router path with "from" in the params; launchFromParams is the matching
     * entry that copies "from" into the intent extra read by parseArguments.
     */
    public static void launch(Activity context, int from) {
        RouteParams params = new RouteParams();
        params.putInt("from", from);
        Router.getInstance().navigate(context, "/perusal/entry", params);
    }

    public static void launchFromParams(Activity activity, RouteParams params) {
        int from = params.getInt("from", 0);
        Intent intent = new Intent(activity, PerusalActivity.class);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showPage(int visibility) {
        mLesson.setVisibility(visibility);
    }

    public void initPresenter() {
        presenter = new PerusalPresenter();
        presenter.attachView(this);
    }

    @Override
    public void showEmpty() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int error) {
        pagerAdapter.setBookId(error);
    }

    @Override
    public void updateItem(int index, boolean smoothScroll) {
        this.viewPager.setCurrentItem(index, smoothScroll);
    }

    @Override
    public void setLoading(boolean pageLoading) {
        // The flag is consumed by the next onPageSelected call.
        this.skipPageSelect = pageLoading;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.activity_perusal;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWidgets() {
    }

    @Override
    protected boolean parseArguments() {

        fromSource = getIntent().getIntExtra("from", 0);

        // The banner is requested only when the profile service is registered and its isOpen
        // returns false.
        UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (service != null) {
            if (!service.isOpen()) {
                loadRemindBanner();
            }
        }

        return true;
    }

    @Override
    public void showScore(int currentItem) {
        // Returns early for a null list or an index beyond its end.
        if (presenter.getPerusals() == null || presenter.getPerusals().size() <= currentItem) {
            return;
        }
        // Pages are found by a tag equal to their position, and each page's ItemHolder sits under
        // the viewpager id tag key; the guard used the passed index, but the highlighted page is
        // the pager's current item.
        View v = viewPager.findViewWithTag(viewPager.getCurrentItem());
        if (lastPageView != null) {
            Object holderObj = lastPageView.getTag(ResourceIds.viewpager);
            if (holderObj instanceof PerusalViewPagerAdapter.ItemHolder) {
                PerusalViewPagerAdapter.ItemHolder holder = (PerusalViewPagerAdapter.ItemHolder) holderObj;
                // Passing -1 and false clears the highlight on the page that was current before.
                holder.nodeGroup.highlightNode(-1, false);
            }
        }

        if (v != null) {
            Object holderObj = v.getTag(ResourceIds.viewpager);
            if (holderObj instanceof PerusalViewPagerAdapter.ItemHolder) {
                PerusalViewPagerAdapter.ItemHolder holder = (PerusalViewPagerAdapter.ItemHolder) holderObj;
                int score;
                if (viewPager.getCurrentItem() < presenter.getPerusals().size()) {
                    StudyLevel perusal = presenter.getPerusals().get(viewPager.getCurrentItem());
                    score = perusal.findBreathNodeIndex();
                } else {
                    score = -1;
                }
                holder.nodeGroup.highlightNode(score, true);
            }
        }
        lastPageView = v;
    }

    @Override
    protected void initData() {
        presenter.onSelect(-1);
        pagerAdapter = new PerusalViewPagerAdapter(this, presenter.getPerusals(), viewPager,
                presenter, this);
        viewPager.setAdapter(pagerAdapter);
        // Keeps three pages on each side alive so their holders can still be found by tag.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(ScreenUtils2.dpToPx(14, this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (skipPageSelect) {
                    skipPageSelect = false;
                    return;
                }

                // Pages of perusal type 2 also send a browse report when selected.
                if (presenter.getPerusals().size() > 0 && position < presenter.getPerusals().size() && presenter.getPerusals().get(position).getPerusalType() == 2){
                    ReportManager.reportWithTag(PerusalActivity.this, "Intensive_Reading", "学习路径页_浏览级别说明卡片");
                }

                PerusalActivity.this.showScore(position);
                int progress = 1;
                // Progress is reported only at the ends: with 5 pages, going from 3 to 4 gives 4>3
                // so 2; going back from 1 to 0 gives 0<=1 so 1; the first landing on 0 from -1
                // gives 2.
                if (presenter.getPerusals().size() > 0
                        && (position == 0 || position == presenter.getPerusals().size() - 1)) {
                    if (position <= lastPage) {
                        progress = 1;
                    } else {
                        progress = 2;
                    }
                    presenter.onProgress(progress, position);
                }
                // Updated for every page that is handled, but not when the selection was swallowed
                // by skipPageSelect.
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        updatePageMargin(getResources().getConfiguration());


        // Touches on the parent are shifted into pager coordinates and forwarded, so swipes in the
        // area outside the narrow pager still move it.
        findViewById(ResourceIds.theparent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
                return viewPager.dispatchTouchEvent(event);
            }
        });

        // Runs before every draw; if the measured width exceeds the screen width minus 2×33dp, the
        // pager is clamped to that threshold and the presenter gets 77% of it, e.g. 1080px screen
        // at 3x gives 882 and onSelect(679).
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = viewPager.getMeasuredWidth();
                int threshold = ScreenUtils2.getScreenWidth(PerusalActivity.this)
                        - ScreenUtils2.dpToPx(33, PerusalActivity.this) * 2;
                if (width > threshold) {
                    presenter.onSelect((int) (threshold * 0.77f));
                    ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).width = threshold;
                    ((ConstraintLayout.LayoutParams) viewPager.getLayoutParams()).height = 0;
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });

        mLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                if (null != viewPager) {
                    // A lesson tap hands the current page index to the presenter.
                    presenter.onPageSelected(viewPager.getCurrentItem());
                }
            }
        });

        presenter.onRefresh();

        // The preference defaults to true, so a missing key counts as the first open.
        if (fromSource == 1 && AppInstanceHolder.getInstance().getPreferences().getBoolean("isfirstopen", true)){
            presenter.onPageChanged(-1);
        } else  {
            presenter.loadData();
        }
    }

    @Override
    public void removeRecycledViews(int recycledPosition) {
        pagerAdapter.removeRecycledViews(recycledPosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 200 returns the chosen StudyLevel under "extra_perusal" to the presenter.
        if (requestCode == 200 && data != null) {
            StudyLevel studyLevel = (StudyLevel) data.getSerializableExtra("extra_perusal");
            presenter.onPerusalLoaded(studyLevel);
        }
    }

    @OnClick
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.recordClick(v);
        if (v.getId() == ResourceIds.back) {
            finishIfNeeded();
        }
    }

    @Override
    public void onBackPressed() {
        finishIfNeeded();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // viewPager is null once the bindings have been cleared, so the config change is ignored
        // then.
        if (viewPager == null) {
            return;
        }

        updatePageMargin(newConfig);

        pagerAdapter.notifyDataSetChanged();
        showScore(viewPager.getCurrentItem());
        // Devices that are not tablets get a second refresh 100ms after rotation.
        if(!ScreenUtils2.isPad(this)){
            /**旋转屏幕后延迟100ms再通知数据源变化*/
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.notifyDataSetChanged();
                }
            }, 100);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate so it exists before any base-class setup
        // runs.
        initPresenter();
        super.onCreate(savedInstanceState);

        ReportManager.reportWithTag(this, "Intensive_Reading", "进入精读课首页");

        AdViewBinder.bindView(this, mLesson);
        AdViewBinder.bindView(this, mTitle);
        AdViewBinder.bindView(this, mBackPic);
        AdViewBinder.bindView(this, back);
    }

    public void unregisterPresenter() {
        presenter.unRegister();
    }

    @Override
    protected void onDestroy() {
        // The presenter is unregistered before the base class tears the activity down.
        unregisterPresenter();
        super.onDestroy();
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }
}
