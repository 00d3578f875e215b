/*
 * Runs a click-to-listen picture book screen that coordinates audio buttons, an avatar, score
 * stars, a close button and an ad image with the page currently shown. initViews creates or reuses
 * a container fragment from readParams, so it relies on parseArguments having filled readParams
 * first. The page fragment and presenter arrive later through attachFragment and bindPresenter,
 * and most methods dereference them without checks. Page scroll and selection callbacks stop
 * audio, schedule auto-advance and, on the end page, fill results, check achievements and
 * optionally post a delayed finish. The finishing act is reported at most once, from whichever of
 * onPlayFinished, onPageSelected or onListenReported first meets its conditions, guarded by
 * resultLogged.
 */
package com.obvalia.daltenix.learn.ui.click;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.webview.ResourceManager;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCardApi;
import com.alvevel.business.baseapi.GuideInfo;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.ReadingButtonHost;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;

import app.model.user.IdRange;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.analytics.ReportManager;
import com.alvevel.phonics.base.DrawableRes;
import com.alvevel.phonics.base.LayoutRes;
import app.ids.ResourceIds;
import app.biz.daltenix.record.score.guide.RecordGuideManager;
import app.daltenix.model.ProductInfo;
import daltenix.api.DalteNixLearnPresenter;
import app.search.PerusalReporter;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.media.ScreenUtils2;

