/*
 * Runs a picture-book recording screen: the reader turns pages, records their voice on each page
 * that needs it, sees a score, and shares and publishes the finished book from the end page.
 * parseArguments reads the PageExtras extra into readParam and builds the AudioRecorder, tips
 * loader and VIP observer, and initViews then hands readParam to the fragment. The fragment
 * supplies the presenter through setController, and onBookLoaded unlocks recording. From then on,
 * page changes drive setPageTurnEnabled, which picks between the record controls and the submit
 * button. A record request goes through an optional self-rating dialog, a one-time permission tip
 * and the runtime permission before VGRecorder starts. The results come back through the
 * AudioRecorder callbacks into the current PageItem, and the flags published, readyForRecord,
 * autoPlay, scoreMode, publishToast and showVipAfterPublish carry state between these callbacks.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideInfo;
import com.alvevel.business.share.WeChatShare;
import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.business.widget.voice.AudioPermissionAlert;
import com.obvalia.daltenix.base.ui.PicCommonDlg;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.model.AudioRecorder;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.ReadBookTipsLoader;
import com.obvalia.daltenix.learn.ui.common.model.ShareInfo2;
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer;
import com.obvalia.daltenix.vip.model.VipBookListViewModel;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.IdRange;
import app.service.FeatureService;
import app.service.ObservableService;
import app.service.ServiceManager;
import app.service.profile.ExchangeService;
import app.service.profile.ProfileEvent;
import app.service.profile.UserProfileService;
import app.core.route.RouteParams;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.RecordScore;
import app.daltenix.model.ScoreRange;
import app.daltenix.model.WordScore2;
import app.search.PerusalReporter;
import app.biz.daltenix.record.score.RecordScoreConfig;
import app.biz.daltenix.record.score.guide.RecordGuideManager;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.image.ImageService;
import app.media.ContextUtils;
import app.core.media.MediaCache;
import app.media.ScreenUtils2;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the fragment, recorder-view, AudioRecorder, tips-loader and profile Observer callback
 * interfaces, so every one of those components calls back into this activity rather than into each
 * other.
 */
