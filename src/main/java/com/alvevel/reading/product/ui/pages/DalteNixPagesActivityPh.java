/*
 * Runs a paged picture-book screen in four modes: modes 0 and 1 let the user listen to each page,
 * and modes 2 and 3 let the user record pages and have them scored. isSwipeBackEnabled reads the
 * launch extras and starts loading through the presenter, which then calls onRefresh to build the
 * pager adapter and the first page's controls. Page changes, audio completion and dictionary
 * events drive one auto-flip loop: a settled page auto-plays its audio or waits three seconds, and
 * then the pager turns to the next page unless canAutoFlip refuses. Recording passes through the
 * record button's start animation and the AudioRecorder, whose listener callbacks store the result
 * on the current PageItem. The adapter's last item is an end page used for sharing, publishing and
 * study summaries.
 */
package com.alvevel.reading.product.ui.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebBridge;

import com.alvevel.business.widget.WavingProcessDialog;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.track.EventTracker;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.share.ShareController;
import com.alvevel.phonics.share.ShareHelper;
import com.alvevel.reading.R;
import com.alvevel.reading.product.ui.pages.widgets.PhRecordButton;
import com.alvevel.reading.profile.achievement.AchievementStudyInfo;
import com.obvalia.daltenix.learn.ui.common.AudioPlayButton;
import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.StarsView;
import com.obvalia.daltenix.learn.ui.common.model.AudioRecorder;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.ShareInfo2;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.media.PermissionManager;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.IdRange;
import app.kit.daltenix.product.model.ShareChannelConverter;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.RecordScore;

import app.media.DimensionUtils;

import java.util.HashMap;

/**
 * The activity is the listener for its own pager, recorder, audio buttons, share flow and page
 * fragments, so most behaviour arrives as callbacks. Each callback reads the shared mode,
 * recording, scrolling and dictionary flags to decide what to do.
 */
public class DalteNixPagesActivityPh extends PhBaseActivity implements DalteNixPageList.PageListListener, ViewPager.OnPageChangeListener, AudioRecorder.RecordListener, AudioPlayButton.AudioPlayListener, WebBridge.ShareCallback, ShareController.ShareSink, PhDalteNixEndPageFragment.EndPageHost, PhDalteNixPageFragment.PageHost {
    private ImageView avatarImage;
    private AudioPlayButton readAudioButton;
    /**
     * Disabled while a recording runs, so playback cannot overlap the microphone. initViews makes
     * it invisible in mode 3.
     */
    private AudioPlayButton myRecordPlayButton;
    /**
     * In record modes it plays the current page's getRecord() and shows either the score or a
     * listen label.
     */
    private AudioPlayButton otherRecordPlayButton;
    private ViewGroup recordPlayContainer;
    private StarsView recordStars;
    private View hintView;
    /**
     * Shown in place of readAudioButton on scored pages in mode 0. refreshPageViews gives both
     * buttons the same getReadAudioUrlOrNull URL.
     */
    private AudioPlayButton scoreAudioButton;
    private StarsView scoreStars;
    /**
     * Visible only in read modes. Its background shows whether manualFlip is set.
     */
    private TextView autoFlipToggle;
    private TextView scoreCountText;
    private TextView pageIndexText;
    private ViewGroup bottomContainer;
    private ViewGroup readModeContainer;
    private TextView shareText;
    private TextView publishButton;
    private TextView titleText;
    private ViewPagerFixed pager;
    private PhRecordButton recordButton;
    // never assigned in this class; while it is visible auto play is held back
    private View guideView;
    // 0, 1: read modes; 2, 3: record modes
    private int mode = 0;
    /**
     * onRefresh replaces this with the loaded product's id, and the recorder and publish calls use
     * the replaced value.
     */
    private long productId = 0;
    private long bookId = 0;
    private DalteNixInfo.ScreenOrientation orientation;
    private DalteNixLearnPresenter dalteNixManager;
    /**
     * Null until onRefresh. The adapter setup, hasText and the share text all read it.
     */
    private ProductInfo currentBook = null;
    /**
     * Filled by the listen-finish callback, the record-finish callback and the GetStudyInfoSuccess
     * event. showShareDialog does nothing while it is null.
     */
    private AchievementStudyInfo studyInfo;
    /**
     * Becomes true as soon as beginRecording is called, before the recorder itself starts. It is
     * cleared on stop, on save, or when the start fails.
     */
    private boolean recording;
    private boolean published;
    /**
     * True from the start of a drag until the pager is idle, which blocks auto flip in the middle
     * of a gesture.
     */
    private boolean pageScrolling = false;
    private PhDalteNixPageAdapter pageAdapter;
    private AudioRecorder audioRecorder;
    /**
     * Mirrors the stored auto-play preference. When true the user turns pages, and
     * autoNextRunnable never flips.
     */
    private boolean manualFlip = false;
    private int productType = 0;
    /**
     * Holds the page index captured when a drag begins, or -1 when no drag is pending.
     * trackPageFlip compares it with the settled page and then resets it.
     */
    private int pendingPageIndex = -1;

    /**
     * Opens the screen in listen mode 1 for a book id, with the type extra fixed at 1. The
     * orientation travels as its integer value and is decoded again with fromValue.
     */
    public static void start(Context context, long bookId, DalteNixInfo.ScreenOrientation orientation) {
        ReportManager.reportWithTag(context, "Book_Read", "页面进入");

        Intent intent = new Intent(context, DalteNixPagesActivityPh.class);
        intent.putExtra("mode", 1);
        intent.putExtra("bookId", bookId);
        intent.putExtra("orientation", orientation.getValue());
        intent.putExtra("producType", 1);
        context.startActivity(intent);
    }

    /**
     * Passes request code 0, so this always uses a plain startActivity and opens mode 0 for the
     * product.
     */
    public static void launchForRecord(Context context, long productId, DalteNixInfo.ScreenOrientation orientation, int productType) {
        launchForResult(context, productId, orientation, productType, false, 0);
    }