public class DalteNixClickListenerActivity extends BaseActivity
        implements DalteNixClickListenerFragment.BookHostControl,
        DalteNixClickListenerFragment.BookPageHost,
        AudioPlayerViewHelper.AudioStatusListener,
        DalteNixLearnPresenter.ListenReportCallback {

    @BindView(ResourceIds.btnAudioListen)
    AudioWithoutScoreButton btnAudioListen;
    @BindView(ResourceIds.img_avatar)
    ImageView imgAvatar;
    @BindView(ResourceIds.btnAudioMy)
    AudioWithScoreButton btnAudioMy;
    @BindView(ResourceIds.starsView)
    StarsView starsView;
    @BindView(ResourceIds.img_close)
    ImageView imgClose;
    @BindView(ResourceIds.img_ad)
    ImageView imgAd;
    @BindView(ResourceIds.viewEventIntercept)
    View viewEventIntercept;
    @BindView(ResourceIds.imvBack)
    ImageView imvBack;
    /**
     * Presenter handed over by bindPresenter; supplies the current product, page text and game
     * data, and does play-start and listen-finish reporting.
     */
    private DalteNixLearnPresenter audioPlayer;
    private DalteNixContainerFragment containerFragment;
    private DalteNixClickListenerFragment listenFragment;
    /**
     * Launch extras read in parseArguments; mode, nodeId, autoFinish (seconds), producType, scene
     * and recommendLocation drive reporting and UI choices below.
     */
    private PageExtras readParams;
    /**
     * Set once audio stops while the end page is shown; onListenReported uses it to decide whether
     * the finishing act may be reported.
     */
    private boolean listenedOnce;
    /**
     * Guards PerusalReporter.reportActDefault so that, across its three call sites, it runs at
     * most once per activity instance.
     */
    private boolean resultLogged;
    /**
     * Null until onListenReported delivers a result; onPlayFinished and onPageSelected report the
     * act only once it is set.
     */
    private IdRange playResult;
    /**
     * Assigned only in parseArguments, where it becomes true; canAutoPlay and getControlIcon read
     * it.
     */
    private boolean manualMode;
    /**
     * Filled by a successful fetchAdConfig; while null, loadAd does nothing and updateControls
     * leaves the ad view alone.
     */
    private GuideInfo adInfo;

    /**
     * Posted on btnAudioMy with the autoFinish delay from onPageSelected; removed before reposting
     * and again in onDestroy.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Posted 3 s after a page settles that needs no recording; the destroyed check covers a run
     * that happens after teardown has begun.
     */
    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isActivityDestroyed()) {
                scheduleAutoPlay();
            }
        }
    };
    /**
     * Set by markPlayed so that onDestroy leaves both audio buttons playing instead of stopping
     * them.
     */
    private boolean skipStopAudio = false;

    /**
     * Because isSupported returns true, the result depends only on manualMode.
     */
    private boolean canAutoPlay() {
        return !manualMode && isSupported();
    }

    /**
     * Returns an empty string rather than null when no page is current, so both buttons always
     * receive a non-null URL.
     */
    private String getAudioUrl() {
        PageItem item = listenFragment.getCurrentPageInfo();
        if (item == null) {
            return "";
        }

        return item.getRecord();
    }

    /**
     * Shows the ad picture and attaches its click handler; it returns early while the fragment is
     * invalid or the ad has no picture.
     */
    private void loadAd() {
        if (!listenFragment.isActivityValid()) {
            return;
        }

        final GuideInfo info = adInfo;
        if (info == null || TextUtils.isEmpty(info.getPic())) {
            return;
        }

        AppInstanceHolder.getInstance().getImageLoader().displayImage(info.getPic(), imgAd);
        ReportManager.reportWithTag(this, "Book_Record", "展示学习报告按钮");
        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(DalteNixClickListenerActivity.this, "Book_Record", "点击学习报告按钮");
                ReportManager.reportWithTag(DalteNixClickListenerActivity.this, "Book_Record", "点击右上角广告位");
                if (listenFragment.isActivityValid()) {
                    // Reads the adInfo field at click time rather than the local captured above,
                    // and re-checks fragment validity before routing.
                    Router.getInstance().openUrl(DalteNixClickListenerActivity.this, adInfo.getRoute());
                }
            }
        });
    }

    /**
     * True only when the current page carries an evaluation and mode is 0; extras built by start
     * use mode 1, so this returns false on that path.
     */
    private boolean hasRecordingResult() {
        PageItem item = listenFragment.getCurrentPageInfo();
        return item != null
                && item.getEvaluation() != null
                && readParams.mode == 0;
    }

    /**
     * Pauses the global playlist before launching so the two players do not overlap, and forces
     * mode 1 and producType 1 on the extras.
     */
    public static void start(Activity context, RouteParams params) {
        ReportManager.reportWithTag(context, "Book_Read", "页面进入");
        PlaylistPlayer.getInstance().pause();

        Intent intent = new Intent(context, DalteNixClickListenerActivity.class);
        PageExtras extras = new PageExtras();
        extras.parseFrom(params);
        extras.mode = 1;
        extras.producType = 1;
        intent.putExtra("extra_param", extras);
        int requestCode = params.getInt("request_code");
        // A request code of 0 or less launches without expecting a result.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Also hands the result to the fragment as share info, so the end page can present it.
     */
    private void setPlayResult(IdRange idRange) {
        playResult = idRange;
        listenFragment.setShareInfo(idRange);
    }

    /**
     * Stops both buttons; called on drag start, pause, destroy (unless markPlayed) and before
     * jumping to the end page.
     */
    private void stopAudio() {
        btnAudioListen.stop();
        btnAudioMy.stop();
    }

    /**
     * With auto play allowed, advances to the next page; otherwise, since isSupported is true,
     * shows the translation tip when the current page has a recording.
     */
    private void scheduleAutoPlay() {
        if (canAutoPlay()) {
            listenFragment.goToNextPage();
        } else if (isSupported()) {
            if (listenFragment.getCurrentPageInfo() != null
                    && listenFragment.getCurrentPageInfo().hasRecord()) {
                listenFragment.showTranslationTip();
            }
        }
    }

    /**
     * When show is false, hides the avatar, stars and own-recording button; when true, loads the
     * avatar and shows score views only if a recording result exists.
     */
    private void updateAvatar(boolean animation, boolean show) {
        ProductInfo product = audioPlayer.getCurrentProduct();
        if (product == null || product.getUser() == null) {
            return;
        }

        if (show) {
            String avatar = product.getUser().avatarStr();
            AppInstanceHolder.getInstance().getImageLoader().displayPlaceholder(avatar, imgAvatar, DrawableRes.default_avatar);
            // The click handler is attached only when the presenter has page text to route to and
            // there is no recording result.
            if (!TextUtils.isEmpty(audioPlayer.getCurrentPageText()) && !hasRecordingResult()) {
                imgAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        ReportManager.reportWithTag(DalteNixClickListenerActivity.this, "Book_Read", "听绘本+结束页外教头像点击");
                        Router.getInstance().openUrl(DalteNixClickListenerActivity.this, audioPlayer.getCurrentPageText());
                    }
                });
            }
            listenFragment.getVisibilityHelper().setVisible(imgAvatar, true, animation);

            if (hasRecordingResult()) {
                listenFragment.getVisibilityHelper().setVisible(btnAudioMy, true, animation);
                listenFragment.getVisibilityHelper().setVisible(starsView, true, animation);
                // Stars and score both come from the evaluation's total score, which
                // hasRecordingResult has already confirmed is present.
                starsView.setStars(listenFragment.getCurrentPageInfo().getEvaluation().getTotalScore().getStars(), false);
                btnAudioMy.setScore(listenFragment.getCurrentPageInfo().getEvaluation().getTotalScore().getScore());
            } else {
                listenFragment.getVisibilityHelper().setVisible(btnAudioMy, false, animation);
                listenFragment.getVisibilityHelper().setVisible(starsView, false, animation);
                // Forces GONE directly in addition to the helper call, whatever state the helper
                // leaves the views in.
                btnAudioMy.setVisibility(View.GONE);
                starsView.setVisibility(View.GONE);
            }
        } else {
            listenFragment.getVisibilityHelper().setVisible(btnAudioMy, false, animation);
            listenFragment.getVisibilityHelper().setVisible(starsView, false, animation);
            listenFragment.getVisibilityHelper().setVisible(imgAvatar, false, animation);
        }
    }

    private boolean isSupported() {
        return true;
    }

    private void fetchAdConfig() {
        // The ad scene is chosen from whether fragment audio is playing at the moment of the
        // fetch; on failure adInfo stays null and no ad is shown.
        final String scene = listenFragment.isAudioPlaying() ? "daltenix_recordbook_lead2wx" : "daltenix_curriculum_listen";
        GuideCardApi.fetch(scene, new GuideCardApi.Callback2() {
            @Override
            public void onSuccess(GuideInfo info) {
                adInfo = info;
                loadAd();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onLeaveConfirmed() {
        closePage();
    }

    /**
     * Runs when paging settles: pages that need recording start the listen button through
     * performClick, other pages schedule auto play after 3000 ms when allowed.
     */
    @Override
    public void showPageGuide() {
        if (isActivityFinished(this)) {
            return;
        }

        if (!listenFragment.hasCurrentPage()) {
            return;
        }

        PageItem item = listenFragment.getCurrentPageInfo();
        if (item != null && item.isNeedRecord()) {
            Logger.log("cccc:play");
            btnAudioListen.performClick();
        } else {
            Logger.log("cccc:play2");
            if (canAutoPlay()) {
                btnAudioMy.postDelayed(autoPlayRunnable, 3 * 1000);
            }
        }
    }

    @Override
    public boolean isEndPage() {
        // Reports false until the container fragment exists.
        if (null != containerFragment) {
            return containerFragment.isOnLastPage();
        }

        return false;
    }

    /**
     * The start flag is false when playback stops; every call, started or stopped, resets
     * page-read highlighting and restarts web audio in the fragment.
     */
    @Override
    public void onPlayFinished(ReadingButtonHost sender, boolean start) {
        if (isActivityFinished(this)) {
            return;
        }

        // Audio stopping while the end page is shown counts as finishing the book. The act is
        // reported only with a play result and a positive nodeId.
        if (!start && null != listenFragment && listenFragment.isEndPageShown()) {
            // 完成播放
            listenedOnce = true;
            if (null != playResult && !resultLogged && readParams.nodeId > 0) {
                PerusalReporter.reportActDefault(this, readParams.nodeId);
                resultLogged = true;
            }
        }

        // A stop on any page triggers either auto-advance or the translation tip, through
        // scheduleAutoPlay.
        if (!start) {
            scheduleAutoPlay();
        }

        listenFragment.startPageRead(false);
        listenFragment.startWebAudio();
    }

    @Override
    public void onBeforeToggle(ReadingButtonHost sender, boolean isPlay) {
        // isPlay true restarts the fragment's web audio and false stops it, each branch logging
        // its own click tag.
        if (isPlay) {
            if (listenFragment != null) {
                listenFragment.startWebAudio();
            }

            ReportManager.reportWithTag(this, "Book_Read", "点击暂停声音");
        } else {
            if (listenFragment != null) {
                listenFragment.stopWebAudio();
            }

            ReportManager.reportWithTag(this, "Book_Read", "点击播放声音");
        }

        // Page-read highlighting is enabled only in mode 1 when isPlay is false; every other
        // combination disables it.
        if (readParams.mode == 1 && !isPlay) {
            listenFragment.startPageRead(true);
        } else {
            listenFragment.startPageRead(false);
        }
    }

    /**
     * Lets onDestroy skip stopping audio.
     */
    public void markPlayed() {
        skipStopAudio = true;
    }

    @Override
    public void onReplayRequested() {
        if (null != containerFragment) {
            containerFragment.goToFirstPage();
        }
    }

    @Override
    public void onControlClick() {
        // 忽略
    }

    /**
     * Refreshes the fragment page UI, then switches the activity's overlay controls between the
     * end-page set and the normal reading set.
     */
    public void updateControls(boolean animation) {
        if (isActivityFinished(this)) {
            return;
        }

        listenFragment.updatePageUi(animation);

        // End-page state hides the audio buttons, avatar and stars, shows close, and shows the ad
        // only when it has a picture.
        if (listenFragment.isInEndPageState()) {
            listenFragment.getVisibilityHelper().setVisible(btnAudioListen, false, animation);
            listenFragment.getVisibilityHelper().setVisible(btnAudioMy, false, animation);
            listenFragment.getVisibilityHelper().setVisible(imgAvatar, false, animation);
            listenFragment.getVisibilityHelper().setVisible(starsView, false, animation);
            listenFragment.getVisibilityHelper().setVisible(imgClose, true, animation);

            if (null != adInfo && !TextUtils.isEmpty(adInfo.getPic())) {
                listenFragment.getVisibilityHelper().setVisible(imgAd, true, animation);
            }
        } else {
            // Outside the end page, visibility follows whether the current page has a recording;
            // both buttons get the current page URL on every refresh.
            boolean show = null != listenFragment.getCurrentPageInfo() && listenFragment.getCurrentPageInfo().hasRecord();
            updateAvatar(animation, show);
            listenFragment.getVisibilityHelper().setVisible(btnAudioListen, show, animation);
            btnAudioListen.setAudioUrl(getAudioUrl());
            btnAudioMy.setAudioUrl(getAudioUrl());

            if (null != adInfo && !TextUtils.isEmpty(adInfo.getPic())) {
                listenFragment.getVisibilityHelper().setVisible(imgAd, false, animation);
            }

            listenFragment.getVisibilityHelper().setVisible(imgClose, false, animation);
        }
    }

    /**
     * Hides the touch-swallowing overlay installed in initData, letting touches reach the views
     * beneath, and hides the activity's back icon.
     */
    @Override
    public void onWebViewFinished() {
        if (viewEventIntercept != null) {
            viewEventIntercept.setVisibility(View.GONE);
        }
        if (imvBack != null) {
            imvBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void attachFragment(DalteNixClickListenerFragment fragment) {
        listenFragment = fragment;
    }

    /**
     * Pushes game data into the container, refreshes controls, reports the play start and, if the
     * end page is already shown, the listen finish; the ad fetch comes last.
     */
    @Override
    public void onBookReady() {
        if (isActivityDestroyed()) {
            return;
        }
        containerFragment.onBookDataChanged(audioPlayer.getLearnGame());
        updateControls(true);
        audioPlayer.reportPlayStart(readParams.producType);
        if (listenFragment.isEndPageShown()) {
            audioPlayer.reportListenFinish(this, readParams.recommendLocation,
                    1, readParams.scene);
        }

        fetchAdConfig();
    }

    @Override
    public int getControlIcon() {
        // Chooses the manual or auto icon from manualMode.
        return manualMode ? DrawableRes.icon_manu : DrawableRes.icon_auto;
    }

    @Override
    public void showEndPage() {
        // Audio is stopped before jumping so nothing keeps playing over the end page.
        stopAudio();// auto停止播放
        if (null != containerFragment) {
            containerFragment.goToLastPage();
        }
    }

    @Override
    public void closePage() {
        // Closing goes through the fragment, which finishes the activity along with its report.
        listenFragment.finishWithReport(this);
    }

    @Override
    public void bindPresenter(DalteNixLearnPresenter presenter) {
        audioPlayer = presenter;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.act_daltenix_click_listening;
    }

    /**
     * Reuses a container found by tag, for example after recreation, so a second copy is not
     * added.
     */
    @Override
    protected void initViews() {
        containerFragment = (DalteNixContainerFragment) getSupportFragmentManager().findFragmentByTag("reading_fragment_container_tag");
        if (null == containerFragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            containerFragment = DalteNixContainerFragment.newInstance(readParams);
            ft.add(ResourceIds.vgFragment, containerFragment, "reading_fragment_container_tag");
            // The transaction goes on the back stack, but onBackPressed never calls super, so the
            // back key does not pop it.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Enables fullscreen on phones only; returns false when the extras are missing, and otherwise
     * forces manual mode and initialises ResourceManager.
     */
    @Override
    protected boolean parseArguments() {
        if (!ScreenUtils2.isTablet(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        readParams = (PageExtras) getIntent().getSerializableExtra("extra_param");
        if (null == readParams) {
            return false;
        }

        manualMode = true;
        ReportManager.reportWithTag(this, "Book_Read_Talking", "进入点读界面");

        ResourceManager.init(getApplication(), null);

        return true;
    }

    /**
     * The overlay consumes every touch until onWebViewFinished hides it.
     */
    @Override
    protected void initData() {
        imgClose.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(this, DrawableRes.pic_icon_close));
        viewEventIntercept.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        imvBack.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader()
                .loadResourceBitmap(this, DrawableRes.icon_back_blue));
    }

    /**
     * Open popups are dismissed first; otherwise a leave confirmation is shown, and closing
     * happens only through onLeaveConfirmed.
     */
    @Override
    public void onBackPressed() {
        if (super.dismissPopups()) {
            return;
        }

        listenFragment.showLeaveConfirm(this);
    }

    /**
     * Both fragments redraw their pages for the new configuration, each skipped if not yet
     * present.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (null != containerFragment) {
            containerFragment.refreshEndPage();
        }
        if (null != listenFragment) {
            listenFragment.refreshPages();
        }
    }

    /**
     * Removes both pending runnables so neither fires after destroy, and dismisses any record
     * guide.
     */
    @Override
    protected void onDestroy() {
        if (!skipStopAudio) {
            stopAudio();// 结束播放
        }
        btnAudioMy.removeCallbacks(autoPlayRunnable);
        btnAudioMy.removeCallbacks(finishRunnable);
        RecordGuideManager.getInstance().onDismiss();
        super.onDestroy();
    }

    /**
     * The listen button is paused while the dictionary dialog is open and resumed when it is
     * dismissed.
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        if (isActivityFinished(this)) {
            return;
        }

        if (message.getEventType() == DialogEvent.KEventDismissDictionaryDlg) {
            btnAudioListen.resume();
        } else if (message.getEventType() == DialogEvent.KEventShowDictionaryDlg) {
            btnAudioListen.pause();
        }
    }

    /**
     * State 1 is dragging: pending auto play is cancelled and audio is stopped; state 0 is idle:
     * showPageGuide decides what plays next.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (isActivityFinished(this)) {
            return;
        }

        if (state == 1) {
            // 开始拖动
            btnAudioMy.removeCallbacks(autoPlayRunnable);

            stopAudio();// 暂停播放
        } else if (state == 0) {
            // 停止滚动
            showPageGuide();
            Logger.log("cccc:onPageScrollStateChanged:" + state);
        }
    }

    /**
     * Handles each newly selected page; everything below it is skipped once the activity is
     * finishing.
     */
    @Override
    public void onPageSelected(int position) {
        if (isActivityFinished(this)) {
            return;
        }

        // 结束播放页第一次露出
        if (listenFragment.isEndPageShown()) {
            audioPlayer.reportListenFinish(
                    this, readParams.recommendLocation,
                    1, readParams.scene);
        }

        // End-page state fills the results, runs the achievement check and may schedule an
        // automatic finish.
        if (listenFragment.isInEndPageState()) {
            ReportManager.reportWithTag(this, "听绘本结果页", "页面访问");

            if (null != listenFragment) {
                listenFragment.fillEndPage();
            }

            // The achievement check is skipped when the service lookup yields null; its prepare
            // callback re-checks that the activity is alive.
            ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (null != exchangeService) {
                exchangeService.check(0, 0, new FeatureService() {
                    @Override
                    public void prepare() {
                        if (isActivityFinished(DalteNixClickListenerActivity.this)) {
                            return;
                        }
                        listenFragment.checkAchievementStatus();
                    }

                    @Override
                    public boolean canHandle(String feature) {
                        return true;
                    }
                });
            }

            // autoFinish is in seconds, e.g. 5 posts finish after 5000 ms; removing first keeps
            // repeated selections from stacking finishes.
            if (readParams.autoFinish > 0) {
                btnAudioMy.removeCallbacks(finishRunnable);
                btnAudioMy.postDelayed(finishRunnable, readParams.autoFinish * 1000);
            }
        }
        updateControls(true);
        // Reported here only once a play result exists, with a positive nodeId, and only if no
        // earlier site has reported.
        if (listenFragment.isInEndPageState() && null != playResult && !resultLogged && readParams.nodeId > 0) {
            PerusalReporter.reportActDefault(this, readParams.nodeId);
            resultLogged = true;
        }
    }

    @Override
    protected boolean useStatusBarTint() {
        return false;
    }

    /**
     * Audio stops and keep-screen-on is cleared while paused; onResume adds the flag back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopAudio();// 结束播放
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears any click listener on btnAudioMy and makes the activity the status listener for both
     * buttons, which routes their events to onPlayFinished and onBeforeToggle.
     */
    @Override
    protected void initWidgets() {
        btnAudioMy.setOnClickListener(null);
        btnAudioListen.setAudioStatusListener(this);
        btnAudioMy.setAudioStatusListener(this);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                closePage();
            }
        });

        // The activity's back icon forwards its click to the fragment's back button when that view
        // exists.
        imvBack.setOnClickListener(v -> {
            if (listenFragment != null && listenFragment.imvBack != null) {
                listenFragment.imvBack.performClick();
            }
        });
    }

    /**
     * Stores the result, refreshes the end page and posts a ProductListenFinish event carrying ref
     * on EventBus, then may report the finishing act.
     */
    @Override
    public void onListenReported(DalteNixLearnPresenter.ProductRef ref, IdRange idRange) {
        if (isActivityFinished(this)) {
            return;
        }

        setPlayResult(idRange);
        listenFragment.refreshEndPage();

        EventMessage message = new EventMessage(DalteNixLearnPresenter.ProductEventType.ProductListenFinish);
        message.setPayload(ref);
        EventBus.getDefault().post(message);

        // Reports when the end page is shown and either audio already finished there or the
        // current page has no recording, or when in end-page state, provided nothing was reported
        // yet and nodeId is positive.
        if ((listenFragment.isEndPageShown() && (listenedOnce ||
                (listenFragment.getCurrentPageInfo() != null && !listenFragment.getCurrentPageInfo().hasRecord()))
                || listenFragment.isInEndPageState()) && !resultLogged && readParams.nodeId > 0) {
            PerusalReporter.reportActDefault(this, readParams.nodeId);
            resultLogged = true;
        }
    }
}
