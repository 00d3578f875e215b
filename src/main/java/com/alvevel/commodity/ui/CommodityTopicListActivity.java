/*
 * Collection page for one user, hosting CommodityFragment under a CommodityTitleView.
 * parseArguments reads the launch extras and starts the topic request, initData hands the topic
 * and user ids to the fragment, and initWidgets wires the share, shell-count and query listeners.
 * When the topic query completes, the title shows sold/total progress and, 800 ms later, the
 * achievement box is offered; it opens only on the signed-in user's own page, while resumed, and
 * at most once per resume. Box-open events mark the piece renderer stale and reload the fragment,
 * while start and stop notify or reset the fragment's adapter.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import butterknife.BindView;

import cn.cydevex.webview.WebViewActivity;
import cn.cydevex.webview.WebViewFragment;

import app.net.BaseUrlService;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.service.profile.FlowerService;
import app.service.profile.UserProfileService;
import app.commodity.event.CommodityEvent;
import app.commodity2.BoxStatus;
import app.commodity2.PieceBitmapRenderer;
import app.commodity2.TopicListRequest;
import app.analytics.ReportManager;
import app.module.res.Drawables;
import app.module.res.Ids;
import network.error.Layouts;

import com.alvevel.phonics.activity.main.MainActivity;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.notify.FunctionNotifyClient;
import com.alvevel.business.util.openbox.BoxOpenRequest;

import com.obvalia.utils.EventMessage;

import lib.base.data.query.QueryList;

public class CommodityTopicListActivity extends BaseActivity implements QueryList.ShellPaperDetailCallback,
        CommodityFragment.CommodityDataProvider {

    @BindView(Ids.navBar)
    CommodityTitleView viewTitle;

    public boolean fromTab;

    private final AchievementBoxHelper achievementManager = new AchievementBoxHelper();
    private long userId;
    private long topicId;

    /**
     * Starts true so nothing opens before the first onResume; onPause resets alertShown so the box
     * can be offered again after the next resume.
     */
    private boolean paused = true;
    private boolean alertShown = false;

    private CommodityFragment fragment;

    private TopicListRequest topicListRequest;
    private PieceBitmapRenderer statsHelper;

    /**
     * Set when the experience dialog became ready while stopped; onStart shows it and clears the
     * flag.
     */
    private boolean needsAchievementCheck;
    private int blankBottomHeight;

    /**
     * No registered service means no check. The dialog is shown at once when not stopped,
     * otherwise deferred to the next onStart.
     */
    private void checkAchievement() {
        ExchangeService service = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        if (service == null) {
            return;
        }

        service.check(0, 0, new FeatureService() {
            @Override
            public void prepare() {
                if (!isStopped()) {
                    service.showExpDialog(CommodityTopicListActivity.this);
                } else {
                    needsAchievementCheck = true;
                }
            }

            @Override
            public boolean canHandle(String serviceName) {
                return true;
            }
        });
    }

    private void stopFragmentLoading() {
        fragment.resetAdapter();
    }

    /**
     * Only the page owner queries box status; a result records whether the box is shared and then
     * tries to open it, while a failure is reported with both messages.
     */
    private void fetchUserCollection() {
        if (!isSelf()) {
            return;
        }

        BoxStatus.query(new BoxStatus.BoxCallback() {
            @Override
            public void onResult(boolean enabled) {
                achievementManager.setShared(enabled);
                showAchievementBox();
            }

            @Override
            public void onFail(String msg1, String msg2) {
                AchievementBoxHelper.reportOpenBoxError(msg1, msg2);
            }
        });
    }

    private boolean isSelf() {
        return userId == AppInstanceHolder.instance().getAccount().getUserId();
    }

    public static void launch(Context context, long uid) {
        launchWithTopic(context, uid, 0L);
    }

    /**
     * These extra keys must match the ones read in parseArguments.
     */
    public static void launchWithTopic(Context context, long uid, long topicId) {
        Intent intent = new Intent(context, CommodityTopicListActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("topic_id", topicId);
        context.startActivity(intent);
    }

    private void refreshFragment() {
        fragment.forceRefresh();
    }

    private void startFragmentLoading() {
        fragment.notifyAdapterChanged();
    }

    /**
     * Guards: own page, resumed, and not already shown since the last pause.
     */
    private void showAchievementBox() {
        if (!isSelf()) {
            return;
        }
        if (!paused && !alertShown) {
            alertShown = true;
            achievementManager.openBox(this);
        }
    }

    /**
     * Refreshes the fragment grid, then re-shows any exchange dialog found in the hosting
     * activity; getParent is the host when this activity is embedded, otherwise this activity is
     * used.
     */
    public void dismissExchangeAlert() {
        fragment.refreshGridLayout();

        Activity activity = getParent() != null ? getParent() : this;
        BuyCommodityAlert dialog = activity.findViewById(Ids.vgExchangeDlg);

        if (dialog != null) {
            dialog.showInActivity(activity);
        }
    }

    @Override
    public PieceBitmapRenderer getStore() {
        return statsHelper;
    }

    @Override
    public void onQueryFinished(boolean complete, boolean topicIdChanged, String topicName) {
        // Incomplete results leave the title and the box untouched.
        if (!complete) {
            return;
        }

        // showAchievementBox re-checks the pause and shown flags when the delayed call runs, so a
        // pause within the 800 ms stops the box from opening.
        viewTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAchievementBox();
            }
        }, 800);
        viewTitle.setAchievementProgress(true, topicListRequest.getSellCn(),
                topicListRequest.getTotalCn());

        if (!isSelf()) {
            UserProfileService userService = (UserProfileService) ServiceManager.getValue("/profile/user");
            if (userService != null) {
                viewTitle.setExp(userService.getFlower());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_commodity_topic_list;
    }

    @Override
    protected boolean parseArguments() {
        ReportManager.reportWithTag(this, "My_Collection", "页面进入");
        Intent intent = getIntent();
        // Missing extras fall back to 0 or false.
        userId = intent.getLongExtra("userId", 0L);
        topicId = intent.getLongExtra("topic_id", 0L);
        blankBottomHeight = intent.getIntExtra("blank_bottom_height", 0);
        fromTab = intent.getBooleanExtra("from_tab", false);

        // The request is refreshed here, before initWidgets registers this activity as its query
        // listener.
        topicListRequest = new TopicListRequest(userId);
        topicListRequest.refresh();

        statsHelper = new PieceBitmapRenderer();
        return true;
    }

    @Override
    protected void initData() {
        fragment = (CommodityFragment) getSupportFragmentManager().findFragmentById(Ids.fragment_commodity);
        if (fragment != null) {
            fragment.setTitleView(viewTitle);
        }


        // The fragment receives the topic id under topic_id and the user id under uid.
        Bundle args = new Bundle();
        args.putLong("topic_id", topicId);
        args.putLong("uid", userId);
        fragment.setArguments(args);

        rootView.setPadding(0, 0, 0, blankBottomHeight);

        // The back button appears only when not opened from a tab; otherwise the shell count shows
        // in its place.
        viewTitle.setBackButton(!fromTab, view -> onBackPressed());

        // Passing false shows only the title, with no count, until the query reports progress.
        viewTitle.setAchievementProgress(false, topicListRequest.getSellCn(),
                topicListRequest.getTotalCn());

        adjustViews(viewTitle);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected boolean shouldConfirmExit() {
        return getIntent().getBooleanExtra("from_tab", false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a page not opened from a tab re-shows its exchange dialog on configuration change.
        if (!fromTab) {
            dismissExchangeAlert();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the renderer handed out through getStore that this screen is gone.
        statsHelper.markReleased();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        if (message.getType() == MainActivity.MainEvent.SCREEN_CONFIG_CHANGE) {
            dismissExchangeAlert();
        } else if (message.getType() == BoxOpenRequest.BoxOpenEventType.OpenBox) {
            statsHelper.markStale();
            refreshFragment();
            checkAchievement();
        } else if (message.getType() == CommodityEvent.ExchangeSuc) {
            topicListRequest.refresh();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        alertShown = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shell value falls back to 0 when no profile service is registered.
        if (isSelf()) {
            fetchUserCollection();
            UserProfileService userService = (UserProfileService) ServiceManager.getValue("/profile/user");
            viewTitle.setExp(userService != null ? userService.getFlower() : 0);
        }

        FunctionNotifyClient.getInstance().recordUpdate("achievebox");
        paused = false;

        ReportManager.reportWithTag(this, "Main_Page_View", "进入成就页");
    }

    @Override
    protected void initWidgets() {

        // The share button is shown only on the user's own page; a tap asks the study-info service
        // to update pieces for the signed-in account and passes the result to
        // AchievementShareListener.
        viewTitle.setShareButton(isSelf(), view -> {
            ReportManager.reportWithTag(this, "My_Collection", "点击炫耀一下_学习记录");
            FlowerService service = (FlowerService) ServiceManager.getValue("/profile/study_info/get");
            if (service != null) {
                service.updatePieces(AppInstanceHolder.instance().getAccount().getUserId(), new AchievementShareListener(this, service));
            }
        });
        topicListRequest.registerQueryListener(this);

        if (fromTab) {
            // From a tab, tapping the shell count opens the rank web page with a question button
            // linking to the rules page; both addresses fall back to a fixed host when no base-URL
            // service exists.
            viewTitle.setExpClickListener(view -> {
                BaseUrlService.BaseUrls urls = BaseUrlService.getService();
                WebViewFragment.ShareButton shareButton = new WebViewFragment.ShareButton(Drawables.commodity_icon_nav_question,
                        (urls != null ? urls.getApiUrl() : "www.readingapp.example") + "/klian/web/dist/daltenix/integration_rule.html");
                WebViewActivity.openWebView(this, (urls != null ? urls.getApiUrl() : "www.readingapp.example") + "/klian/web/dist/daltenix/rank/shell_rank.html", "", true, shareButton, null, 0);
            });
        }

        if (isSelf()) {
            UserProfileService userService = (UserProfileService) ServiceManager.getValue("/profile/user");
            if (userService != null) {
                // Keeps the shell count in step with profile changes while this activity observes
                // the service.
                userService.observe(this, data -> {
                    if (isSelf()) {
                        viewTitle.setExp(userService.getFlower());
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        startFragmentLoading();
        // Shows an experience dialog deferred by checkAchievement while the activity was stopped.
        if (needsAchievementCheck) {
            ExchangeService service = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (service != null) {
                service.showExpDialog(this);
            }
            needsAchievementCheck = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting the adapter on stop pairs with notifyAdapterChanged in onStart.
        stopFragmentLoading();
    }

}