    /**
     * A result is requested only when the code is positive and the context is an Activity. For
     * example, code 5 from a non-Activity context still falls through to startActivity.
     */
    public static void launchForResult(Context context, long productId, DalteNixInfo.ScreenOrientation orientation, int productType, boolean published, int requestCode) {
        ReportManager.reportWithTag(context, "Book_Read", "页面进入");

        Intent intent = new Intent(context, DalteNixPagesActivityPh.class);
        intent.putExtra("mode", 0);
        intent.putExtra("productId", productId);
        intent.putExtra("orientation", orientation.getValue());
        intent.putExtra("producType", productType);
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Shows the product owner's avatar as a circle with a 2 dp brown border. Nothing is drawn in
     * mode 3, where currentBookInfo returns null, or when the product has no user.
     */
    private void loadAvatar() {
        ProductInfo book = currentBookInfo();
        if (null != book && null != book.getUser()) {
            String avatarUrl = book.getUser().avatarStr();
            int color = Color.rgb(164, 84, 25);
            int border = AppUtils.dpToPx(2, this);
            AppGlobals.getMediaManager().displayCircleWithBorder(avatarUrl, avatarImage, 0, color, border);
        }
    }

    /**
     * Auto flip is allowed only in read modes, with manualFlip off, no drag in progress, a content
     * page showing and no dictionary dialog open. Any single failing check stops the flip.
     */
    private boolean canAutoFlip() {
        if (manualFlip) {
            return false;
        }

        if (isReady()) {
            return false;
        }

        if (pageScrolling) {
            return false;
        }

        if (pageAdapter.isEndPage(pager.getCurrentItem())) {
            return false;
        }

        if (dictionaryShowing) {
            return false;
        }

        return true;
    }

    /**
     * Rebinds the end-page button on every call. Mode 2 shows publish until the work is published
     * and share afterwards, mode 3 binds only the rating submit, and read modes leave the button
     * untouched. refreshPageViews calls this, so a successful publish switches the button through
     * that refresh.
     */
    private void updateShareButton() {
        if (mode == 2) {
            if (!published) {
                publishButton.setText(R.string.product_publish);
                publishButton.setOnClickListener(v -> {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "发布按钮点击");
                    publishRecord();
                });
            } else {
                publishButton.setText(R.string.product_share);
                publishButton.setOnClickListener(v -> share());
            }
        } else if (mode == 3) {
            publishButton.setOnClickListener(v -> rateRecording());
        }
    }

    /**
     * Blocks auto play while recording, when there is no current page data, while guideView is
     * shown, or on the end page. Unlike canAutoFlip, it allows record modes and manual flip.
     */
    private boolean canStartAutoPlay() {
        if (recording) {
            return false;
        }
        PageItem item = currentPageData();
        if (null == item) {
            return false;
        }

        if (null != guideView && guideView.getVisibility() != View.GONE) {
            return false;
        }

        if (pageAdapter.isEndPage(pager.getCurrentItem())) {
            return false;
        }

        return true;
    }

    /**
     * The end page is the adapter's last item. Its fragment may not exist yet, and a null fragment
     * is skipped.
     */
    private void refreshEndPage() {
        int endPageIndex = pageAdapter.getCount() - 1;
        PhDalteNixEndPageFragment endPage = (PhDalteNixEndPageFragment) pageAdapter.getFragmentAt(endPageIndex);
        if (null == endPage) {
            return;
        }
        endPage.updateBookInfo();
        endPage.updateSummary();
    }

