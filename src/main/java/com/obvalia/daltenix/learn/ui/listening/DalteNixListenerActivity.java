/*
 * Runs a picture-book reading screen in which a DalteNixFragment shows the pages and this activity
 * drives two audio buttons, an avatar, stars and an ad image laid over them. The static starters
 * either navigate by URL through the Router or build an Intent carrying PageExtras under
 * "extra_param", with mode 1 for listening and 0 for plain reading. initViews reads launchParam,
 * so parseArguments must have filled it first. The fragment then reports book loading, page
 * scrolls and page selection back here. When a page settles, scheduleAutoTurn starts its audio or
 * posts a delayed turn, and finished playback moves to the next page. The rewardGiven flag lets
 * the PerusalReporter reward fire at most once per activity instance.
 */
package com.obvalia.daltenix.learn.ui.listening;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.dialog.DialogVisibilityListener;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.IdRange;
import app.service.FeatureService;
import app.service.ObservableService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.service.profile.UserProfileService;
import app.analytics.ReportManager;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.ProductInfo;
import app.search.PerusalReporter;
import app.biz.daltenix.record.score.guide.RecordGuideManager;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.media.ScreenUtils2;

/**
 * 绘本 - 听读本
 */
public class DalteNixListenerActivity extends BaseActivity implements
        DalteNixFragment.PageControlListener,
        DalteNixFragment.DalteNixHost, AudioPlayerViewHelper.AudioStatusListener,
        DalteNixLearnPresenter.ListenReportCallback, Observer {

    @BindView(ResourceIds.btnAudioListen)
    AudioWithoutScoreButton btnAudioListen;
    @BindView(ResourceIds.img_avatar)
    ImageView imgAvatar;
    @BindView(ResourceIds.btnAudioMy)
    AudioWithScoreButton btnAudioMy;
    @BindView(ResourceIds.starsView)
    StarsView starsView;
    @BindView(ResourceIds.img_ad_listen)
    ImageView imgAdListen;

    /**
     * When true, canAutoTurn returns false, so pages are not turned by timer or after playback;
     * the value is saved under listen_auto_play and defaults to false.
     */
    private boolean autoPlay;
    /**
     * Set in onPlayFinished when non-self playback ends while a next page exists; onListenReported
     * reads it to decide on the reward.
     */
    private boolean autoTurned;
    /**
     * Snapshot of whether the user profile service was already open at launch; onChanged only
     * queues a route update when it was not.
     */
    private boolean profileChecked;
    /**
     * Guards PerusalReporter.reportActDefault so it runs at most once; it is set only together
     * with a report, which needs nodeId > 0.
     */
    private boolean rewardGiven;
    /**
     * Set by onChanged and consumed in onResume, which opens the courseware route and finishes the
     * activity.
     */
    private boolean routerUpdatePending;
    private DalteNixFragment fragment;
    private DalteNixLearnPresenter presenter;
    /**
     * Read from the launching Intent; a null value makes parseArguments return false, and the rest
     * of the class dereferences it without checks.
     */
    private PageExtras launchParam;
    /**
     * Stored through setPageResult from onListenReported; a non-null value means the listen report
     * has returned, which onPlayFinished and onPageSelected need before giving the reward.
     */
    private IdRange pageResult;
    /**
     * Filled by productId then productType, e.g. 12 and 1 give
     * "/daltenix/product/12?product_type=1".
     */
    private static String productUrlFormat = "/daltenix/product/%d?product_type=%d";

    /**
     * Posted on btnAudioMy by onPageSelected when autoFinish is positive, and removed again in
     * onDestroy.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Posted with a 3 s delay by scheduleAutoTurn; it is cancelled on drag and in onDestroy, and
     * the destroyed check covers a run that arrives after teardown.
     */
    private final Runnable autoTurnRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActivityDestroyed()) {
                return;
            }
            autoTurnPage();
        }
    };

    /**
     * 是否跳过清理资源
     */
    private boolean skipCleanup = false;

    /**
     * 路由跳转参数
     */
    private RouteParams routeParams = new RouteParams();

    /**
     * 判断当前页音频是否可自动翻页
     */
    private boolean canAutoTurn() {
        // Evaluated at each call, so a page that started playing or scrolling after a turn was
        // scheduled blocks the turn when the runnable fires.
        return !autoPlay && isIdleForAutoPlay();
    }

    /**
     * 判断自动播放条件
     */
    private boolean isIdleForAutoPlay() {
        // All six checks must pass; for example, being on the end page, having the dictionary
        // open, or either audio button playing each blocks automatic actions.
        return !fragment.isScrolling()
                && !fragment.isEndPage()
                && !fragment.isDictionaryShowing()
                && !btnAudioMy.isStarted()
                && !btnAudioListen.isStarted()
                && canPlayProduct();
    }

    @Override
    public void onLeaveAccepted() {
        // Accepting the leave prompt takes the same route out as the back button, through
        // fragment.finishActivity.
        onBackClicked();
    }

    /**
     * 获取音频地址
     */
    private String getAudioUrl() {
        PageItem item = fragment.getCurrentPageItem();
        // Returns an empty string instead of reading a page item when there is no current page.
        return item == null ? "" : item.getRecord();
    }

    /**
     * 定时自动翻页
     */
    public void scheduleAutoTurn() {
        if (isActivityFinished(this)) {
            return;
        }
        // Nothing is scheduled while the fragment cannot show a page.
        if (!fragment.canShowPage()) {
            return;
        }
        PageItem item = fragment.getCurrentPageItem();
        // A page that needs a recording starts playback at once by clicking the listen button; its
        // completion then reaches onPlayFinished.
        if (item != null && item.isNeedRecord()) {
            btnAudioListen.performClick();
        } else if (canAutoTurn()) {
            // 3 * 1000 ms gives a 3 second pause before autoTurnRunnable, and canAutoTurn is
            // checked again when it runs.
            btnAudioMy.postDelayed(autoTurnRunnable, 3 * 1000);
        }
    }

    @Override
    public void onPlayFinished(ReadingButtonHost readingButtonHost, boolean isSelf) {
        if (isActivityFinished(this)) {
            return;
        }
        // Only playback that is not self (isSelf false) with a following page counts as an
        // automatic advance; the reward also needs pageResult to have arrived.
        if (!isSelf && fragment != null && fragment.hasNextPage()) {
            autoTurned = true;

            if (pageResult != null && !rewardGiven) {
                if (launchParam.nodeId > 0) {
                    PerusalReporter.reportActDefault(this, launchParam.nodeId);
                    rewardGiven = true;
                }
            }
        }

        // Only non-self playback tries to turn the page; whichever button finished, the current
        // page is then restarted with false.
        if (!isSelf) {
            autoTurnPage();
        }
        fragment.startCurrentPage(false);
    }

    @Override
    public void onBeforeToggle(ReadingButtonHost readingButtonHost, boolean isSelf) {
        // isSelf only picks the report label: true is logged as a pause click, false as a play
        // click.
        if (isSelf) {
            ReportManager.reportWithTag(this, "Book_Read", "点击暂停声音");
        } else {
            ReportManager.reportWithTag(this, "Book_Read", "点击播放声音");
        }

        // Only listen mode (mode 1) with a non-self toggle starts the page with true; plain mode
        // always passes false.
        if (launchParam.mode == 1 && !isSelf) {
            fragment.startCurrentPage(true);
        } else {
            fragment.startCurrentPage(false);
        }
    }

    public static void startProductOfficial(Activity activity, long productId) {
        // Delegates with null params, which the next method replaces with an empty RouteParams.
        startProductOfficialWithParams(activity, productId, null);
    }

    /**
     * 启动官方课程
     */
    public static void startProductOfficialWithParams(Activity activity, long productId, RouteParams routeParams) {
        if (activity == null) {
            return;
        }
        // Null params are replaced so the router always receives a RouteParams object, e.g.
        // productId 42 becomes "/daltenix/product_official/42".
        if (routeParams == null) {
            routeParams = new RouteParams();
        }
        Router.getInstance().navigate(activity, String.format("/daltenix/product_official/%d", productId), routeParams);
    }

    /**
     * 启动听课本
     */
    public static void startReadingListen(Activity activity, RouteParams routeParams) {
        // Reports page entry and pauses the shared playlist player before opening the screen
        // directly with an Intent instead of the Router.
        ReportManager.reportWithTag(activity, "Book_Read", "页面进入");
        PlaylistPlayer.getInstance().pause();
        Intent intent = new Intent(activity, DalteNixListenerActivity.class);
        PageExtras pageExtras = new PageExtras();
        pageExtras.parseFrom(routeParams);
        // Listen mode forces mode 1 and product type 1 over whatever parseFrom read from the route
        // params.
        pageExtras.mode = 1;
        pageExtras.producType = 1;
        intent.putExtra("extra_param", pageExtras);
        int reqCode = routeParams.getInt("request_code");
        // Only a positive request_code starts for a result; for example, 0 falls through to a
        // plain startActivity.
        if (reqCode > 0) {
            activity.startActivityForResult(intent, reqCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 启动课程
     */
    public static void startProduct(Activity activity, long productId, int productType) {
        startProductForResult(activity, productId, productType, 0);
    }

    /**
     * 启动课程
     */
    public static void startProductForResult(Activity activity, long productId, int productType, int requestCode) {
        // For example, productId 7 and productType 2 produce "/daltenix/product/7?product_type=2",
        // with requestCode passed in the route params.
        RouteParams params = new RouteParams();
        params.putInt("request_code", requestCode);
        Router.getInstance().navigate(activity, String.format(productUrlFormat, productId, productType), params);
    }

    /**
     * 启动课程解析
     */
    public static void startProductExplain(Activity activity, long productId, int productType) {
        // Uses the same URL as startProductForResult, with request_code fixed at 0 and an extra
        // explain flag set to TRUE.
        RouteParams params = new RouteParams();
        params.putInt("request_code", 0);
        params.put("explain", Boolean.TRUE);
        Router.getInstance().navigate(activity, String.format(productUrlFormat, productId, productType), params);
    }

    /**
     * 启动听课本
     */
    public static void startReadingPlain(Activity activity, RouteParams routeParams) {
        ReportManager.reportWithTag(activity, "Book_Read", "页面进入");
        PlaylistPlayer.getInstance().pause();
        Intent intent = new Intent(activity, DalteNixListenerActivity.class);
        PageExtras pageExtras = new PageExtras();
        pageExtras.parseFrom(routeParams);
        // Differs from startReadingListen by using mode 0 and keeping the product type that
        // parseFrom read.
        pageExtras.mode = 0;
        intent.putExtra("extra_param", pageExtras);
        int reqCode = routeParams.getInt("request_code");
        if (reqCode > 0) {
            activity.startActivityForResult(intent, reqCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 保存自动播放
     */
    private void saveAutoPlay() {
        // apply() writes in the background; isAutoPlayEnabled reads the value back when the next
        // instance is launched.
        AppInstanceHolder.instance().getPreferences().edit().putBoolean("listen_auto_play", autoPlay).apply();
    }

    /**
     * 加载Banner广告
     */
    private void bindAdBanner() {
        String adUrl = presenter.getLearnGame().getAdPic();
        final String targetUrl = presenter.getLearnGame().getAdRouter();
        // The banner is bound only when both the picture and the route are non-empty; otherwise
        // imgAdListen gets no image or click handler, though setPageTurnEnabled still toggles its
        // visibility.
        if (!TextUtils.isEmpty(adUrl) && !TextUtils.isEmpty(targetUrl)) {
            AppInstanceHolder.instance().getImageLoader().displayImage(adUrl, imgAdListen);
            imgAdListen.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Navigates with the activity's routeParams, which carry the dialog
                    // show/dismiss callback set in parseArguments, then stops both audio buttons.
                    Router.getInstance().navigate(DalteNixListenerActivity.this, targetUrl, routeParams);
                    pauseAudioButtons();

                    ReportManager.reportWithTag(DalteNixListenerActivity.this, "Book_Read", "点击点读按钮");
                }
            });
        }
    }

    /**
     * 设置页面结果
     */
    private void setPageResult(IdRange pageResult) {
        this.pageResult = pageResult;
        // The fragment gets the same result for its share callback.
        fragment.setShareCallback(pageResult);
    }

    /**
     * 停止所有播放
     */
    private void pauseAudioButtons() {
        btnAudioListen.stop();
        btnAudioMy.stop();
    }

    /**
     * 自动翻页
     */
    private void autoTurnPage() {
        // When canAutoTurn fails but the page is idle, autoPlay alone blocked the turn; such a
        // page then shows the translate tip if it has a recording.
        if (canAutoTurn()) {
            fragment.goNextPage();
        } else if (isIdleForAutoPlay() && fragment.getCurrentPageItem() != null) {
            if (fragment.getCurrentPageItem().hasRecord()) {
                fragment.showTranslateTip();
            }
        }
    }

    /**
     * 判断是否可操作课程
     */
    private boolean canPlayProduct() {
        // True when there is no node (nodeId 0), on the last page, or while the presenter is not
        // finished; for example, nodeId 5 with a next page and a finished presenter gives false,
        // which blocks automatic playback.
        return launchParam.nodeId == 0 || !fragment.hasNextPage() || !presenter.isFinished();
    }

    /**
     * 是否有成绩页面
     */
    private boolean hasScoreResult() {
        PageItem pageItem = fragment.getCurrentPageItem();
        // Needs a current page that has an evaluation, and holds only in plain mode (mode 0).
        return null != pageItem &&
                pageItem.getEvaluation() != null &&
                launchParam.mode == 0;
    }

    /**
     * 更新头像和分数
     */
    private void updateAvatarAndScore(boolean animator, boolean hasContent) {
        ProductInfo productInfo = presenter.getCurrentProduct();
        // Leaves all overlays as they are when the product or its user is missing.
        if (productInfo == null || productInfo.getUser() == null) {
            return;
        }
        if (hasContent) {
            String avatar = productInfo.getUser().avatarStr();
            AppInstanceHolder.instance().getImageLoader().displayCircle(avatar, imgAvatar, DrawableIds.default_avatar);
            // The avatar becomes clickable only when the current page text is non-empty and the
            // page shows no score.
            if (!TextUtils.isEmpty(presenter.getCurrentPageText()) && !hasScoreResult()) {
                imgAvatar.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        ReportManager.reportWithTag(DalteNixListenerActivity.this, "Book_Read", "听绘本+结束页外教头像点击");
                        // The route is read when the avatar is clicked, so it follows the page
                        // shown at that moment, not the page at binding time.
                        Router.getInstance().open(DalteNixListenerActivity.this, presenter.getCurrentPageText());
                    }
                });
            }
            fragment.getShareHelper().animateVisibility(imgAvatar, true, animator);
            if (hasScoreResult()) {
                fragment.getShareHelper().animateVisibility(btnAudioMy, true, animator);
                fragment.getShareHelper().animateVisibility(starsView, true, animator);
                // Stars and score both come from the current page's evaluation result, which
                // hasScoreResult has just confirmed exists.
                starsView.setStars(fragment.getCurrentPageItem().getEvaluation().getResult().getStars(), false);
                btnAudioMy.setScore(fragment.getCurrentPageItem().getEvaluation().getResult().getScore());
            } else {
                fragment.getShareHelper().animateVisibility(btnAudioMy, false, animator);
                fragment.getShareHelper().animateVisibility(starsView, false, animator);

                btnAudioMy.setVisibility(View.GONE);
                starsView.setVisibility(View.GONE);
            }
        } else {
            // Without content, the avatar, the self button and the stars are all animated out.
            fragment.getShareHelper().animateVisibility(btnAudioMy, false, animator);
            fragment.getShareHelper().animateVisibility(starsView, false, animator);
            fragment.getShareHelper().animateVisibility(imgAvatar, false, animator);
        }
    }

    /**
     * 标记销毁时不停止播放
     */
    public void disableCleanup() {
        // Only stops onDestroy from stopping the audio buttons; the pending runnables are still
        // removed.
        skipCleanup = true;
    }

    @Override
    public void setPageTurnEnabled(boolean animate) {
        if (isActivityFinished(this)) {
            return;
        }
        // On the end page all five overlay views are hidden; on other pages the listen button
        // shows only when the page has a recording.
        fragment.updateViewVisibility(animate);
        boolean isEndPage = fragment.isEndPage();
        if (isEndPage) {
            fragment.getShareHelper().animateVisibility(btnAudioListen, false, animate);
            fragment.getShareHelper().animateVisibility(btnAudioMy, false, animate);
            fragment.getShareHelper().animateVisibility(imgAvatar, false, animate);
            fragment.getShareHelper().animateVisibility(starsView, false, animate);
            fragment.getShareHelper().animateVisibility(imgAdListen, false, animate);
        } else {
            boolean hasContent = fragment.getCurrentPageItem() != null &&
                    fragment.getCurrentPageItem().hasRecord();
            updateAvatarAndScore(animate, hasContent);
            fragment.getShareHelper().animateVisibility(btnAudioListen, hasContent, animate);
            // Both buttons are given the current page's audio URL, so a later click plays the page
            // now shown.
            btnAudioListen.setAudioUrl(getAudioUrl());
            btnAudioMy.setAudioUrl(getAudioUrl());
            fragment.getShareHelper().animateVisibility(imgAdListen, true, animate);

            // This report is sent on every non-end call, including repeat calls for the same page.
            ReportManager.reportWithTag(this, "Picbook_Page", "展示点读按钮");
        }
    }

    /**
     * 加载绘本详情数据完成
     */
    @Override
    public void onBookLoaded() {
        if (isActivityDestroyed()) {
            return;
        }
        // Refreshes the overlays first, then reports play start, and if the presenter is already
        // finished with a next page it reports listen finish at once.
        setPageTurnEnabled(true);
        presenter.reportPlayStart(launchParam.producType);
        if (fragment.hasNextPage() && presenter.isFinished()) {
            presenter.reportListenFinish(this, launchParam.recommendLocation, 0, launchParam.scene);
        }
        // Schedules the first automatic action for the opening page; the banner is bound last,
        // after the presenter's game data is in place.
        scheduleAutoTurn();
        bindAdBanner();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.act_daltenix_listening;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Reuses a fragment the FragmentManager kept under the tag, such as after the activity is
        // recreated, so a second copy is not added.
        fragment = (DalteNixFragment) getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        if (fragment == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = DalteNixFragment.newInstanceWithReward(launchParam, launchParam.shareRewardText);
            transaction.add(ResourceIds.vgFragment, fragment, "reading_fragment_tag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onControlClicked() {
        // Toggles, saves, and re-evaluates at once, so switching back to automatic turning on an
        // idle page turns it immediately.
        autoPlay = !autoPlay;
        saveAutoPlay();
        autoTurnPage();
        // Both messages follow the new value: true shows read_auto_play_off and reports a switch
        // to manual turning.
        ToastUtil.show(autoPlay ? StringIds.read_auto_play_off : StringIds.read_auto_play_on);
        ReportManager.reportWithTag(this, "Book_Read", autoPlay ? "切换成手动翻页" : "切换成自动动翻页");
    }

    @Override
    public void setController(DalteNixLearnPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getControlIcon() {
        return autoPlay ? DrawableIds.icon_manu : DrawableIds.icon_auto;
    }

    @Override
    protected boolean parseArguments() {
        // The window goes full screen unless ScreenUtils2 says the status bar must stay.
        if (!ScreenUtils2.keepStatusBar(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        launchParam = (PageExtras) getIntent().getSerializableExtra("extra_param");
        if (launchParam == null) {
            return false;
        }
        autoPlay = isAutoPlayEnabled();

        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        // A null service counts as not open.
        profileChecked = userProfileService != null && userProfileService.isOpen();

        // Screens opened from the ad banner receive this callback through routeParams, so their
        // dialogs report show and dismiss events here.
        routeParams.put("callback", new DialogVisibilityListener() {

            @Override
            public void onShow() {
                ReportManager.reportWithTag(DalteNixListenerActivity.this, "alert", "展示绘本详情页点读弹框");
            }

            @Override
            public void onDismiss() {
                ReportManager.reportWithTag(DalteNixListenerActivity.this, "alert", "关闭绘本详情页点读弹框");
            }
        });

        return true;
    }

    /**
     * 是否自动播放
     */
    private boolean isAutoPlayEnabled() {
        return AppInstanceHolder.instance().getPreferences().getBoolean("listen_auto_play", false);
    }

    @Override
    public void onBackClicked() {
        fragment.finishActivity(this);
    }

    @Override
    public void onBackPressed() {
        // An open popup takes the back press first; only otherwise does the fragment run its leave
        // confirmation.
        if (super.dismissPopups()) {
            return;
        }
        fragment.confirmLeave(this);
    }

    @Override
    public void onChanged(Object o) {
        // This observer is registered in initWidgets; a route change is queued only when the
        // profile service became open after launch and a courseware route exists.
        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (!profileChecked
                && userProfileService != null
                && userProfileService.isOpen()
                && !TextUtils.isEmpty(presenter.getLearnGame().getCwRouter())) {
            routerUpdatePending = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (fragment != null) {
            // Tells the fragment its pages changed after a configuration change such as rotation.
            fragment.notifyPagesChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unless disableCleanup was called, both audio buttons are stopped before teardown.
        if (!skipCleanup) {
            pauseAudioButtons();
        }

        // Removing both runnables from btnAudioMy keeps a pending page turn or finish from running
        // after destruction.
        btnAudioMy.removeCallbacks(autoTurnRunnable);
        btnAudioMy.removeCallbacks(finishRunnable);
        RecordGuideManager.getInstance().onDismiss();

        // Unregisters the observer added in initWidgets.
        ObservableService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (userProfileService != null) {
            userProfileService.removeObserver(this);
        }
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        if (isActivityFinished(this)) {
            return;
        }
        // The listen audio is paused while the dictionary dialog is shown and resumed when it is
        // dismissed.
        if (event.getType() == DialogEvent.KEventDismissDictionaryDlg) {
            btnAudioListen.resume();
        } else if (event.getType() == DialogEvent.KEventShowDictionaryDlg) {
            btnAudioListen.pause();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isActivityFinished(this)) {
            return;
        }
        // Dragging cancels a pending turn and stops audio; reaching idle schedules the next
        // action, and settling is ignored.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            btnAudioMy.removeCallbacks(autoTurnRunnable);
            pauseAudioButtons();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            scheduleAutoTurn();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (isActivityFinished(this)) {
            return;
        }
        // Listen finish is reported on each selected page that has a following page once the
        // presenter is finished.
        if (fragment.hasNextPage() && presenter.isFinished()) {
            presenter.reportListenFinish(this, launchParam.recommendLocation, 0, launchParam.scene);
        }

        // The finished end page reports a visit, shows the share text and animation, starts the
        // achievement check, and may arm an automatic finish.
        if (fragment.isEndPage() && presenter.isFinished()) {
            ReportManager.reportWithTag(this, "听绘本结果页", "页面访问");
            if (fragment != null) {
                fragment.showEndPageShareText();
                fragment.playEndPageAnimation();
            }
            ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchangeService != null) {
                // prepare forwards to the fragment unless the activity is finishing; canHandle
                // reports a page show and always returns true.
                exchangeService.check(0, 0, new FeatureService() {
                    @Override
                    public void prepare() {
                        if (isActivityFinished(DalteNixListenerActivity.this)) {
                            return;
                        }
                        fragment.onAchievementChecked();
                    }

                    @Override
                    public boolean canHandle(String message) {
                        fragment.reportBookPageShow();
                        return true;
                    }
                });
            }

            if (launchParam.autoFinish > 0) {
                // The earlier post is removed so reselecting the end page restarts the countdown;
                // for example, autoFinish 5 posts finishRunnable after 5000 ms.
                btnAudioMy.removeCallbacks(finishRunnable);
                btnAudioMy.postDelayed(finishRunnable, launchParam.autoFinish * 1000);
            }
        }
        // Overlays are refreshed for every selected page, end page included.
        setPageTurnEnabled(true);

        // Reaching the end page gives the reward once the listen result exists, unless it was
        // already given.
        if (fragment.isEndPage() && pageResult != null && !rewardGiven) {
            if (launchParam.nodeId > 0) {
                PerusalReporter.reportActDefault(this, launchParam.nodeId);
                rewardGiven = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the screen leaves the foreground, and the keep-screen-on flag is
        // cleared until onResume sets it again.
        pauseAudioButtons();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A queued route change opens the courseware route, broadcasts it as KEventUpdateRouter
        // data, and closes this screen.
        if (routerUpdatePending) {
            Router.getInstance().open(this, presenter.getLearnGame().getCwRouter());
            EventMessage eventMessage = new EventMessage(DialogEvent.KEventUpdateRouter);
            eventMessage.setData(presenter.getLearnGame().getCwRouter());
            EventBus.getDefault().post(eventMessage);
            finish();
        }
    }

    @Override
    protected void initWidgets() {
        // btnAudioMy gets no click listener, and both buttons report playback state to this
        // activity through the AudioStatusListener callbacks.
        btnAudioMy.setOnClickListener(null);
        btnAudioListen.setAudioStatusListener(this);
        btnAudioMy.setAudioStatusListener(this);

        ObservableService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (userProfileService != null) {
            // This pairs with removeObserver in onDestroy.
            userProfileService.observe(this, this);
        }
    }

    @Override
    protected boolean useStatusBarTint() {
        return false;
    }

    @Override
    public void onListenReported(DalteNixLearnPresenter.ProductRef productRef, IdRange pageResult) {
        if (isActivityFinished(this)) {
            return;
        }
        // Stores the result before refreshing the end page, so the fragment's share callback
        // already has it.
        setPageResult(pageResult);

        fragment.refreshEndPage();
        EventMessage eventMessage =
                new EventMessage(DalteNixLearnPresenter.ProductEventType.ProductListenFinish);
        eventMessage.setData(productRef);
        EventBus.getDefault().post(eventMessage);

        // && binds tighter than ||: the reward fires when a next page exists and either the page
        // auto-turned or the current page has no recording, or whenever the end page is showing.
        if (fragment.hasNextPage() &&
                (autoTurned || (fragment.getCurrentPageItem() != null &&
                        !fragment.getCurrentPageItem().hasRecord()))
                || fragment.isEndPage()) {

            if (!rewardGiven && launchParam.nodeId > 0) {
                PerusalReporter.reportActDefault(this, launchParam.nodeId);
                rewardGiven = true;
            }
        }
    }
}