public class DalteNixReadingActivity extends BaseActivity implements DalteNixFragment.PageControlListener,
        DalteNixFragment.DalteNixHost,
        AudioRecorder.RecordListener,
        VGRecorder.ReadControllerListener,
        VGRecorder.ViewOpListener,
        DalteNixFragment.WorkFinishedProvider, ReadBookTipsLoader.TipsCallback, Observer {

    @BindView(ResourceIds.vgFragment)
    FrameLayout vgFragment;

    /**
     * Record button panel; shown or hidden through the fragment's share helper, and reset whenever
     * a page drag starts or the activity pauses.
     */
    @BindView(ResourceIds.vgRecordControls)
    VGRecorder vgRecorder;

    /**
     * Submit button on the end page; its label and click action are rebuilt by updateSubmitButton
     * after each completeness check.
     */
    @BindView(ResourceIds.btnSubmitNew)
    TextView tvSubmit;

    /**
     * Presenter handed over by the fragment through setController; it stays null until then, which
     * is why several paths test it before use.
     */
    private DalteNixLearnPresenter recordController;

    /**
     * Launch parameters read from the "extra_param" extra; a nonzero nodeId switches back handling
     * to the close dialog and turns off the share step, and autoFinish is a delay in seconds.
     */
    private PageExtras readParam;

    /**
     * Created in parseArguments; its listener is cleared in onPause and set again in onResume, so
     * recorder callbacks are not handled while the screen is paused.
     */
    private AudioRecorder recordHelper;

    /**
     * Lets initViews find a fragment the system restored after recreation, so a second one is not
     * added on top of it.
     */
    private static final String fragmentTag = "reading_fragment_tag";
    private DalteNixFragment dalteNixFragment;
    /**
     * Persisted under "read_auto_play"; it picks the control icon and decides whether
     * restartRecording activates the recorder on a page that needs recording.
     */
    private boolean autoPlay;
    private ReadBookTipsLoader voiceConfig;

    /**
     * Stays false until onBookLoaded; until then updateRecordState does nothing and
     * setPageTurnEnabled does not show scores.
     */
    private boolean readyForRecord;

    /**
     * Set only when publishing succeeds; after that updateSubmitButton does nothing, the end-page
     * submit button is hidden, and isWorkFinished reports true.
     */
    private boolean published;

    /**
     * Raised after a publish; it is cleared by whichever comes first, the achievement check with
     * zero exp or the AdwardDismiss event, so the VIP book list is requested at most once per
     * publish.
     */
    private boolean showVipAfterPublish = false;

    /**
     * Message returned by publishing; it is shown once, either in the achievement check or on
     * AdwardDismiss, and then reset to "" so it is not shown twice.
     */
    private String publishToast;

    private VipBookListViewModel vipBookListViewModel;

    /**
     * Used by PictureReadingCloseDlg: leaving runs the normal exit path, continuing does nothing
     * and keeps the reader on the page.
     */
    private PictureReadingCloseDlg.ActionListener2 closeDlgListener = new PictureReadingCloseDlg.ActionListener2() {

        @Override
        public void onLeave() {
            exitReading();
        }

        @Override
        public void onContinue() {
        }
    };

    /**
     * Player for the score voice clip; it is set back to null when playback completes, when it is
     * stopped, or when setting the source fails.
     */
    private MediaPlayer mediaPlayer;

    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // A player that is still preparing cannot be stopped; release() below ends it.
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Shows the unfinished notice when nothing is published and hasUnrecordedPage finds a page
     * with a record, then resets the record panel before the fragment finishes the activity.
     */
    private void exitReading() {
        if (!published && hasUnrecordedPage()) {
            ToastUtil.showToast(getString(StringIds.read_unfinish_notify));
        }
        vgRecorder.resetAll();
        dalteNixFragment.finishActivity(this);
    }

    /**
     * Sends the reading report only for a positive nodeId with product info loaded; otherwise it
     * does nothing.
     */
    private void openRecordResult() {
        if (readParam.nodeId > 0 && null != dalteNixFragment &&
                null != dalteNixFragment.getProductInfo()) {
            PerusalReporter.reportAct(this, readParam.nodeId,
                    dalteNixFragment.getProductInfo().getBookId(),
                    dalteNixFragment.getProductInfo().getProductType());
        }
    }

    /**
     * When the presenter's current page index is 0, the reader is first asked to rate themselves;
     * OK submits 2 and cancel submits 1. Recording moves on to the permission steps only after the
     * score is accepted, and any other page skips straight to them.
     */
    private void checkScoreAndSubmit() {
        if (recordController.getCurrentPageIndex() == 0) {
            ReportManager.reportWithTag(this, "Book_Record", "打分确认弹框弹出");
            SDAlertDlg scoreDlg = SDAlertDlg.showDlgWithTitle(
                    getString(StringIds.read_score_ask_dialog_title),
                    getString(StringIds.read_score_ask_dialog_content),
                    this,
                    new SDAlertDlg.SDAlertDlgClickListener() {
                        @Override
                        public void onAlertDlgClosed(boolean isOK) {
                            int score;
                            if (isOK) {
                                ReportManager.reportWithTag(DalteNixReadingActivity.this, "Book_Record",
                                        "打分确认弹框确定");
                                score = 2;
                            } else {
                                score = 1;
                            }

                            // Both results check isActivityFinished because the server reply can
                            // arrive after the screen has closed.
                            recordController.submitAbilityScore(score, new DalteNixLearnPresenter.ScoreCallback() {
                                @Override
                                public void onScoreSuccess() {
                                    if (isActivityFinished(DalteNixReadingActivity.this)) {
                                        return;
                                    }
                                    confirmAudioPermission();
                                }

                                @Override
                                public void onScoreFailed(String reason) {
                                    if (isActivityFinished(DalteNixReadingActivity.this)) {
                                        return;
                                    }
                                    ToastUtil.showToast(reason);
                                }
                            });
                        }
                    }
            );

            // showDlgWithTitle can return null, so the button labels are set only when a dialog
            // was actually created.
            if (null != scoreDlg) {
                scoreDlg.setConfirmText(
                        getString(StringIds.read_score_ask_dialog_yes)
                );
                scoreDlg.setCancelText(
                        getString(StringIds.read_score_ask_dialog_no)
                );
            }
        } else {
            confirmAudioPermission();
        }
    }

    @Override
    public void onLeaveAccepted() {
        if (vgRecorder.isRecording()) {
            if (readParam.nodeId != 0
                    && null != recordController && recordController.getLearnGame().isConfirmed()) {
                PictureReadingCloseDlg.show(this, closeDlgListener, null);
            } else {
                SDAlertDlg confirmDlg = SDAlertDlg.showDlg(
                        getString(StringIds.read_record_leave_confirm),
                        DalteNixReadingActivity.this,
                        new SDAlertDlg.SDAlertDlgClickListener() {
                            @Override
                            public void onAlertDlgClosed(boolean isOK) {
                                if (isOK) {
                                    exitReading();
                                }
                            }
                        });
                confirmDlg.setConfirmText(
                        getString(StringIds.leave)
                );
            }
        } else {
            if (readParam.nodeId != 0
                    && null != recordController && recordController.getLearnGame().isConfirmed()) {
                PictureReadingCloseDlg.show(this, closeDlgListener, null);
            } else {
                exitReading();
            }
        }
    }

    private boolean isFragmentReady() {
        return null != dalteNixFragment && dalteNixFragment.canShowPage();
    }

    /**
     * Sharing to WeChat comes before publishing only when the app is installed and nodeId is 0;
     * for example, nodeId 5 publishes directly without a share.
     */
    private boolean needsShareBeforePublish() {
        return WeChatShare.isWeChatInstalled(this) && readParam.nodeId == 0;
    }

    private void stopRecordController() {
        // Cancels only the AudioRecorder session; the record panel's state is reset separately, in
        // resetAll or cancelRecording.
        recordHelper.cancel();
    }

    /**
     * Recording can start only when nothing is recording and the fragment reports a page it can
     * show.
     */
    protected boolean canRecordNow() {
        if (vgRecorder.isRecording()) {
            return false;
        }
        return isFragmentReady();
    }

    /**
     * Starts recording at once if the permission is already held; otherwise it asks, and a denial
     * only shows a toast.
     */
    private void checkRecordPermission() {
        if (PermissionManager.getInstance().hasPermission(this)) {
            startRecording();
        } else {
            PermissionManager.getInstance().requestPermission(this, new PermissionManager.PermissionCallback() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission) {
                        startRecording();
                    } else {
                        ToastUtil.showToastRes(StringIds.record_audio_permission_tip_content);
                    }
                }
            });
        }
    }

    /**
     * readyForRecord is set before setPageTurnEnabled, so this first page refresh already applies
     * tips and scores before auto recording is attempted.
     */
    @Override
    public void onBookLoaded() {
        if (isActivityDestroyed()) {
            return;
        }
        readyForRecord = true;
        setPageTurnEnabled(true);
        restartRecording();
    }

    /**
     * Asks the presenter whether every page is recorded. The callback's page count is the number
     * of unrecorded pages, and the value from getDuration is passed on as nId, which the submit
     * click later turns into a page index.
     */
    private void checkUnrecordedPages() {
        if (readParam == null) {
            return;
        }
        recordController.checkProductComplete(readParam.bookId, readParam.productId,
                new DalteNixLearnPresenter.RecordFinishCallback() {
                    @Override
                    public void onRecordFinished(IdRange idRange, ShareInfo2 shareInfo) {
                        if (isActivityFinished(DalteNixReadingActivity.this)) {
                            return;
                        }
                        applyPageResult(idRange);
                        int unRecordCount = shareInfo.getPageCount();
                        long nId = shareInfo.getDuration();
                        // For example, 2 unrecorded pages make the submit button a "back to check"
                        // jump and show the count on the end page; 0 pages give the publish label
                        // and a refreshed end page.
                        if (unRecordCount > 0) {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Book_Record", "展示回去检查按钮");
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Book_Record", "有" + unRecordCount + "页未录");
                            updateSubmitButton(true, unRecordCount, nId, "");

                            if (recordController.getCurrentProduct() != null && dalteNixFragment != null) {
                                dalteNixFragment.updateEndPageStars(unRecordCount);
                            }
                        } else {
                            updateSubmitButton(true, 0, nId, "");
                            if (recordController.getCurrentProduct() != null && dalteNixFragment != null) {
                                dalteNixFragment.refreshEndPage();
                            }
                        }

                        if (readParam.nodeId != 0) {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Intensive_Reading", "录绘本完成录制");
                        } else {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Book_Record", "录绘本录完未发布");
                        }
                    }

                    // On failure the submit button only repeats the reason when tapped.
                    @Override
                    public void onRecordFailed(String reason) {
                        if (isActivityFinished(DalteNixReadingActivity.this)) {
                            return;
                        }

                        if (recordController.getCurrentProduct() != null && dalteNixFragment != null) {
                            dalteNixFragment.refreshEndPage();
                        }
                        updateSubmitButton(false, 0, 0, reason);
                    }
                });
    }

    private PageItem getCurrentPageData() {
        if (dalteNixFragment == null) {
            return null;
        }
        return dalteNixFragment.getCurrentPageItem();
    }

    /**
     * Returns the page's own recording from getRecord, which onRecordFinished fills with the
     * uploaded audio URL; it is null when no page is showing.
     */
    private String getCurrentPageId() {
        if (null != getCurrentPageData()) {
            return dalteNixFragment.getCurrentPageItem().getRecord();
        }

        return null;
    }

    /**
     * Returns the official narration of the current page, which setPageTurnEnabled passes to the
     * record panel together with the reader's own recording.
     */
    private String getCurrentPageAudio() {
        PageItem item = getCurrentPageData();
        if (item == null) {
            return null;
        }
        return item.getOfficialRecord();
    }

    public static void launch(Context context,
                              long productId,
                              int from,
                              long classId,
                              int recommendLocation) {
        // Plain launch that adds neither the VIP upgrade route nor the package-dialog route.
        launchWithRoute(context, productId, from, classId, recommendLocation, null, null);
    }

    public static void launchWithRoute(Context context, long productId, int from, long classId,
                                       int recommendLocation, String upgradeVipRoute,
                                       String pkgDlgRoute) {
        // Returns silently when the context does not resolve to an Activity, because the router
        // needs one to open the page.
        Activity activity = ContextUtils.getActivity(context);
        if (null == activity) {
            return;
        }

        RouteParams params = new RouteParams();
        params.put("recommendlocation", recommendLocation);

        // Optional routes are added only when they are non-empty, so the receiving side finds no
        // key at all when they are absent.
        if (!TextUtils.isEmpty(upgradeVipRoute)) {
            params.put("upgradeVipRoute", upgradeVipRoute);
        }

        if (!TextUtils.isEmpty(pkgDlgRoute)) {
            params.put("pkg_dlg_route", pkgDlgRoute);
        }

        // The class id is sent as the "date" query value. For example, productId 12, from 3 and
        // classId 0 give "/daltenix/product/record/12?scene=3&date=0".
        String routPath = String.format(
                "/daltenix/product/record/%d?scene=%d&date=%d",
                productId, from, classId);
        Router.getInstance().open(activity, routPath, params);
    }

    /**
     * Router entry point. It pauses the playlist so its audio does not overlap the book, and sets
     * mode to 2 after parseFrom so the parsed value is overridden.
     */
    public static void startFromActivity(Activity activity, RouteParams param) {
        ReportManager.reportWithTag(activity, "Book_Record", "页面进入");

        PlaylistPlayer.getInstance().pause();

        Intent intent = new Intent(activity, DalteNixReadingActivity.class);
        PageExtras pageExtras = new PageExtras();
        pageExtras.parseFrom(param);
        pageExtras.mode = 2;
        intent.putExtra("extra_param", pageExtras);
        int requestCode = param.getInt("request_code");
        // A positive "request_code" starts the screen for a result; 0 or a missing code starts it
        // normally.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onTipsReady() {
        updateRecordState();
    }

    /**
     * Mode reported with the last finished recording; showPageScoreDialog uses it to choose the
     * rank table and passes it to the score dialog.
     */
    private int scoreMode;

    @Override
    public void onRecordRequested(boolean isRetry) {
        String pageId = getCurrentPageId();
        if (!TextUtils.isEmpty(pageId)) {
            if (isRetry) {
                ReportManager.reportWithTag(this, "Book_Record", "点击重录");
            }
        }
        onRecordRetry();
    }

    /**
     * With a positive nodeId the reading report is sent; otherwise a positive autoFinish closes
     * the screen after that many seconds, for example 3 gives a 3000 ms delay. An autoFinish of 0
     * leaves the screen open.
     */
    private void finishAfterPublish() {
        if (readParam.nodeId > 0) {
            openRecordResult();
        } else if (readParam.autoFinish > 0) {
            vgRecorder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DalteNixReadingActivity.this.finish();
                }
            }, readParam.autoFinish * 1000);
        }
    }

    /**
     * The LiveData observer is bound to this activity's lifecycle; each book list the view model
     * emits, triggered after publishing, is offered to showPromotion.
     */
    private void observeVipBookList() {
        vipBookListViewModel = ViewModelProviders.of(this).get(VipBookListViewModel.class);
        vipBookListViewModel.getBookList().observe(this, new
                androidx.lifecycle.Observer<GuideInfo>() {

            @Override
            public void onChanged(GuideInfo bookInfo) {
                showPromotion(bookInfo);
            }
        });
    }

    private boolean readAutoPlayPref() {
        return AppInstanceHolder.getInstance().getSharedPrefs().getBoolean("read_auto_play", false);
    }

    /**
     * Walks pages 0 to getPageTotal() - 1 and returns true at the first non-null page whose
     * hasRecord is true; it returns false when the presenter is not set yet or no page qualifies.
     */
    private boolean hasUnrecordedPage() {
        if (recordController == null) {
            return false;
        }

        for (int idx = 0; idx < recordController.getPageTotal(); idx++) {
            PageItem pageItem = recordController.getPage(idx);
            if (pageItem != null) {
                if (pageItem.hasRecord()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isWorkFinished() {
        return published;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: the close dialog for confirmed node reading, then a
        // pending audio-permission dialog swallows it, then open popups are dismissed, and only
        // then is the fragment asked to confirm leaving.
        if (readParam.nodeId != 0 && recordController.getLearnGame().isConfirmed()) {
            PictureReadingCloseDlg.show(this, closeDlgListener, null);
        } else {
            if (AudioPermissionAlert.hasPendingDialog(this)) {
                return;
            }

            if (super.dismissPopups()) {
                return;
            }

            if (null != dalteNixFragment) {
                dalteNixFragment.confirmLeave(this);
            }
        }
    }

    @Override
    protected boolean useStatusBarTint() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes2.act_daltenix_reading;
    }

    @Override
    protected void initViews() {
        // After recreation the restored fragment is reused. A new one receives readParam, so this
        // relies on parseArguments having run first, and it is put on the back stack with its add.
        dalteNixFragment = (DalteNixFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (dalteNixFragment == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            dalteNixFragment = DalteNixFragment.newInstance(readParam);
            fragmentTransaction.add(ResourceIds.vgFragment, dalteNixFragment, fragmentTag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public int getControlIcon() {
        // Shows the manual icon while auto play is on and the auto icon while it is off, so the
        // icon reflects the mode a tap switches to.
        return autoPlay ? DrawableRes2.icon_manu : DrawableRes2.icon_auto;
    }

    @Override
    public void onRecordFinished() {
        // Called by the record panel when the reader stops; AudioRecorder finishes the take and
        // reports back through the three-argument onRecordFinished.
        recordHelper.complete();
    }

    @Override
    public void onAutoStop() {
    }

    @Override
    public void onControlClicked() {
        // The new value is saved before the toast and the report, and both are chosen from the
        // toggled value.
        autoPlay = !autoPlay;
        saveAutoPlayPref();
        ToastUtil.showToastRes(autoPlay ? StringIds.read_mode_auto_play_origin_off
                : StringIds.read_mode_auto_play_origin_on);
        ReportManager.reportWithTag(this, "Book_Record",
                autoPlay ? "切换到手动播放原声" : "切换到自动播放原声");
    }

    @Override
    public void onBackClicked() {
        onLeaveAccepted();
    }

    @Override
    public void onRecordStarted() {
        if (isActivityDestroyed()) {
            return;
        }
        PageItem item = getCurrentPageData();
        if (null == item) {
            return;
        }

        recordHelper.start(readParam.productId, item.getPageId(), item.getRecordId());
    }

    @Override
    public void setController(DalteNixLearnPresenter controller) {
        recordController = controller;
    }

    @Override
    protected boolean parseArguments() {
        // Goes full screen unless the window is already immersive.
        if (!ScreenUtils2.isImmersive(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        readParam = (PageExtras) getIntent().getSerializableExtra("extra_param");
        // Returning false when the extra is missing stops setup before any recorder or loader is
        // created.
        if (readParam == null) {
            return false;
        }
        autoPlay = readAutoPlayPref();

        recordHelper = new AudioRecorder(this);
        recordHelper.setListener(this);

        // The loader reports back through onTipsReady once its tips are available.
        voiceConfig = new ReadBookTipsLoader();
        voiceConfig.load(this);

        observeVipBookList();

        return true;
    }

    @Override
    protected void initData() {
        updateSubmitWidth();
    }

    /**
     * Picks the "read" tip when the current page already has a recording and the "unread" tip
     * otherwise; a missing tip or one without an icon clears the bubble with empty strings.
     */
    private void updateRecordState() {
        if (isActivityDestroyed() || !readyForRecord) {
            return;
        }
        ReadBookTipsLoader.TipInfo tipInfo;
        if (dalteNixFragment.getCurrentPageItem() != null
                && dalteNixFragment.getCurrentPageItem().hasRecord()) {
            tipInfo = voiceConfig.tipsRead;
        } else {
            tipInfo = voiceConfig.tipsUnread;
        }
        if (tipInfo != null && tipInfo.hasIcon()) {
            vgRecorder.setBubble(tipInfo.icon, tipInfo.route);
        } else {
            vgRecorder.setBubble("", "");
        }
    }

    /**
     * Passes the page id range from the server to the fragment's share logic; it is skipped while
     * there is no fragment.
     */
    private void applyPageResult(IdRange idRange) {
        if (dalteNixFragment != null) {
            dalteNixFragment.setShareCallback(idRange);
        }
    }

    /**
     * On tablets the submit button spans the full constraint width (1); on phones it spans half
     * (0.5). It is run again after configuration changes.
     */
    private void updateSubmitWidth() {
        if (ScreenUtils2.isPad(this)) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) tvSubmit.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 1;
        } else {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) tvSubmit.getLayoutParams();
            layoutParams.matchConstraintPercentWidth = 0.5f;
        }
    }

    public void updateSubmitButton(boolean recordFinished, final int unRecordCount, long nId,
                                   String reason) {
        // Once published the button keeps its current state. The counts and reason are captured by
        // the listeners, so each call replaces the previous click action.
        if (!published) {
            if (recordFinished) {
                // The icon is removed and the text centered for the "back to check" label; the
                // publish label keeps its drawables.
                if (unRecordCount > 0) {
                    tvSubmit.setCompoundDrawables(null, null, null, null);
                    tvSubmit.setGravity(Gravity.CENTER);
                    tvSubmit.setText(StringIds.back_to_check);
                } else {
                    tvSubmit.setText(StringIds.read_share_and_publish);
                }

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        if (unRecordCount > 0) {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Book_Record", "点击回去检查按钮");
                            // Jumps to the page whose id was returned by the completeness check.
                            int idx = dalteNixFragment.findPageIndexById(nId);
                            dalteNixFragment.setPageIndex(idx);
                        } else {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Book_Record", "发布按钮点击");

                            shareThenPublish();
                        }
                    }
                });
            } else {
                // When the check failed, tapping only repeats the failure reason.
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @AutoClick
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        ToastUtil.showToast(reason);
                    }
                });
            }
        }
    }

    @Override
    public void setPageTurnEnabled(boolean enabled) {
        if (isActivityDestroyed()) {
            return;
        }

        dalteNixFragment.updateViewVisibility(enabled);

        if (dalteNixFragment.isEndPage() && !recordController.isFinished()) {
            dalteNixFragment.getShareHelper().setVisible(vgRecorder, false, enabled);
            dalteNixFragment.getShareHelper().setVisible(tvSubmit, false, enabled);
        } else {
            if (dalteNixFragment.isEndPage()) {
                dalteNixFragment.getShareHelper().setVisible(vgRecorder, false, enabled);
                dalteNixFragment.getShareHelper().setVisible(tvSubmit, true, enabled);
                if (!published) {
                    tvSubmit.setVisibility(View.VISIBLE);
                } else {
                    tvSubmit.setVisibility(View.GONE);
                }
            } else {
                // On a normal page the submit button is hidden without animation, and the record
                // panel shows only when the page needs recording.
                dalteNixFragment.getShareHelper().setVisible(tvSubmit, false, false);
                PageItem item = getCurrentPageData();

                boolean needRecord = item != null && item.isNeedRecord();
                dalteNixFragment.getShareHelper().setVisible(vgRecorder, needRecord, enabled);

                vgRecorder.setAudioUrls(getCurrentPageAudio(), getCurrentPageId());
                updateRecordState();
                // With no page item an empty RecordScore is passed so showScore gets an object; a
                // page without an evaluation gets hasScore false.
                boolean hasScore = item != null && item.getEvaluation() != null;
                RecordScore evaluation;
                if (item == null) {
                    evaluation = new RecordScore();
                } else {
                    evaluation = item.getEvaluation();
                }

                // Scores are not shown before the book has loaded.
                if (readyForRecord) {
                    vgRecorder.showScore(hasScore, evaluation, enabled);
                }
            }
        }
    }

    private void shareThenPublish() {
        // Runs the completeness check again before publishing, with a progress HUD shown until the
        // share step or the failure path dismisses it.
        ReportManager.reportWithTag(this, "Book_Record", "绘本发布页面按钮点击");
        XCProgressHUD.show(this);
        recordController.checkProductComplete(readParam.bookId, readParam.productId,
                new DalteNixLearnPresenter.RecordFinishCallback() {
                    @Override
                    public void onRecordFinished(IdRange idRange, ShareInfo2 shareInfo) {
                        applyPageResult(idRange);
                        // When a share is needed the HUD is dismissed before the share sheet
                        // opens, and publishing waits for the share result.
                        if (needsShareBeforePublish()) {
                            XCProgressHUD.dismiss(DalteNixReadingActivity.this);
                            if (null == dalteNixFragment) {
                                return;
                            }
                            dalteNixFragment.shareToCircle(DalteNixReadingActivity.this,
                                    shareInfo, new WebUtils2.ShareCallback() {

                                        @Override
                                        public void onShareResult(boolean success, ShareConfig.ShareChannel channel) {
                                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                                    "Share_Event", "录制完成分享成功");

                                            publishRecord(true);
                                            // Records a per-user flag, keyed by "today_wx_shared"
                                            // plus the user id, that this user shared.
                                            AppInstanceHolder.getInstance().getSharedPrefs()
                                                    .edit().putBoolean(
                                                    "today_wx_shared" + AppInstanceHolder.getInstance().getUser().getUserId(),
                                                    true).apply();
                                        }

                                        @Override
                                        public void onShareClick(ShareConfig.ShareChannel channel) {
                                        }
                                    });
                        } else {
                            publishRecord(false);
                        }
                    }

                    @Override
                    public void onRecordFailed(String reason) {
                        XCProgressHUD.dismiss(DalteNixReadingActivity.this);
                        ToastUtil.showToast(reason);
                    }
                });
    }

    private void publishRecord(boolean shared) {
        // Sends the product id together with the scene, node id, date and recommend location taken
        // from the launch parameters.
        XCProgressHUD.show(this);
        PageExtras pageExtras = readParam;
        recordController.publishProduct(pageExtras.productId, pageExtras.scene,
                pageExtras.nodeId, pageExtras.date, pageExtras.recommendLocation,
                new DalteNixLearnPresenter.PublishCallback() {
                    @Override
                    public void onPublished(IdRange range, String toastString) {
                        XCProgressHUD.dismiss(DalteNixReadingActivity.this);
                        applyPageResult(range);
                        // published is set before setPageTurnEnabled so the end-page refresh hides
                        // the submit button.
                        published = true;
                        publishToast = toastString;

                        if (null != dalteNixFragment) {
                            dalteNixFragment.refreshEndPage();
                            dalteNixFragment.playEndPageAnimation();
                            dalteNixFragment.reportBookPageShow();
                        }

                        setPageTurnEnabled(true);
                        showVipAfterPublish = true;

                        ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                "Book_Record", "发布成功");
                        if (shared) {
                            ReportManager.reportWithTag(DalteNixReadingActivity.this,
                                    "Share_Event", "录制完成分享并发布成功");
                        }
                        ToastUtil.showToastRes(StringIds.read_publish_success);
                        // The achievement service is looked up by path; when it is not registered,
                        // the timestamp, the toast and the VIP steps below are skipped.
                        ExchangeService exchangeService = (ExchangeService) ServiceManager
                                .getValue("/profile/achievement/check");
                        if (null != exchangeService) {
                            exchangeService.check(0, 0, new FeatureService() {
                                @Override
                                public void prepare() {
                                    // Stores the publish time per user under
                                    // "last_pic_book_rec_date" plus the user id.
                                    AppInstanceHolder.getInstance().getSharedPrefs().edit().putLong(
                                            "last_pic_book_rec_date"
                                                    + AppInstanceHolder.getInstance().
                                                    getUser().getUserId(),
                                            System.currentTimeMillis()).apply();

                                    dalteNixFragment.onAchievementChecked();
                                    int exp = exchangeService.getExp();
                                    // With zero exp the publish message is shown now; otherwise it
                                    // is kept for the AdwardDismiss event, which shows it after
                                    // the reward display closes.
                                    if (exchangeService.getExp() == 0 &&
                                            !TextUtils.isEmpty(publishToast)) {
                                        ToastUtil.showTip(publishToast);
                                        publishToast = "";
                                    }

                                    // The VIP list is requested only when autoFinish is 0, since a
                                    // positive value means the screen closes by itself shortly.
                                    if (exp == 0 && showVipAfterPublish) {
                                        if (readParam != null && readParam.autoFinish == 0 &&
                                                vipBookListViewModel != null) {
                                            vipBookListViewModel.loadBookList(
                                                    "daltenix_common_window_book_reading");
                                        }

                                        showVipAfterPublish = false;
                                    }

                                    dalteNixFragment.setAchievementFlag(
                                            exchangeService.hasExp());
                                }

                                @Override
                                public boolean canHandle(String feature) {
                                    return true;
                                }
                            });
                        }
                        // Runs right after the achievement request is sent, without waiting for
                        // prepare to be called.
                        finishAfterPublish();
                    }

                    @Override
                    public void onPublishFailed(String reason) {
                        XCProgressHUD.dismiss(DalteNixReadingActivity.this);
                        ToastUtil.showToast(reason);
                    }
                });
    }

    private void saveAutoPlayPref() {
        AppInstanceHolder.getInstance().getSharedPrefs().edit().putBoolean("read_auto_play", autoPlay).apply();
    }

    @Override
    public void onPageSelected(int position) {
        // Each page change refreshes the controls; the completeness check runs only on the end
        // page once the presenter reports the book finished.
        setPageTurnEnabled(true);
        if (null != dalteNixFragment) {
            if (dalteNixFragment.isEndPage()
                    && recordController.isFinished()) {
                ReportManager.reportWithTag(this, "录绘本结果页", "页面访问");
                checkUnrecordedPages();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isActivityDestroyed()) {
            return;
        }
        // Starting a drag while recording sends a synthetic ACTION_CANCEL (down 300 ms earlier) to
        // the pager, so the drag is cancelled and the page stays put. Without a recording, the
        // record panel is disabled and reset for the move.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // 滚动状态初始化录音状态
            if (vgRecorder.isRecording()) {
                long downTime = SystemClock.uptimeMillis();
                MotionEvent cancelEvent = MotionEvent.obtain(downTime - 300,
                        downTime, MotionEvent.ACTION_CANCEL, 10, 10, 0);
                dalteNixFragment.viewPager.onTouchEvent(cancelEvent);
            } else {
                vgRecorder.disableRecord();
                vgRecorder.resetAll();
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When scrolling settles, recording is allowed again and auto recording is retried on
            // the new page.
            vgRecorder.enableRecord();
            // 滚动完成后，如果没在录音，恢复录音状态
            restartRecording();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The panel is reset and the screen may sleep while paused; onResume reverses both.
        vgRecorder.resetAll();
        recordHelper.setListener(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        vgRecorder.setRecordActive(true);
        recordHelper.setListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initWidgets() {
        // Registers for profile changes; onChanged then refreshes the tip bubble, and onDestroy
        // removes the observer.
        vgRecorder.setReadControllerListener(this);
        vgRecorder.setViewOpListener(this);

        ObservableService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != profileService) {
            profileService.observe(this, this);
        }
    }

    private void startRecording() {
        // Recording starts only when a page is showing.
        if (null == getCurrentPageData()) {
            return;
        }
        vgRecorder.startRecording();
    }

    public void restartRecording() {
        // Only pages that need recording are touched, and the recorder is activated exactly when
        // auto play is on, in which case the translation tip is shown too.
        if (!canRecordNow()) {
            return;
        }

        if (dalteNixFragment != null) {
            if (getCurrentPageData().isNeedRecord()) {
                vgRecorder.setRecordActive(autoPlay);

                if (autoPlay) {
                    dalteNixFragment.showTranslateTip();
                }
            }
        }
    }

    private void confirmAudioPermission() {
        // The in-app tip shows until the reader accepts it once; the flag is stored only on
        // acceptance, so declining shows it again next time and recording does not start.
        if (!AppInstanceHolder.getInstance().getSharedPrefs().getBoolean(
                "has_confirm_audio_record_permission_tip", false)) {
            AudioPermissionAlert.showDialog(this, new AudioPermissionAlert.AudioPermissionListener() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        SharedPreferences.Editor editor = AppInstanceHolder.getInstance()
                                .getSharedPrefs().edit();
                        editor.putBoolean("has_confirm_audio_record_permission_tip", true);
                        editor.apply();
                        checkRecordPermission();
                    }
                }
            }).setConfirmText(getString(StringIds.call_start_pormpt_confirm));
        } else {
            checkRecordPermission();
        }
    }

    private void playAudio(String audioUrl) {
        // Any previous clip is stopped first, so at most one player exists; an empty URL plays
        // nothing.
        stopMediaPlayer();
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        mediaPlayer = new MediaPlayer();
        try {
            File audioFile = MediaCache.getInstance().getCachedFile(audioUrl);
            // Without a cached copy the URL is streamed directly, and a download is started so
            // later plays can use the cache.
            if (audioFile == null) {
                MediaCache.getInstance().startDownload(audioUrl);
                mediaPlayer.setDataSource(this, Uri.parse(audioUrl));
            } else {
                mediaPlayer.setDataSource(this, Uri.fromFile(audioFile));
            }

            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                        DalteNixReadingActivity.this.mediaPlayer = null;
                    }
                });
                // prepareAsync() returns at once and playback starts when the source is ready. An
                // IOException releases the player and clears the field.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
            }
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showPageScoreDialog(@NotNull WordScore2 wordScore) {

        // The rank comes from the default table unless scoreMode is below 35 and the config
        // contains this score, in which case the alternate table is used; for example, mode 40
        // always keeps the default. With no matching rank there is no dialog.
        ScoreRange scoreRange =
                RecordScoreConfig.getInstance().findRank(wordScore.getScore(), false);
        if (scoreMode < 35
                && RecordScoreConfig.getInstance().containsScore(wordScore.getScore())) {
            scoreRange = RecordScoreConfig.getInstance().findRank(wordScore.getScore(), true);
        }
        if (scoreRange == null) {
            return;
        }

        // The page index is captured now so the dialog is dropped if the reader has moved to
        // another page or is scrolling when the image finishes loading.
        final int pageIndex;
        if (dalteNixFragment != null) {
            pageIndex = dalteNixFragment.getCurrentPageIndex();
        } else {
            pageIndex = -1;
        }

        final ScoreRange finalScoreRange = scoreRange;
        // The rank image is preloaded before the dialog opens; a failed load means no dialog and
        // no voice.
        AppInstanceHolder.getInstance().getImageService().preload(scoreRange.getPicUri(),
                new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String url) {
                        if (isActivityFinished(DalteNixReadingActivity.this)) {
                            return;
                        }
                        if (dalteNixFragment == null) {
                            return;
                        }
                        if (success && pageIndex == dalteNixFragment.getCurrentPageIndex()
                                && !dalteNixFragment.isScrolling()) {
                            if (finalScoreRange != null) {
                                playAudio(finalScoreRange.getVoiceUri());
                            }
                            if (bitmap != null) {
                                bitmap.setDensity(DisplayMetrics.DENSITY_XXHIGH);
                            }

                            DalteNixPageScoreDlg.show(DalteNixReadingActivity.this, wordScore.getRank(),
                                    Integer.toString(wordScore.getScore()),
                                    scoreMode,
                                    new DalteNixPageScoreDlg.DismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            stopMediaPlayer();
                                        }
                                    });
                        }
                    }
                });
    }

    private void onRecordRetry() {
        // Any playing audio is stopped before the score and permission chain runs, and pages that
        // need no recording are ignored.
        PageItem item = getCurrentPageData();
        if (item != null && item.isNeedRecord()) {
            vgRecorder.stopAllAudio();
            checkScoreAndSubmit();
        }
    }

    // 录制回调
    @Override
    public void onDecibel(int decibelsPercentage) {
        // Passes each volume sample from AudioRecorder to the record panel's level display.
        vgRecorder.pushVolumeSample(decibelsPercentage);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration callbacks can arrive before the views are bound, so nothing is done
        // without the record panel.
        if (vgRecorder == null) {
            return;
        }
        if (dalteNixFragment != null) {
            dalteNixFragment.notifyPagesChanged();
            dalteNixFragment.refreshEndPage();
        }
        updateSubmitWidth();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the record guide, stops observing the profile and releases any score-voice
        // player.
        RecordGuideManager.getInstance().onDismiss();
        ObservableService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != profileService) {
            profileService.removeObserver(this);
        }
        stopMediaPlayer();
    }

    @Override
    public void onRecordError(String reason) {
        if (isActivityFinished(DalteNixReadingActivity.this)) {
            return;
        }

        WavingProcessDialog.dismiss(this);
        ToastUtil.showToast(reason);
        updateRecordState();
        vgRecorder.cancelRecording();
    }

    @Override
    public void onRecordStatusChanged(AudioRecorder.RecordStatus status) {
        if (isActivityFinished(DalteNixReadingActivity.this)) {
            return;
        }
        // The uploading dialog shown here is dismissed in onRecordUploaded or onRecordError.
        if (status == AudioRecorder.RecordStatus.uploading) {
            WavingProcessDialog.show(
                    DalteNixReadingActivity.this,
                    getString(StringIds.read_record_uploading)
            ).setBackgroundColor(ContextCompat.getColor(this, ColorRes2.transparent));
        } else if (status == AudioRecorder.RecordStatus.stopping) {
            vgRecorder.onRecordButtonClicked(false);
        }
    }

    @Override
    public void setAudioPlaybackActive(boolean active) {
        dalteNixFragment.startCurrentPage(active);
    }

    @Override
    public void notifyAudioIdle() {
        dalteNixFragment.showTranslateTip();
    }

    @Override
    public void onRecordCancelled() {
        stopRecordController();
    }

    @Override
    public void setViewAnimated(View view, boolean show, boolean animated) {
        dalteNixFragment.getShareHelper().setVisible(view, show, animated);
    }

    @Override
    public void onRecordFinished(String audioUrl, RecordScore evaluation, int mode) {
        if (isActivityFinished(DalteNixReadingActivity.this)) {
            return;
        }
        // The mode is stored before the delayed score dialog reads it.
        scoreMode = mode;
        WavingProcessDialog.dismiss(DalteNixReadingActivity.this);
        PageItem item = getCurrentPageData();
        if (item != null) {
            // Writing the recording and evaluation into the page item is what later makes
            // updateRecordState and setPageTurnEnabled treat the page as recorded.
            item.setRecord(audioUrl);
            item.setEvaluation(evaluation);
            if (isActivityDestroyed()) {
                return;
            }
            setPageTurnEnabled(true);
            if (evaluation != null && evaluation.getTotalScore() != null) {
                // The score dialog opens 300 ms later, after the page refresh, and checks again
                // that the screen is still open.
                vgRecorder.postDelayed(() -> {
                    if (isActivityFinished(DalteNixReadingActivity.this)) {
                        return;
                    }
                    showPageScoreDialog(evaluation.getTotalScore());
                }, 300);
            }
            if (null != dalteNixFragment) {
                dalteNixFragment.stopCurrentPage();
            }
            if (evaluation != null && evaluation.getTotalScore() != null) {
                vgRecorder.setStars(evaluation.getTotalScore().getRank(), true);
            }
        }
        updateRecordState();
        if (null != dalteNixFragment &&
                dalteNixFragment.isEndPage()) {
            recordController.isFinished();
        }
    }

    @Override
    public void onChanged(Object o) {
        updateRecordState();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        if (isActivityFinished(this)) {
            return;
        }

        // The original audio pauses while the dictionary dialog is open and resumes when it
        // closes.
        if (message.getEventType() == DialogEvent.KEventDismissDictionaryDlg) {
            vgRecorder.resumeOriginAudio();
        } else if (message.getEventType() == DialogEvent.KEventShowDictionaryDlg) {
            vgRecorder.pauseOriginAudio();
        } else if (message.getEventType() == ProfileEvent.AdwardDismiss) {
            if (!TextUtils.isEmpty(publishToast)) {
                ToastUtil.showTip(publishToast);
                publishToast = "";
            }
            if (showVipAfterPublish) {
                if (readParam != null && readParam.autoFinish == 0 &&
                        null != vipBookListViewModel) {
                    vipBookListViewModel.loadBookList(
                            "daltenix_common_window_book_reading");
                }

                showVipAfterPublish = false;
            }
        }
    }

    private void showPromotion(GuideInfo guideInfo) {
        // The promotion dialog opens only when both the picture and the route are non-empty.
        String picUrl = guideInfo.getPic();
        String route = guideInfo.getRoute();
        if (TextUtils.isEmpty(picUrl) || TextUtils.isEmpty(route)) {
            return;
        }

        PicCommonDlg.showPicCommonDlg(this, guideInfo);
    }
}