    /**
     * Page-list callback that redraws the pager from the adapter. It does nothing before onRefresh
     * has built the adapter.
     */
    @Override
    public void onEmpty() {
        if (null != pageAdapter) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Listening can always be shared, but a recording only after it has been published.
     */
    public boolean canShare() {
        return isReadMode() || (isReady() && published);
    }

    @Override
    public boolean hasText() {
        // Null-guarded because currentBook stays null until onRefresh.
        return currentBook != null && currentBook.getDalteNix() != null && currentBook.getDalteNix().hasText();
    }

    @Override
    public AchievementStudyInfo getStats() {
        return studyInfo;
    }

    private boolean isOnContentPage() {
        // False before the adapter exists and on the end page. Flip calls use it so the pager
        // never moves past the end page.
        return null != pageAdapter && !pageAdapter.isEndPage(pager.getCurrentItem());
    }

    /**
     * Callers must pass a content-page position. The end page holds a
     * PhDalteNixEndPageFragment, and the cast would fail there.
     */
    private void refreshPageFragment(int position) {
        ((PhDalteNixPageFragment) pageAdapter.getFragmentAt(position)).refreshContent();
    }

    /**
     * Maps rank to badge: 2 is gold, 1 silver, 0 copper, and any other rank gets the normal badge.
     * For example, rank 1 with score 85 shows "85" on silver. It then reruns refreshPageViews so
     * the visibility of the end-page score text is updated.
     */
    private void updateScoreBadge(ProductInfo productInfo) {
        scoreCountText.setText(Integer.toString(productInfo.getScore()));
        int badge = R.drawable.pic_score_normal;
        switch (productInfo.getRank()) {
            case 2:
                badge = R.drawable.pic_score_gold;
                break;

            case 1:
                badge = R.drawable.pic_score_silver;
                break;

            case 0:
                badge = R.drawable.pic_score_copper;
                break;

            default:
                break;
        }
        scoreCountText.setBackgroundResource(badge);
        refreshPageViews(true);
    }

    /**
     * Returns the page's getRecord() only in record modes and null in read modes, the reverse of
     * getReadAudioUrlOrNull.
     */
    private String getReadAudioUrl() {
        PageItem item = currentPageData();
        if (null != item) {
            String audioUrl = null;
            if (isReady()) {
                audioUrl = item.getRecord();
            }
            return audioUrl;
        }
        return null;
    }

    /**
     * Returns the page's official record in record modes and null otherwise. refreshPageViews
     * hands it to myRecordPlayButton.
     */
    private String getRecordAudioPath() {
        PageItem item = currentPageData();
        if (null != item) {
            boolean isRecord = isReady();
            if (isRecord) {
                return item.getOfficialRecord();
            }
        }
        return null;
    }

    /**
     * Mode 3 has no book info here. Mode 2 reads the learn product, and the read modes read the
     * current product.
     */
    private ProductInfo currentBookInfo() {
        if (mode == 3) {
            return null;
        }
        if (mode == 2) {
            return dalteNixManager.getLearnProduct();
        }
        return dalteNixManager.getCurrentProduct();
    }

    /**
     * Covers modes 0 and 1, while isReady covers 2 and 3. For every mode from 0 to 3 exactly one
     * of the two is true.
     */
    private boolean isReadMode() {
        return mode == 1 || (mode == 0);
    }

    /**
     * Stored in the default SharedPreferences with a default of false, so auto flip stays on until
     * the user turns it off.
     */
    private boolean isAutoPlayDisabled() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DalteNixPagesActivityPh.this);
        boolean disabled = sharedPreferences.getBoolean("user_disable_auto_play_book", false);
        return disabled;
    }

    /**
     * apply() writes in the background. The in-memory manualFlip already holds the new value by
     * the time this runs.
     */
    private void setAutoPlayDisabled(boolean disabled) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(DalteNixPagesActivityPh.this);
        sharedPreferences.edit().putBoolean("user_disable_auto_play_book", disabled).apply();
    }

    /**
     * Set by the dictionary show and dismiss events. While it is true, canAutoFlip refuses.
     */
    private boolean dictionaryShowing = false;
    /**
     * Tracks the fade running on each view so setViewVisible can cancel it before starting
     * another. An entry is removed when its animation ends or is cancelled.
     */
    private HashMap<View, ViewPropertyAnimatorCompat> animators = new HashMap<>();

    /**
     * Searches every presenter page linearly for the one whose id matches and returns its
     * evaluation. It returns null when no page matches or the page has no score, and the first
     * match wins if ids repeat.
     */
    @Override
    public RecordScore getSentence(long questionId) {
        int count = dalteNixManager.getPageTotal();
        for (int i = 0; i < count; i++) {
            PageItem page = dalteNixManager.getPage(i);
            if (page.getPageId() == questionId) {
                return page.getEvaluation();
            }
        }
        return null;
    }

    /**
     * Posted with a 3 s delay. It checks canAutoFlip again when it runs, because a drag, the
     * dictionary or the toggle may have changed state during the wait.
     */
    private Runnable autoNextRunnable = () -> {
        if (canAutoFlip()) {
            flipToNextPage();
        }
    };

    @Override
    public void onPageSelected(int position) {
        refreshPageViews(true);
        if (pageAdapter.isEndPage(position + 1)) {
            if (isReadMode()) {
                dalteNixManager.reportListenFinish(new DalteNixLearnPresenter.ListenReportCallback() {
                    @Override
                    public void onListenReported(DalteNixLearnPresenter.ProductRef productRef, IdRange idRange) {
                        studyInfo = (AchievementStudyInfo) idRange;
                        refreshEndPage();
                    }
                }, 0, 0, 0L);
            }
        }

        // In record modes, landing on the end page asks the presenter whether the product is
        // complete and then refreshes the score badge. A failure reply is ignored.
        if (isReady() && pageAdapter.isEndPage(position)) {
            dalteNixManager.checkProductComplete(bookId, productId, new DalteNixLearnPresenter.RecordFinishCallback() {
                @Override
                public void onRecordFinished(IdRange idRange, ShareInfo2 shareInfo) {
                    studyInfo = (AchievementStudyInfo) idRange;
                    if (dalteNixManager.getCurrentProduct() != null) {
                        updateScoreBadge(dalteNixManager.getCurrentProduct());
                    }
                }

                @Override
                public void onRecordFailed(String error) {

                }
            });
        }
    }

    /**
     * Leaving during a recording first asks for confirmation, then discards the take through
     * stopRecording. Otherwise the pending flip and all playback are stopped before the activity
     * finishes.
     */
    public void exitPage() {
        if (audioRecorder.isRecording()) {
            SDAlertDlg.showDlg(getString(R.string.reading_exit_and_won_be_saved_info), this, isOk -> {
                if (isOk) {
                    stopRecording();
                    finish();
                }
            }).setConfirmText(getString(R.string.exit));
        } else {
            pager.removeCallbacks(autoNextRunnable);
            stopAllAudio();
            finish();
        }
    }

    public boolean hasShownInterpreteGuide() {
        SharedPreferences preferences = AppGlobals.getSharedPreferences();
        return preferences.getBoolean("has_show_interprete_guide", false);
    }

    private void checkInterpreteGuide() {
        if (hasShownInterpreteGuide()) {
            return;
        }

    }

    /**
     * Compares the page at drag start with the page the pager settled on. A higher page reports a
     * forward flip, a lower one a backward flip, and an equal one (a drag that snapped back)
     * reports nothing. Resetting to -1 makes each drag report only once.
     */
    private void trackPageFlip() {
        if (pendingPageIndex != -1) {
            if (pager.getCurrentItem() > pendingPageIndex) {
                if (isReadMode()) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "向后翻页");
                } else if (isReady()) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "向后翻页");
                }
            } else if (pager.getCurrentItem() < pendingPageIndex) {
                if (isReadMode()) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "向前翻页");
                } else if (isReady()) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "向前翻页");
                }
            }
            pendingPageIndex = -1;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag cancels any pending auto flip and stops all playback before the page moves.
        if (state == ViewPagerFixed.SCROLL_STATE_DRAGGING) {
            pendingPageIndex = pager.getCurrentItem();
            pager.removeCallbacks(autoNextRunnable);
            pageScrolling = true;

            stopAllAudio();

            if (recording) {
                // cancel the drag so the page does not turn while recording
                long eventTime = SystemClock.uptimeMillis();
                // Builds a synthetic ACTION_CANCEL whose down time is 300 ms before the current
                // uptime. Feeding it to the pager's onTouchEvent ends the drag the pager is
                // tracking.
                long downTime = eventTime - 300;
                float x = 10.0f;
                float y = 10.0f;
                int metaState = 0;
                MotionEvent motionEvent = MotionEvent.obtain(downTime,
                        eventTime,
                        MotionEvent.ACTION_CANCEL,
                        x,
                        y,
                        metaState
                );
                pager.onTouchEvent(motionEvent);
            }
        } else if (state == ViewPagerFixed.SCROLL_STATE_IDLE) {
            // Idle means the gesture or smooth scroll has settled, so the flip is logged and the
            // new page may start auto play.
            trackPageFlip();

            pageScrolling = false;
            if (canStartAutoPlay()) {
                autoPlayIfNeeded();
            }
        }
    }

    /**
     * Guarded wrapper around goToNextPage. Nothing happens on the end page or before the adapter
     * exists.
     */
    void flipToNextPage() {
        if (isOnContentPage()) {
            goToNextPage();
        }
    }

    /**
     * Smooth-scrolls one item forward. ViewPager clamps the target to the last item, so calling
     * this on the end page leaves the pager where it is.
     */
    void goToNextPage() {
        int nextIndex = pager.getCurrentItem() + 1;
        pager.setCurrentItem(nextIndex, true);
    }


    /**
     * Returns page audio only in read modes. refreshPageViews gives it to both the read and score
     * buttons, so both play the same clip.
     */
    public String getReadAudioUrlOrNull() {
        String audioUrl = null;
        PageItem item = currentPageData();
        if (null != item) {
            if (!isReady()) {
                audioUrl = item.getRecord();
            }
        }
        return audioUrl;
    }

    @Override
    public void onPlayClick(AudioPlayButton button, boolean play) {
        if (button == myRecordPlayButton && !play) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "播放自己声音按钮点击");
        }
    }

    /**
     * The read, score and own-record buttons register this listener. The own-record button is only
     * used in record modes, where canAutoFlip is false, so only read and score playback drives the
     * auto flip.
     */
    @Override
    public void onPlayFinished(AudioPlayButton button, boolean complete) {
        if (canAutoFlip()) {
            flipToNextPage();
        }
    }

    /**
     * Rebuilds the visibility of every control for the current pager item from the mode, the page
     * data and the published state. It runs after page changes, score updates, recording results
     * and publishing. Passing false for animate switches views at once, and true fades them.
     */
    void refreshPageViews(boolean animate) {
        int getPagerCurrentItem = pager.getCurrentItem();
        boolean isEndPage = pageAdapter.isEndPage(getPagerCurrentItem);

        // On the end page the page controls hide and publish shows in record modes. The score text
        // shows only for an unpublished recording with a positive score, and the read-mode panel
        // shows only in read modes.
        if (isEndPage) {
            setViewVisible(recordPlayContainer, false, animate);
            setViewVisible(pageIndexText, false, animate);
            updateShareButton();
            setViewVisible(bottomContainer, false, animate);
            setViewVisible(autoFlipToggle, false, animate);
            setViewVisible(recordStars, false, animate);
            if (mode == 3 || mode == 2) {
                setViewVisible(publishButton, true, animate);
            }

            if (!published && isReady() && dalteNixManager.getCurrentProduct() != null && dalteNixManager.getCurrentProduct().getScore() > 0) {
                setViewVisible(scoreCountText, true, animate);
            } else {
                setViewVisible(scoreCountText, false, animate);
            }
            if (isReadMode()) {
                setViewVisible(readModeContainer, true, animate);
            }
            setViewVisible(titleText, false, animate);
            setViewVisible(recordStars, false, animate);
            return;
        }

        // On a content page, the record panel appears only in record modes and only on pages that
        // need recording. In mode 0, a scored page swaps the read button for the score button and
        // the hint.
        setViewVisible(scoreCountText, false, animate);
        setViewVisible(titleText, true, animate);
        PageItem page = dalteNixManager.getPage(getPagerCurrentItem);
        boolean showRecordButton = isReady() && page.isNeedRecord();
        setViewVisible(recordPlayContainer, showRecordButton, animate);
        boolean hasScore = hasRecordedScore(page);
        setViewVisible(readAudioButton, !hasScore, animate);
        setViewVisible(hintView, hasScore, animate);

        if (hasScore) {
            RecordScore score = page.getEvaluation();
            setViewVisible(scoreAudioButton, true, animate);
            scoreAudioButton.setText(Integer.toString(score.getResult().getScore()));
            setViewVisible(scoreStars, true, animate);
            scoreStars.setStars(score.getResult().getStars(), false);
        }

        // The own-recording button gets the official record path and the other button gets the
        // page's record. The other button is shown only when the page has one.
        if (showRecordButton) {
            myRecordPlayButton.setAudioUrl(getRecordAudioPath());
            String path = getReadAudioUrl();
            otherRecordPlayButton.setAudioUrl(path);
            setViewVisible(otherRecordPlayButton, page.hasRecord(), animate);
        }

        // Read modes show the bottom bar only on pages that need recording, and its two buttons
        // then receive the page audio.
        boolean showBottomContainer = isReadMode() && page.isNeedRecord();
        setViewVisible(bottomContainer, showBottomContainer, animate);
        if (showBottomContainer) {
            readAudioButton.setAudioUrl(getReadAudioUrlOrNull());
            scoreAudioButton.setAudioUrl(getReadAudioUrlOrNull());
        }

        // These two views belong to the end page, so they are hidden without animation whenever a
        // content page shows.
        setViewVisible(publishButton, false, false);
        setViewVisible(readModeContainer, false, false);
        setViewVisible(autoFlipToggle, isReadMode(), animate);

        // The page count prefers the book's declared count and falls back to the adapter count
        // minus the end page when that is missing or not positive. For example, 11 adapter items
        // and no book info give a total of 10, so the first page reads 1/10. The label hides when
        // the total is 0.
        DalteNixInfo bookInfo = dalteNixManager.getLearnGame().getBookInfo();
        int total = bookInfo == null ? 0 : bookInfo.getPageCount();
        if (total <= 0) {
            total = pageAdapter.getCount() - 1;
        }
        pageIndexText.setText(String.format("%d/%d", getPagerCurrentItem + 1, total));
        setViewVisible(pageIndexText, total > 0, animate);

        // Record-mode stars and score appear once the page has an evaluation. Otherwise, a page
        // that has a record shows the listen label on the button.
        boolean showRecordStars = isReady() && page.getEvaluation() != null;
        setViewVisible(recordStars, showRecordStars, animate);
        if (showRecordStars) {
            RecordScore score = page.getEvaluation();
            recordStars.setStars(score.getResult().getStars(), false);
            otherRecordPlayButton.setText(Integer.toString(score.getResult().getScore()));
        } else {
            if (page.hasRecord()) {
                otherRecordPlayButton.setText(getString(R.string.reading_listen_record_result));
            }
        }
    }

    /**
     * Acts as a toggle: a tap while recording finishes and keeps the take. Otherwise it starts the
     * recording flow, provided a page is current.
     */
    void onRecordButtonClick() {
        if (recording) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "完成录音按钮点击");
            stopRecordingAndSave();
        } else {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "点击录音按钮");
            PageItem pageItem = currentPageData();
            if (null == pageItem) {
                return;
            }
            tryStartRecording();
        }
    }

    /**
     * Only mode 0 shows stored scores. Modes 1, 2 and 3 always return false here.
     */
    boolean hasRecordedScore(PageItem pageItem) {
        return mode == 0 && pageItem.getEvaluation() != null;
    }

    /**
     * Ignored while a recording is active. It stops all playback first so recording and playback
     * never overlap.
     */
    void tryStartRecording() {

        if (recording) {
            return;
        }

        stopAllAudio();

        showScoreDialog();
    }

    /**
     * Stops all four play buttons. Drags, recording starts, onPause and exitPage all call it.
     */
    void stopAllAudio() {
        myRecordPlayButton.stopPlay(true);
        otherRecordPlayButton.stopPlay(true);
        readAudioButton.stopPlay(true);
        scoreAudioButton.stopPlay(true);
    }

    /**
     * Reads the presenter page at the pager's position, so pager items and presenter pages share
     * indexes.
     */
    PageItem currentPageData() {
        PageItem item = null;
        int position = pager.getCurrentItem();
        item = dalteNixManager.getPage(position);
        return item;
    }

    /**
     * When the presenter's current page index is 0, a dialog appears instead of recording.
     * Confirming submits score 2, cancelling submits score 1, and the reply goes to
     * DalteNixPagesCallback; this path does not start a recording. Any other index goes straight
     * to the microphone permission check.
     */
    void showScoreDialog() {
        if (dalteNixManager.getCurrentPageIndex() == 0) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "打分确认弹框弹出");
            SDAlertDlg dlg = SDAlertDlg.makeDlg(getString(R.string.record_look_score_after_finish), getString(R.string.record_score_after_finish_tip), this, isOk -> {
                int score = 1;
                if (isOk) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "打分确认弹框确定");
                    score = 2;
                }
                dalteNixManager.submitAbilityScore(score, new DalteNixPagesCallback(DalteNixPagesActivityPh.this));
            });
            dlg.setConfirmText(getString(R.string.record_score_later));
            dlg.setCancelText(getString(R.string.record_now));
            dlg.show();
        } else {
            checkPermissionThenRecord();
        }
    }

    /**
     * Recording starts only after the permission manager reports the grant. A refusal leaves the
     * screen unchanged.
     */
    void checkPermissionThenRecord() {
        PermissionManager.getInstance().requestPermission(this, (granted) -> {
            if (granted) {
                beginRecording();
            }
        });
    }

    /**
     * Cancels the recorder even when no take is running, discarding it. The flag and buttons are
     * reset only if a recording was marked active. onPause and exitPage use this, so leaving
     * through those paths never keeps a partial take.
     */
    void stopRecording() {
        audioRecorder.cancel();
        if (!recording) {
            return;
        }

        recording = false;
        myRecordPlayButton.setEnabled(true);
        recordButton.stop();
    }

    /**
     * Marks recording and disables own playback at once, so a second tap stops the take instead of
     * starting another. The recorder itself starts only when the record button's start animation
     * completes. The page item is captured here, so the take belongs to the page shown at the tap,
     * and drags are cancelled meanwhile.
     */
    void beginRecording() {
        PageItem item = currentPageData();
        if (null == item) {
            return;
        }
        recording = true;
        myRecordPlayButton.setEnabled(false);
        recordButton.start(new PhRecordButton.PlaybackCallback() {
            @Override
            public void onCompletion() {
                // If the recorder fails to start, the flag and the own-playback button are
                // restored and a toast explains the failure.
                if (!audioRecorder.start(productId, item.getPageId(), item.getRecordId())) {
                    recording = false;
                    myRecordPlayButton.setEnabled(true);
                    ToastUtil.showRes(R.string.record_start_failed);
                }
            }

            @Override
            public void onRelease() {

            }
        });
    }

    /**
     * Unlike stopRecording, this calls complete() instead of cancel(), so the take is kept.
     */
    void stopRecordingAndSave() {
        if (!recording) {
            return;
        }
        recording = false;
        recordButton.stop();
        myRecordPlayButton.setEnabled(true);
        audioRecorder.complete();
    }

    /**
     * Hidden views become INVISIBLE, not GONE, so the layout does not shift. Any running fade on
     * the view is cancelled and its alpha reset to 1 first, so each request starts from a known
     * state.
     */
    void setViewVisible(View view, boolean visible, boolean animate) {
        ViewPropertyAnimatorCompat animator = animators.get(view);
        if (null != animator) {
            animator.cancel();
            ViewCompat.setAlpha(view, 1);
            animators.remove(view);
        }
        if (!animate) {
            ViewCompat.setAlpha(view, 1);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            // An animated request for the state the view is already in does nothing. For example,
            // a view in the middle of a fade-out is still VISIBLE after the cancel above, so
            // asking for it visible leaves it fully shown.
            if ((visible && view.getVisibility() == View.VISIBLE) || (!visible && view.getVisibility() == View.INVISIBLE)) {
                return;
            }
            // Fades in from alpha 0 over 300 ms. A fade-out runs to alpha 0 and only then sets
            // INVISIBLE, and both directions drop their map entry when they end.
            if (visible) {
                ViewCompat.setAlpha(view, 0);
                view.setVisibility(View.VISIBLE);
                animator = ViewCompat.animate(view).setDuration(300).alpha(1);
                animators.put(view, animator);
                animator.withEndAction(() -> animators.remove(view));
                animator.start();
            } else {
                animator = ViewCompat.animate(view).setDuration(300).alpha(0);
                animators.put(view, animator);
                animator.withEndAction(() -> {
                    view.setVisibility(View.INVISIBLE);
                    animators.remove(view);
                });
                animator.start();
            }
        }
    }

    @Override
    public void onRecordStatusChanged(AudioRecorder.RecordStatus status) {
        // Only the uploading status shows the progress dialog. onRecordFinished and onRecordError
        // dismiss it.
        if (status == AudioRecorder.RecordStatus.uploading) {
            WavingProcessDialog.show(DalteNixPagesActivityPh.this, getString(R.string.loading_indicator_txt_text));
        }
    }

    @Override
    public void onRecordFinished(String audioPath, RecordScore score, int duration) {
        WavingProcessDialog.dismiss(DalteNixPagesActivityPh.this);
        PageItem pageItem = currentPageData();
        if (null != pageItem) {
            pageItem.setRecord(audioPath);
            pageItem.setEvaluation(score);
            refreshPageViews(true);
            refreshPageFragment(pager.getCurrentItem());
            if (null != score) {
                recordStars.setStars(0, false);
                recordStars.setStars(score.getResult().getStars(), true);
            }
        }
    }

    @Override
    public void onDecibel(int db) {

    }

    @Override
    public void onAutoStop() {

    }

    /**
     * Reports the tap under the current mode's tag, then opens the share sheet for all channels
     * with this activity receiving the result.
     */
    void share() {
        if (isReadMode()) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "点击分享");
        } else if (isReady()) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "点击分享");
        }
        showShareDialog(ShareConfig.ShareChannel.kAll, this);
    }

    /**
     * Publishing has two steps: the presenter first checks that the product is complete, and only
     * then is it published. If the check fails, the progress HUD is dismissed and the error is
     * shown.
     */
    void publishRecord() {
        XCProgressHUD.show(this);
        dalteNixManager.checkProductComplete(bookId, productId, new DalteNixLearnPresenter.RecordFinishCallback() {
            @Override
            public void onRecordFinished(IdRange idRange, ShareInfo2 shareInfo) {
                publishRecordedWork(false);
            }

            @Override
            public void onRecordFailed(String error) {
                XCProgressHUD.dismiss(DalteNixPagesActivityPh.this);
                ToastUtil.showText(error);
            }
        });
    }

    /**
     * The parameter shadows the field, so the success branch writes this.published, and the
     * parameter only adds an extra share report. Setting the field and refreshing turns the
     * end-page publish button into share.
     */
    void publishRecordedWork(boolean published) {
        XCProgressHUD.show(this);
        dalteNixManager.publishWithReason(productId, 0, 0, new DalteNixLearnPresenter.PublishCallback() {
            @Override
            public void onPublished(IdRange idRange, String clockId) {
                XCProgressHUD.dismiss(DalteNixPagesActivityPh.this);
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, REPORT_PUBLISH_SUCCESS);
                if (published) {
                    ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Share_Event", "录制完成分享并发布成功");
                }

                ToastUtil.showRes(R.string.product_publish_success);
                DalteNixPagesActivityPh.this.published = true;
                refreshPageViews(true);
                refreshEndPage();
            }

            @Override
            public void onPublishFailed(String error) {
                XCProgressHUD.dismiss(DalteNixPagesActivityPh.this);
                ToastUtil.showText(error);
            }
        });
    }

    /**
     * Mode 3's end-page action. The HUD is dismissed whether the submit succeeds or fails.
     */
    void rateRecording() {
        XCProgressHUD.show(this);
        dalteNixManager.submitTask(new DalteNixLearnPresenter.TaskSubmitCallback() {
            @Override
            public void onTaskSubmitted() {
                XCProgressHUD.dismiss(DalteNixPagesActivityPh.this);
                ToastUtil.showRes(R.string.rating_success);
            }

            @Override
            public void onTaskSubmitFailed(String error) {
                XCProgressHUD.dismiss(DalteNixPagesActivityPh.this);
                ToastUtil.showText(error);
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Report tags that group events by record or read screen.
     */
    private static final String REPORT_TAG_RECORD = "Book_Record";
    private static final String REPORT_TAG_READ = "Book_Read";
    private static final String REPORT_PUBLISH_SUCCESS = "发布成功";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pbreading_v1_ph;
    }

    @Override
    protected void onPrepareData() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        titleText = findViewById(R.id.tvTitle);
        pager = findViewById(R.id.viewPager);
        recordPlayContainer = findViewById(R.id.rlvMyRecordPlayContainer);
        recordStars = findViewById(R.id.recordScoreStars);
        recordButton = findViewById(R.id.recordButton);
        myRecordPlayButton = findViewById(R.id.myRecordPlayButton);
        otherRecordPlayButton = findViewById(R.id.otherRecordButton);
        readAudioButton = findViewById(R.id.readPlayButton);
        hintView = findViewById(R.id.rlHint);
        scoreAudioButton = findViewById(R.id.scorePlayButton);
        scoreStars = findViewById(R.id.scoreStars);
        bottomContainer = findViewById(R.id.bottomContainer);
        readModeContainer = findViewById(R.id.readModeContainer);
        avatarImage = findViewById(R.id.imvAvatar);
        publishButton = findViewById(R.id.btnPublish);
        shareText = findViewById(R.id.textShare);
        pageIndexText = findViewById(R.id.textPageIndex);
        scoreCountText = findViewById(R.id.scoreCountText);
        autoFlipToggle = findViewById(R.id.autoFlipToggle);
    }

    @Override
    public boolean isReady() {
        return mode == 2 || mode == 3;
    }

    @Override
    public void onRecordError(String msg) {
        WavingProcessDialog.dismiss(this);
        ToastUtil.showText(msg);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        EventTracker.onEvent("Reading_BooK_Explain", "讲解版绘本点击");
        Intent data = getIntent();
        mode = data.getIntExtra("mode", 0);
        productId = data.getLongExtra("productId", 0L);
        data.getLongExtra("taskId", 0L);
        bookId = data.getLongExtra("bookId", 0L);
        productType = data.getIntExtra("producType", 0);
        // A missing orientation extra falls back to Vertical.
        int orientation = data.getIntExtra("orientation", DalteNixInfo.ScreenOrientation.Vertical.getValue());
        this.orientation = DalteNixInfo.ScreenOrientation.fromValue(orientation);

        manualFlip = isAutoPlayDisabled();

        dalteNixManager = new DalteNixLearnPresenter(this);
        if (mode == 0) {
            dalteNixManager.startLearnRange(productId, productType, 0);
        } else if (mode == 1) {
            dalteNixManager.startLearnMode(bookId, 0);
        } else if (mode == 2) {
            dalteNixManager.startLearnTypeThree(bookId, 0);
        } else if (mode == 3) {
            dalteNixManager.startLearnRange(productId, productType, 0);
        } else {
            return false;
        }

        audioRecorder = new AudioRecorder(this);
        audioRecorder.setListener(this);
        XCProgressHUD.show(this);

        return true;
    }

    @Override
    protected void initViews() {
        autoFlipToggle.setVisibility(isReadMode() ? View.VISIBLE : View.INVISIBLE);
        autoFlipToggle.setBackgroundResource(manualFlip ? R.drawable.bg_auto_flip_pic_book_page_disabled_ph : R.drawable.bg_auto_flip_pic_book_page_enabled_ph);

        int iconListenReadingResIds[] = new int[]{R.drawable.icon_listen_reading_1_ph, R.drawable.icon_listen_reading_2_ph, R.drawable.icon_listen_reading_3_ph};
        int[] myRecordIcon = new int[]{R.drawable.ic_my_record_audio_1_ph, R.drawable.ic_my_record_audio_2_ph, R.drawable.ic_my_record_audio_3_ph};


        otherRecordPlayButton.setPlayIcons(iconListenReadingResIds, R.drawable.icon_listen_reading_3_ph);
        int otherRecordIconWidth = AppUtils.dpToPx(20, this);
        int otherRecordIconHeight = AppUtils.dpToPx(18, this);
        otherRecordPlayButton.setIconSize(otherRecordIconWidth, otherRecordIconHeight);

        otherRecordPlayButton.setText(getString(R.string.reading_listen_record_result));
        int otherRecordWidth = AppUtils.dpToPx(38, this);
        int otherRecordHeight = AppUtils.dpToPx(24, this);
        otherRecordPlayButton.setButtonSize(otherRecordWidth, otherRecordHeight);
        otherRecordPlayButton.setTextColor(getResources().getColor(R.color.brown_A45419));

        scoreAudioButton.setPlayIcons(iconListenReadingResIds, R.drawable.icon_listen_reading_3_ph);


        scoreAudioButton.setIconSize(otherRecordIconWidth, otherRecordIconHeight);

        scoreAudioButton.setText(getString(R.string.reading_listen_record_result));
        scoreAudioButton.setButtonSize(otherRecordWidth, otherRecordHeight);

        scoreAudioButton.setTextColor(getResources().getColor(R.color.brown_A45419));


        myRecordPlayButton.setPlayIcons(myRecordIcon, R.drawable.ic_my_record_audio_3_ph);
        myRecordPlayButton.setIconSize(otherRecordIconWidth, otherRecordIconHeight);
        int myRecordPlayTextColor = getResources().getColor(R.color.green_55B5A6);
        myRecordPlayButton.setText(getString(R.string.task_my_record_play));
        myRecordPlayButton.setTextColor(myRecordPlayTextColor);
        myRecordPlayButton.setButtonSize(otherRecordWidth, otherRecordHeight);

        if (mode == 3) {
            myRecordPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.imvBack).
                setOnClickListener(v -> exitPage());

        recordButton.setOnClickListener(v -> onRecordButtonClick());
        readAudioButton.setAudioStatusListener(this);
        scoreAudioButton.setAudioStatusListener(this);
        myRecordPlayButton.setAudioStatusListener(this);
        dalteNixManager.setCallback(this);
        pager.addOnPageChangeListener(this);
        shareText.setOnClickListener(v -> share());
        // Toggling saves the choice. Turning auto flip on while no page audio is playing moves to
        // the next page at once, because no completion callback is pending to do it.
        autoFlipToggle.setOnClickListener(view -> {
            manualFlip = !manualFlip;
            autoFlipToggle.setBackgroundResource(manualFlip ? R.drawable.bg_auto_flip_pic_book_page_disabled_ph : R.drawable.bg_auto_flip_pic_book_page_enabled_ph);
            setAutoPlayDisabled(manualFlip);
            if (!manualFlip) {
                if (!readAudioButton.isPlaying() && !scoreAudioButton.isPlaying()) {
                    flipToNextPage();
                }
            }

            ToastUtil.showRes(manualFlip ? R.string.task_auto_flip_off : R.string.task_auto_flip_on);
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this,
                    REPORT_TAG_READ,
                    manualFlip ? "切换成手动翻页" : "切换成自动动翻页"
            );
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public void onCoverClick() {
        if (isReadMode()) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "点击再听一次");
            pager.setCurrentItem(0);
            dalteNixManager.setListenReporting(false);
        } else {
            if (published) {
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "重听完成作品按钮点击");
                launchForRecord(this, productId, orientation, productType);
            } else {
                pager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
        if (success) {
            DalteNixLearnPresenter.reportShare(dalteNixManager.getLearnGame().getProductInfo(), ShareChannelConverter.convert(shareChannel));
            if (isReadMode()) {
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Share_Event", "听完直接分享成功");
            } else if (isReady()) {
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Share_Event", "录完直接分享成功");
            }
        }
    }

    @Override
    public void onPageListError(String message) {
        XCProgressHUD.dismiss(this);
        ToastUtil.showText(message);
    }

    @Override
    public void onBackPressed() {
        if (DictionaryQueryResultDlg.isShowing(this)) {
            return;
        }

        if (SDAlertDlg.isShowing(this)) {
            return;
        }

        SDAlertDlg.showDlg(getString(R.string.tip_exit_record), this, isOk -> {
            if (isOk) {
                if (isReadMode()) {
                    if (dalteNixManager.isListenReporting()) {
                        ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "全部听完退出");
                    } else {
                        ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_READ, "未听完退出");
                    }
                }

                if (isReady()) {
                    if (!dalteNixManager.isPublished()) {
                        ReportManager.reportWithTag(DalteNixPagesActivityPh.this, REPORT_TAG_RECORD, "未发布退出");
                    }
                }
                exitPage();
            }
        }).setConfirmText(getString(R.string.exit));
    }

    @Override
    public ProductInfo getPlayingBook() {
        return currentBook;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setupPagerAdapter() {
        // Only mode 2 passes true as the adapter's last flag. currentBook must already be loaded,
        // because hasText and the level come from it. An offscreen limit of 3 keeps the fragments
        // of nearby pages alive.
        boolean isRecordMode = mode == 2;
        if (isRecordMode) {
            pageAdapter = new PhDalteNixPageAdapter(getSupportFragmentManager(),
                    dalteNixManager.getLearnGame(),
                    currentBook.getDalteNix().hasText(),
                    currentBook.getDalteNix().getLevel(),
                    true);
        } else {
            pageAdapter = new PhDalteNixPageAdapter(
                    getSupportFragmentManager(),
                    dalteNixManager.getLearnGame(),
                    currentBook.getDalteNix().hasText(),
                    currentBook.getDalteNix().getLevel(),
                    false);
        }
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pageAdapter);
        pager.setScrollDurationFactor(2);
        pager.setCustomizeScrollDuration(1000);
    }

    /**
     * A null or empty title clears the text. Line count is only known after layout, so the check
     * is posted, and a title that wraps past one line is shrunk to font_size_16 through its paint.
     */
    void setTitle(String title) {
        if (null == title || title.length() == 0) {
            titleText.setText("");
        } else {
            titleText.setText(title);
            titleText.post(() -> {
                if (titleText.getLineCount() > 1) {
                    titleText.getPaint().setTextSize(DimensionUtils.getDimension(AppController.instance().getApplication(), R.dimen.font_size_16));
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        XCProgressHUD.dismiss(this);
        // The screen may have closed while loading, and in that case nothing is built.
        if (isFinishedOrDestroyed()) {
            return;
        }

        currentBook = dalteNixManager.getCurrentProduct();
        productId = currentBook.getProductId();
        setupPagerAdapter();
        setTitle(currentBook.getDalteNix().getTitle());
        refreshPageViews(true);
        loadAvatar();
        checkInterpreteGuide();

        if (canStartAutoPlay()) {
            autoPlayIfNeeded();
        }

        if (isReadMode()) {
            dalteNixManager.reportPlayStart(productType);
        }

        if (pageAdapter.isEndPage(1)) {
            isReadMode();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        if (event.getEventType() == DialogEvent.KEventDismissDictionaryDlg) {
            dictionaryShowing = false;

            if (isReadMode() && canAutoFlip() && !readAudioButton.isPlaying() && !scoreAudioButton.isPlaying()) {
                flipToNextPage();
            }
        } else if (event.getEventType() == DialogEvent.KEventShowDictionaryDlg) {
            if (isReadMode()) {
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Book_Read", "翻译功能使用");
            }
            if (isReady()) {
                ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Book_Record", "翻译功能使用");
            }
            dictionaryShowing = true;

        } else if (event.getEventType() == DalteNixLearnPresenter.ProductEventType.GetStudyInfoSuccess) {
            studyInfo = (AchievementStudyInfo) event.getData();
            refreshEndPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pager.removeCallbacks(autoNextRunnable);
        stopRecording();
        stopAllAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isOnContentPage() && canAutoFlip()) {
            PageItem item = currentPageData();
            if (null != item && !item.isNeedRecord()) {
                pager.removeCallbacks(autoNextRunnable);
                pager.postDelayed(autoNextRunnable, 3000);
            }
        }
    }

    /**
     * Recording pages start audio through performClick, so the normal play path and its completion
     * callback run. Mode 0 scored pages play the score button, other read-mode pages play the read
     * button, and record modes play the own-recording button. Pages that need no recording wait 3
     * s and then flip.
     */
    void autoPlayIfNeeded() {
        PageItem item = currentPageData();
        if (null == item) {
            return;
        }
        if (item.isNeedRecord()) {
            if (isReadMode()) {
                if (hasRecordedScore(item)) {
                    scoreAudioButton.performClick();
                } else {
                    readAudioButton.performClick();
                }
            } else {
                myRecordPlayButton.performClick();
            }
        } else if (canAutoFlip() && isOnContentPage()) {
            pager.postDelayed(autoNextRunnable, 3000);
        }
    }

    /**
     * Nothing opens until studyInfo has arrived. Read modes use the listen text with the read
     * count and title, and record modes use the read and total counts. A positive product score
     * switches to the score text, so a score of 90 adds 90 to the message. A null callback falls
     * back to this activity, and only mode 1 passes true as the fourth argument.
     */
    public void showShareDialog(ShareConfig.ShareChannel channel, WebBridge.ShareCallback callback) {
        if (null == studyInfo) {
            return;
        }
        ShareController controller = new ShareController(this);
        String shareHint = getString(R.string.product_share);
        String shareContent;

        if (isReady()) {
            shareHint = getString(R.string.product_share_to_parent);
        }

        if (isReadMode()) {
            shareContent = getString(R.string.share_product_info_listen, studyInfo.getReadCount(), currentBook.getDalteNix().getTitle());
        } else {
            shareContent = getString(R.string.share_product_info, studyInfo.getReadCount(), studyInfo.getTotalCount(), currentBook.getDalteNix().getTitle());
        }
        boolean withScore = currentBook.getScore() > 0;
        if (isReady() && withScore) {
            shareContent = getString(R.string.share_product_info_with_score, studyInfo.getReadCount(), studyInfo.getTotalCount(), currentBook.getDalteNix().getTitle(), currentBook.getScore());
        }
        String shareCommand = getString(R.string.share_tip);
        if (null == callback) {
            callback = this;
        }
        if (mode == 1) {
            ShareHelper.shareReadingProduct(controller,
                    shareHint,
                    currentBook,
                    true,
                    false,
                    shareContent,
                    shareCommand,
                    callback,
                    this,
                    channel);
        } else {
            ShareHelper.shareReadingProduct(controller,
                    shareHint,
                    currentBook,
                    false,
                    false,
                    shareContent,
                    shareCommand,
                    callback,
                    this,
                    channel);
        }
    }

    @Override
    public void onShareClick(ShareConfig.ShareChannel shareChannel) {
        if (isReadMode()) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Share_Event", "听完直接分享");
        } else if (isReady()) {
            ReportManager.reportWithTag(DalteNixPagesActivityPh.this, "Share_Event", "录完直接去分享");
        }
    }

}
