/*
 * Runs a paged picture-book reader: a ViewPager of per-page fragments followed by an end page,
 * with toolbar, ad or guide button, share flows and analytics around it. onCreate reads PageExtras
 * from the arguments, creates the presenter, starts loading according to params.mode and registers
 * with the profile service and EventBus. The presenter answers through onRefresh, which stores the
 * book and builds the adapter, or through onPageListError. Mode 2 is the recording path
 * (isAudioPlaying) and modes 0 and 1 are listening, and most reporting and sharing branches on
 * this. Guide data from GuideCardApi and GuideGetViewModel decides whether the ad button and a
 * pop-up guide dialog appear.
 */
package com.obvalia.daltenix.learn.ui.common;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCardApi;
import com.alvevel.business.baseapi.GuideGetViewModel;
import com.alvevel.business.baseapi.GuideInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.ConnectivityMonitor;
import com.obvalia.daltenix.learn.ui.click.DalteNixBasePageFragment;
import com.obvalia.daltenix.learn.ui.common.model.ShareInfo2;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.daltenix.learn.ui.end.VXShareDlg;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.utils.EventMessage;
import dialog.DialogListener;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.IdRange;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.service.profile.ExchangeService;
import app.service.profile.UserProfileService;
import app.ids.DalteNixShare;
import common.reading.picturebook.R;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.RecordScore;
import app.daltenix.model.ProductInfo;
import app.kit.daltenix.product.model.ShareChannelIds;
import daltenix.api.DalteNixLearnPresenter;
import app.core.route.RouteParams;
import com.alvevel.phonics.base.utils.Router;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;

import app.image.ImageService;

import java.net.URLEncoder;

/**
 * Acts as the callback target for the presenter's page list, the pager, the profile observer and
 * share helpers, and as the host that child page and end-page fragments query for book data and
 * mode.
 */
public class DalteNixFragment extends Fragment implements DalteNixPageList.PageListListener,
    ViewPager.OnPageChangeListener,
    Observer,
    WebUtils2.ShareCallback,
    ShareHelper.ShareStartListener,
    DalteNixBasePageFragment.PageHost,
    DalteNixEndPageFragment.EndPageHost {
    /**
     * Null until onRefresh stores the presenter's current product; the adapter and share text read
     * it afterwards.
     */
    protected ProductInfo book;
    @BindView(R.id.imvBack)
    ImageView imvBack;
    @BindView(R.id.imgControl)
    ImageView imgControl;
    @BindView(R.id.progressView)
    PagesProgressView progressView;
    @BindView(R.id.viewPager)
    public FlipperViewPager viewPager;
    @BindView(R.id.tvPageCount)
    TextView tvPageCount;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imgAd)
    ImageView imgAd;
    @BindView(R.id.imgClose)
    ImageView imgClose;
    /**
     * Root of the inflated layout from onCreateView.
     */
    ViewGroup rootView;
    /**
     * Created in onCreate and handed to the host activity through setController, so host and
     * fragment drive the same instance.
     */
    protected DalteNixLearnPresenter presenter;
    /**
     * Set by requestGuide's success callback; bindAdButton and updateViewVisibility show the ad
     * only when it has a non-empty picture.
     */
    private GuideInfo guideInfo;
    /**
     * Copied from params.explain in onCreate; it selects play mode 2 over 1 for listening.
     */
    private boolean interpretAllowed;
    /**
     * Returned by ButterKnife.bind and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Used in this class only for its setVisible calls in updateViewVisibility; it is also exposed
     * through getShareHelper.
     */
    ConnectivityMonitor shareHelper;
    /**
     * Stays null until onRefresh calls setupPager, which is why most callers check it first.
     */
    protected DalteNixPagerAdapter pageAdapter;
    private GuideGetViewModel guideViewModel;
    /**
     * Present only when built through newInstanceWithReward; it is passed to the end page in
     * showEndPageShareText.
     */
    private String shareRewardText;

    /**
     * Replaced in onCreate by the argument copy, or by a new instance when none is found, so it is
     * non-null afterwards.
     */
    private PageExtras params = new PageExtras();
    /**
     * Toggled by the dictionary show and dismiss EventBus events.
     */
    private boolean dictionaryShowing = false;
    /**
     * Read by finishActivity to decide whether the capability service is told about the close.
     */
    private boolean hasAchievement = false;
    private boolean scrolling = false;
    /**
     * Holds the pager index at the start of a user drag, or -1 when no drag is being tracked.
     */
    private int dragStartPage = -1;
    /**
     * Once true, shouldShowTip suppresses the tip for the rest of this fragment's life.
     */
    private boolean tipShown;
    /**
     * Supplies the ids formatted into share text; shareWithChannel does nothing while it is null.
     */
    protected IdRange shareCallback;

    /**
     * Created lazily in startCurrentPage and shared by every page fragment bound there; cleared in
     * onDestroy.
     */
    private TextHighlighter pageScrollCallback;
    /**
     * Set in onRefresh when the presenter is not yet finished; refreshPager consumes it once.
     */
    private boolean needsRefresh;
    /**
     * True between onStop and the next onStart, so dialogs are not requested while the fragment is
     * not visible.
     */
    private boolean stopped;
    /**
     * Records that an achievement result arrived while stopped; onStart consumes it.
     */
    private boolean pendingAchievementCheck;

    /**
     * Runs after a ProductShare event; the exchange service's callback calls prepare, which
     * continues in onAchievementChecked. canHandle accepts any action.
     */
    private void checkAchievement() {
        ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        if (exchangeService != null) {
            exchangeService.check(0, 0, new FeatureService() {
                @Override
                public void prepare() {
                    onAchievementChecked();
                }

                @Override
                public boolean canHandle(String action) {
                    return true;
                }
            });
        }
    }

    private void requestGuide() {
        // The guide scene depends on whether this is the recording mode or a listening mode.
        String scene = isAudioPlaying() ? "daltenix_recordbook_lead2wx" : "daltenix_curriculum_listen";
        GuideCardApi.fetch(scene, new GuideCardApi.Callback2() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(GuideInfo guideInfo) {
                // The response can land after the view is gone; bindAdButton re-checks isAlive
                // before touching views.
                DalteNixFragment.this.guideInfo = guideInfo;
                bindAdButton();
            }
        });
    }

    /**
     * The params travel in the argument bundle under "extra_param", so PageExtras must be
     * Serializable; onCreate reads them back.
     */
    public static DalteNixFragment newInstance(PageExtras params) {
        Bundle args = new Bundle();
        args.putSerializable("extra_param", params);
        DalteNixFragment fragment = new DalteNixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance, plus the reward text that onCreate reads under "sharerewardtext".
     */
    public static DalteNixFragment newInstanceWithReward(PageExtras params, String shareRewardText) {
        Bundle args = new Bundle();
        args.putSerializable("extra_param", params);
        args.putString("sharerewardtext", shareRewardText);
        DalteNixFragment fragment = new DalteNixFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Appending the account uid keeps a separate tip counter for each user on the same device.
     */
    private String interpretTimesKey() {
        return "daltenix_show_interpret_times" + AppInstanceHolder.getInstance().getAccount().getUid();
    }

    // Mode sent to the guide service: 3 recording, 2 listening with interpretation, 1 plain listening, 0 otherwise
    private int getPlayMode() {
        int mode = 0;
        if (params.mode == 2) {
            mode = 3;
        } else if (params.mode == 0
            || params.mode == 1) {
            // For example, params.mode 1 with explain set gives 2, and without it gives 1.
            mode = interpretAllowed ? 2 : 1;
        }
        return mode;
    }

    // Returns false when the interpret tip may be shown: at most twice per user and once per fragment
    private boolean shouldShowTip() {
        if (tipShown) {
            return true;
        }

        int times = AppInstanceHolder.getInstance()
            .getPreferences().getInt(interpretTimesKey(), 0);
        // Example: a stored 0 becomes 1 and the tip may show; a stored 2 suppresses the tip and
        // writes nothing.
        if (times < 2) {
            AppInstanceHolder.getInstance()
                .getPreferences().edit().putInt(interpretTimesKey(), times + 1).apply();
            tipShown = true;
            return false;
        }

        return true;
    }

    private void bindAdButton() {
        // It is called from a network callback and from onCreateView, so the view may not exist
        // yet or may already be gone.
        if (!isAlive()) {
            return;
        }
        // The listener below reads the field again at click time, so a later fetch replaces the
        // route it navigates to.
        GuideInfo info = guideInfo;
        // Without a picture no listener is set, and imgAd keeps whatever click behaviour it had
        // before.
        if (info != null && !TextUtils.isEmpty(info.getPic())) {
            AppInstanceHolder.getInstance().getImageService().displayImage(guideInfo.getPic(), imgAd);
            ReportManager.reportWithTag(getContext(), "Book_Record", "展示学习报告按钮");
            imgAd.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.recordClick(v);
                    // Play mode 3 is the recording mode; every other mode reports the
                    // listening-end ad click instead.
                    if (getPlayMode() != 3) {
                        ReportManager.reportWithTag(getContext(), "Book_Record", "听绘本尾页—点击广告位");
                    }else{
                        ReportManager.reportWithTag(getContext(), "Book_Record", "点击学习报告按钮");
                    }

                    // When the route points to the dialog page, an extra dialog-shown event
                    // follows the navigation.
                    if (isAlive()) {
                        Router.getInstance().navigate(getActivity(), guideInfo.getRoute());
                        if (null != guideInfo.getRoute() && guideInfo.getRoute().contains("/util/dialog")) {
                            ReportManager.reportWithTag(getActivity(), "Book_Record", "展示学习报告弹窗");
                        }
                    }
                }
            });
        }
    }

    /**
     * Icons come as bitmaps from the image service; the control icon's resource id is supplied by
     * the host.
     */
    private void initToolbarIcons() {
        imvBack.setImageBitmap(AppInstanceHolder.getInstance().getImageService()
            .loadResourceBitmap(getActivity(), R.drawable.icon_back_blue));
        imgClose.setImageBitmap(AppInstanceHolder.getInstance().getImageService()
            .loadResourceBitmap(getActivity(), R.drawable.pic_icon_close));
        updateControlIcon();
    }

    private void setupPager() {
        boolean playAudio = isAudioPlaying();
        // The adapter constructor reads book, so it must already be set; onRefresh assigns it
        // before calling this.
        pageAdapter = new DalteNixPagerAdapter(getChildFragmentManager(),
            presenter.getLearnGame(), book.getDalteNix().hasText(), book.getDalteNix().getLevel(),
            playAudio);

        // Keeps up to two pages on each side of the current one attached, so getFragment can reach
        // neighbouring pages.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pageAdapter);
        viewPager.setScrollDurationFactor(2);
        viewPager.setCustomizeScrollDuration(1000);
        // Each rebuild starts again at the first page.
        viewPager.setCurrentItem(0);
    }

    /**
     * Receives values from the view model's LiveData; null is ignored and only wtype "6"
     * (case-insensitive) opens the guide dialog.
     */
    private void onGuideInfo(GuideInfo guideInfo) {
        if (guideInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(guideInfo.getWtype())
            && guideInfo.getWtype().equalsIgnoreCase("6")) {
            showGuideDialog(guideInfo);
        }
    }

    /**
     * Called from the profile observer and the unlock event; it rebuilds the pages at most once
     * per load, and only after the presenter reports finished.
     */
    private void refreshPager() {
        if (pageAdapter == null) {
            return;
        }
        if (needsRefresh && presenter.isFinished()) {
            needsRefresh = false;
            pageAdapter.notifyDataSetChanged();
            // Posting to a view defers the host call until after the current message, and isAlive
            // is re-checked because the fragment may be torn down meanwhile.
            imgControl.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlive() && getActivity() instanceof DalteNixHost) {
                        ((DalteNixHost) getActivity()).setPageTurnEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Back and close both end in the host's onBackClicked, so they behave alike;
     * updateViewVisibility decides which one is visible.
     */
    private void bindClicks() {
        imvBack.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                if (isAlive() && getActivity() instanceof PageControlListener) {
                    ((PageControlListener) getActivity()).onBackClicked();
                }
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                if (isAlive() && getActivity() instanceof PageControlListener) {
                    ((PageControlListener) getActivity()).onBackClicked();
                }
            }
        });

        // Registers this fragment for drag-state and page-selection callbacks.
        viewPager.addOnPageChangeListener(this);
        imgControl.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View view) {
                AutoClickHelper.recordClick(view);
                if (getActivity() instanceof PageControlListener) {
                    ((PageControlListener) getActivity()).onControlClicked();
                    // Runs after the host has handled the click, so the icon reflects the host's
                    // new state.
                    updateControlIcon();
                }
            }
        });
    }

    /**
     * In recording mode only an unpublished exit is reported; in listening mode the event depends
     * on whether listening finished.
     */
    private void reportExitEvent(Activity activity) {
        if (isAudioPlaying()) {
            if (!presenter.isPublished()) {
                ReportManager.reportWithTag(activity, "Book_Record", "未发布退出");
            }
        } else {
            if (presenter.isListenFinished()) {
                ReportManager.reportWithTag(activity, "Book_Read", "全部听完退出");
            } else {
                ReportManager.reportWithTag(activity, "Book_Read", "未听完退出");
            }
        }
    }

    /**
     * Type-6 guides with a picture and route show the guide dialog; type 6 without them shows
     * nothing; failure, null or any other type falls back to the exchange service's dialog.
     */
    private void requestBookPage(ExchangeService exchangeService) {
        int playMode = getPlayMode();
        GuideCardApi.fetchWithScene("picbook_cw_bookpage", playMode, new GuideCardApi.Callback2() {
            @Override
            public void onFailure() {
                exchangeService.showExpDialog(getActivity());
            }

            @Override
            public void onSuccess(GuideInfo guideInfo) {
                if (guideInfo == null) {
                    exchangeService.showExpDialog(getActivity());
                    return;
                }

                if (!TextUtils.isEmpty(guideInfo.getWtype())
                    && guideInfo.getWtype().equalsIgnoreCase("6")) {
                    showGuideDialog(guideInfo);
                } else {
                    exchangeService.showExpDialog(getActivity());
                }
            }
        });
    }

    /**
     * The icon's resource id is fetched from the host each time, so its current state is shown.
     */
    private void updateControlIcon() {
        if (getActivity() instanceof PageControlListener) {
            imgControl.setImageBitmap(AppInstanceHolder.getInstance().getImageService()
                .loadResourceBitmap(getActivity(), ((PageControlListener) getActivity()).getControlIcon()));
        }
    }

    /**
     * A null or empty title clears the text view.
     */
    private void setTitleText(String title) {
        if (!isAlive()) {
            return;
        }
        if (title != null && title.length() != 0) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Builds a route to the dialog page; the picture and target route are URL-encoded so their own
     * separators do not split the outer query, while gtype is appended as is.
     */
    private void showGuideDialog(GuideInfo guideInfo) {
        if (TextUtils.isEmpty(guideInfo.getPicWindowPic())
            || TextUtils.isEmpty(guideInfo.getPicWindowRoute())) {
            return;
        }

            String encodedPic = URLEncoder.encode(guideInfo.getPicWindowPic());
            String encodedRoute = URLEncoder.encode(guideInfo.getPicWindowRoute());

            String url = "/util/dialog?needblurbackground=1&gtype=" + guideInfo.getGtype() +
                "&rationew=1&dialogbg=" + encodedPic + "&router=" + encodedRoute;
            // RouteParams carries the listener object, which cannot travel in the URL string.
            RouteParams routeParams = new RouteParams();
            routeParams.put("callback", new DialogListener(){
                @Override
                public void onShown() {
                    // Each callback reports an event for play modes 1, 2 and 3 only, then defers
                    // to the base listener.
                    int mode = getPlayMode();

                    if (mode == 1) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗展现");
                    } else if (mode == 2) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听讲解自拼导流弹窗展现");
                    } else if (mode == 3) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "录绘本自拼导流弹窗展现");
                    }
                    super.onShown();
                }

                @Override
                public void onClose() {
                    int mode = getPlayMode();

                    if (mode == 1) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗关闭按钮点击");
                    } else if (mode == 2) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听讲解自拼导流弹窗关闭按钮点击");
                    } else if (mode == 3) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "录绘本自拼导流弹窗关闭按钮点击");
                    }
                    super.onClose();
                }

                @Override
                public void onBuy() {
                    int mode = getPlayMode();

                    if (mode == 1) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗购买按钮点击");
                    } else if (mode == 2) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "听讲解自拼导流弹窗购买按钮点击");
                    } else if (mode == 3) {
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "录绘本自拼导流弹窗购买按钮点击");
                    }
                    super.onBuy();
                }
            });
            Router.getInstance().navigateWithParams(getActivity(), url, routeParams);
    }

    /**
     * Compares where a drag settled with where it began; for example starting on 3 and ending on 4
     * reports a forward flip, and ending on 3 reports nothing.
     */
    private void reportPageFlip() {
        // Programmatic page changes never pass through a drag state, so dragStartPage stays -1 and
        // they are not reported.
        if (dragStartPage != -1) {
            if (viewPager.getCurrentItem() > dragStartPage) {
                if (!isAudioPlaying()) {
                    ReportManager.reportWithTag(getActivity(), "Book_Read", "向后翻页");
                } else {
                    ReportManager.reportWithTag(getActivity(), "Book_Record", "向后翻页");
                }
            } else if (viewPager.getCurrentItem() < dragStartPage) {
                if (!isAudioPlaying()) {
                    ReportManager.reportWithTag(getActivity(), "Book_Read", "向前翻页");
                } else {
                    ReportManager.reportWithTag(getActivity(), "Book_Record", "向前翻页");
                }
            }
            // Reset after every settle so a later programmatic change is not counted against an
            // old drag.
            dragStartPage = -1;
        }
    }

    /**
     * Skips the end page and calls onPageVisible on the current page fragment when it is a base
     * page fragment.
     */
    public void stopCurrentPage() {
        if (null == pageAdapter
            || null == viewPager) {
            return;
        }

        if (pageAdapter.isLastPosition(viewPager.getCurrentItem())) {
            return;
        }

        Fragment fragment = pageAdapter.getFragment(viewPager, viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof DalteNixBasePageFragment) {
            ((DalteNixBasePageFragment) fragment).onPageVisible();
        }
    }

    /**
     * True only when the host implements WorkFinishedProvider and reports the work as not
     * finished.
     */
    @Override
    public boolean isPublishPage() {
        if (getActivity() instanceof WorkFinishedProvider) {
            return !((WorkFinishedProvider) getActivity()).isWorkFinished();
        }

        return false;
    }

    /**
     * False on the end page or when the presenter has no item for the current index.
     */
    public boolean canShowPage() {
        if (null == getCurrentPageItem()) {
            return false;
        }

        if (isEndPage()) {
            return false;
        }

        return true;
    }

    /**
     * Chooses one of three layouts: end page while loading is unfinished (chrome hidden), end page
     * once finished (close button and optional ad), or a normal reading page.
     */
    public void updateViewVisibility(boolean animate) {
        if (!isAlive()) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        if (isEndPage() && !presenter.isFinished()) {
            shareHelper.setVisible(tvPageCount, false, animate);
            shareHelper.setVisible(imgControl, false, animate);
            shareHelper.setVisible(tvTitle, false, animate);
            shareHelper.setVisible(imvBack, false, animate);
            shareHelper.setVisible(imgAd, false, animate);
            shareHelper.setVisible(imgClose, false, animate);
            shareHelper.setVisible(progressView, false, animate);
            shareHelper.setVisible(viewPager, true, animate);
        } else if (isEndPage() && presenter.isFinished()) {
            shareHelper.setVisible(tvPageCount, false, animate);
            shareHelper.setVisible(imgControl, false, animate);
            shareHelper.setVisible(tvTitle, false, animate);
            shareHelper.setVisible(imvBack, false, animate);
            shareHelper.setVisible(imgClose, true, animate);
            shareHelper.setVisible(progressView, false, animate);
            if (guideInfo != null && !TextUtils.isEmpty(guideInfo.getPic())) {
                shareHelper.setVisible(imgAd, true, animate);
                if (getPlayMode() != 3) {
                    ReportManager.reportWithTag(getContext(), "Book_Record", "听绘本尾页—展示广告位");
                }
            }
        } else {
            if (null == getCurrentPageItem()) {
                return;
            }
            shareHelper.setVisible(imgControl, true, animate);
            shareHelper.setVisible(tvTitle, true, animate);
            shareHelper.setVisible(imvBack, true, animate);
            shareHelper.setVisible(viewPager, true, animate);
            shareHelper.setVisible(imgClose, false, animate);
            // The ad is hidden here only when it has a picture; otherwise its visibility is left
            // unchanged.
            if (guideInfo != null && !TextUtils.isEmpty(guideInfo.getPic())) {
                shareHelper.setVisible(imgAd, false, animate);
            }
            DalteNixInfo bookInfo = presenter.getLearnGame().getBookInfo();
            // The book's page count is preferred; otherwise the adapter count minus the end page
            // is used, so 13 adapter items with no page count show "1/12" on the first page.
            int total = bookInfo == null ? 0 : bookInfo.getPageCount();
            if (total <= 0) {
                total = pageAdapter.getCount() - 1;
            }
            tvPageCount.setText(String.format("%d/%d", currentIndex + 1, total));

            // The counter is hidden when no total could be found.
            shareHelper.setVisible(tvPageCount, total > 0, animate);
            // The progress bar takes its total from the presenter rather than from the counter's
            // total.
            progressView.setProgress(viewPager.getCurrentItem() + 1, presenter.getPageCount());
            progressView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_bg));
            shareHelper.setVisible(progressView, true, animate);
        }
    }

    /**
     * Reports the dialog display for modes 0 to 2 and a share click by recording or listening,
     * then opens the share dialog whose two buttons pick a channel.
     */
    @Override
    public void share(Activity activity) {
        switch (params.mode) {
            case 0:
                ReportManager.reportWithTag(activity, "Learn_Pic", "展示分享弹框");
                break;
            case 1:
                ReportManager.reportWithTag(activity, "Book_Read", "展示分享弹框");
                break;
            case 2:
                ReportManager.reportWithTag(activity, "Book_Record", "展示分享弹框");
                break;
            default:
                break;
        }
        if (isAudioPlaying()) {
            ReportManager.reportWithTag(activity, "Book_Record", "点击分享");
        } else {
            ReportManager.reportWithTag(activity, "Book_Read", "点击分享");
            ReportManager.reportWithTag(activity, "Share_Event", "听绘本页作品右侧分享按钮");
        }

        VXShareDlg.show(activity, new VXShareDlg.ShareDlgListener() {
            @Override
            public void onRightClick() {
                switch (params.mode) {
                    case 0:
                        ReportManager.reportWithTag(activity, "Learn_Pic", "分享弹框点击朋友圈分享");
                        ReportManager.reportWithTag(activity, "Share_Event", "听绘本页分享弹框点击朋友圈分享");
                        break;
                    case 1:
                        ReportManager.reportWithTag(activity, "Book_Read", "分享弹框点击朋友圈分享");
                        ReportManager.reportWithTag(activity, "Share_Event", "听绘本页分享弹框点击朋友圈分享");
                        break;
                    case 2:
                        ReportManager.reportWithTag(activity, "Book_Record", "分享弹框点击朋友圈分享");
                        break;
                    default:
                        break;
                }

                // This fragment is passed as the ShareCallback, so onShareResult handles the
                // outcome.
                shareWithChannel(activity, ShareConfig.ShareChannel.kWeiXinCircle, DalteNixFragment.this);
            }

            @Override
            public void onLeftClick() {
                switch (params.mode) {
                    case 0:
                        ReportManager.reportWithTag(activity, "Learn_Pic", "分享弹框点击好友分享");
                        ReportManager.reportWithTag(activity, "Share_Event", "听绘本页分享弹框点击好友分享");
                        break;
                    case 1:
                        ReportManager.reportWithTag(activity, "Book_Read", "分享弹框点击好友分享");
                        ReportManager.reportWithTag(activity, "Share_Event", "听绘本页分享弹框点击好友分享");
                        break;
                    case 2:
                        ReportManager.reportWithTag(activity, "Book_Record", "分享弹框点击好友分享");
                        break;
                    default:
                        break;
                }

                shareWithChannel(activity, ShareConfig.ShareChannel.kWeiXin, DalteNixFragment.this);
            }
        });
    }

    /**
     * Only pages opened with nodeId 0 ask for the guide; the answer arrives through the LiveData
     * observer set in onCreate.
     */
    public void reportBookPageShow() {
        if (params.nodeId == 0) {
            guideViewModel.fetchGuide("picbook_cw_bookpage", getPlayMode());
        }
    }

    /**
     * The end page sits at the adapter's last position, count minus one.
     */
    public void updateEndPageStars(int stars) {
        if (!isAlive()) {
            return;
        }
        if (null == pageAdapter) {
            return;
        }

        int index = pageAdapter.getCount();
        Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);

        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).showNoScoreTips(stars);
        }
    }

    /**
     * Reports the channel click under the listening or the recording tag.
     */
    @Override
    public void onShareClick(ShareConfig.ShareChannel channel) {
        if (!isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享");
            ReportManager.reportClickShareChannel(channel, "Book_Read");
        } else {
            if (isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接去分享");
                ReportManager.reportClickShareChannel(channel, "Book_Record");
            }
        }
    }

    /**
     * After onDestroyView ButterKnife's unbinder nulls the bound views, so a null viewPager marks
     * a torn-down view.
     */
    public boolean isAlive() {
        return !BaseActivity.isActivityFinished(getActivity()) && getContext() != null && null != viewPager;
    }

    /**
     * Returns null before the view is bound; otherwise the presenter maps the pager index to a
     * page.
     */
    public PageItem getCurrentPageItem() {
        if (null == viewPager) {
            return null;
        }
        final int investigatedPageIndex = viewPager.getCurrentItem();
        return presenter.getPage(investigatedPageIndex);
    }

    /**
     * Exit analytics are sent before finishing; the capability service is notified only when
     * hasAchievement was set.
     */
    public void finishActivity(BaseActivity activity) {
        if (null == activity) {
            return;
        }
        reportExitEvent(activity);
        activity.finish();
        if (hasAchievement) {
            CapabilityService.CapabilityCallback capabilityService = CapabilityService.getCapability();
            capabilityService.onClose();
        }
    }

    /**
     * Linear scan over the learn game's items; returns -1 when no page has the id.
     */
    public int findPageIndexById(long nodeId) {
        for (int i = 0; i < presenter.getLearnGame().getPageCn(); i++) {
            if (presenter.getLearnGame().itemAt(i).getPageId() == nodeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Binds the current page fragment with the shared highlighter, creating it on first use; the
     * end page is skipped. pageAdapter must already exist, since it is not checked here.
     */
    public void startCurrentPage(boolean firstPage) {
        if (!isAlive()) {
            return;
        }
        if (!pageAdapter.isLastPosition(viewPager.getCurrentItem())) {
            if (!isAlive()) {
                return;
            }
            Fragment fragment = pageAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof DalteNixBasePageFragment) {
                if (pageScrollCallback == null) {
                    pageScrollCallback = new TextHighlighter();
                }
                ((DalteNixBasePageFragment) fragment).bindPage(pageScrollCallback, firstPage);
            }
        }
    }

    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    public ConnectivityMonitor getShareHelper() {
        return shareHelper;
    }

    /**
     * Out-of-range indexes are ignored; with 13 adapter items, 0 to 12 are accepted, 12 being the
     * end page.
     */
    public void setPageIndex(final int index) {
        if (index >= 0 && index <= pageAdapter.getCount() - 1) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Does nothing while the dictionary dialog is up; on confirm it tells the host and, when the
     * last page is a free-VIP end page, posts the package-dialog event.
     */
    public void confirmLeave(Activity activity) {
        if (activity == null) {
            return;
        }
        if (DictionaryQueryResultDlg.isShowing(activity)) {
            return;
        }
        SDAlertDlg.show(getString(R.string.read_leave_confirm), activity, new SDAlertDlg.OnAlertDlgClose() {
            @Override
            public void onAlertDlgClose(boolean confirmed) {
                if (confirmed) {
                    if (getActivity() instanceof PageControlListener) {
                        ((PageControlListener) getActivity()).onLeaveAccepted();
                    }

                    if (null != pageAdapter) {
                        int index = pageAdapter.getCount();
                        Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);

                        if (fragment != null && fragment instanceof FreeVipBookEndPageFragment) {
                            EventMessage event = new EventMessage(DialogEvent.KEventShowPkgDlg);
                            EventBus.getDefault().post(event);
                        }
                    }
                }
            }
        }).setConfirmText(getString(R.string.leave));
    }


    public void notifyPagesChanged() {
        if (null != pageAdapter) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isReadMode() {
        return presenter.isReadyToStart();
    }

    @Override
    public DalteNixInfo getBookInfo2() {
        return presenter.getLearnGame().getBookInfo();
    }

    /**
     * True only when the position after the current one is the adapter's last, the end page; false
     * before the adapter exists.
     */
    public boolean hasNextPage() {
        if (!isAlive()) {
            return false;
        }
        return pageAdapter != null && pageAdapter.isLastPosition(viewPager.getCurrentItem() + 1);
    }

    /**
     * Presenter callback for an empty list; it refreshes the adapter if one exists.
     */
    @Override
    public void onEmpty() {
        if (!isAlive()) {
            return;
        }
        if (null != pageAdapter) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    public boolean isEndPage() {
        return pageAdapter != null && pageAdapter.isLastPosition(viewPager.getCurrentItem());
    }

    /**
     * Presenter callback once the product is loaded; it dismisses the HUD shown in onCreate and
     * stores the book before setupPager reads it.
     */
    @Override
    public void onRefresh() {
        if (!isAlive()) {
            return;
        }

        XCProgressHUD.dismiss(getActivity());
        book = presenter.getCurrentProduct();
        params.productId = book.getProductId();
        // When loading is still in progress, refreshPager later rebuilds the pages once the
        // presenter finishes.
        needsRefresh = !presenter.isFinished();

        setupPager();
        setTitleText(book.getDalteNix().getTitle());

        // The host is told only after the pager and title are set up.
        if (getActivity() instanceof DalteNixHost) {
            ((DalteNixHost) getActivity()).onBookLoaded();
        }
    }

    public boolean isDictionaryShowing() {
        return dictionaryShowing;
    }

    /**
     * Returns the presenter's current page text.
     */
    @Override
    public String getOwnerRoute() {
        return presenter.getCurrentPageText();
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Mode 2 is treated as the recording mode throughout; every other mode counts as listening.
     */
    @Override
    public boolean isAudioPlaying() {
        return params.mode == 2;
    }

    /**
     * Acts only for nodeId 0. If the fragment is stopped, the dialog is deferred to onStart, which
     * then shows the exchange service's dialog directly without asking for a guide.
     */
    public void onAchievementChecked() {
        if (!isAlive()) {
            return;
        }
        ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        if (null == exchangeService) {
            return;
        }
        if (params.nodeId == 0) {
            if (!stopped) {
                requestBookPage(exchangeService);
            } else {
                pendingAchievementCheck = true;
            }
        }
        if (params.nodeId == 0) {
            // Stored so finishActivity can notify the capability service when the activity closes.
            hasAchievement = exchangeService.hasExp();
        }
    }

    @Override
    public String getDialogTag() {
        return params.pkgDlgRoute;
    }

    /**
     * Invalid share info falls back to the standard channel share. Otherwise the picture is
     * preloaded and a failed load still shares, just without a bitmap.
     */
    public void shareToCircle(Activity activity, ShareInfo2 shareInfo, WebUtils2.ShareCallback callback) {
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        if (!shareInfo.isValid()) {
            shareWithChannel(activity, ShareConfig.ShareChannel.kWeiXinCircle, callback);
            return;
        }
        // Load the share image first, then share to the WeChat circle with it when available
        AppInstanceHolder.getInstance().getImageService().preload(shareInfo.getSharePic(), new ImageService.LoadCallback() {
            @Override
            public void onComplete(boolean success, Bitmap bitmap, String url) {
                // This checks the fragment's current activity, not the one passed in, since the
                // load may finish later.
                if (!BaseActivity.isActivityFinished(getActivity())) {
                    ShareHelper helper = new ShareHelper(getActivity());
                    helper.setWebPage(shareInfo.getShareTitle(), shareInfo.getShareDesc(), shareInfo.getShareUrl(),
                        !success ? null : bitmap, shareInfo.getSharePic());
                    helper.setShareCallback(callback);
                    helper.shareTo(ShareConfig.ShareChannel.kWeiXinCircle);
                }
            }
        });
    }

    /**
     * Linear search through the presenter's pages; returns the item's evaluation, or null when no
     * page has the id.
     */
    @Override
    public RecordScore getPageInfo(long pageId) {
        int total = presenter.getPageTotal();
        for (int i = 0; i < total; i++) {
            PageItem item = presenter.getPage(i);
            if (item.getPageId() == pageId) {
                return item.getEvaluation();
            }
        }
        return null;
    }

    /**
     * Ignores failed shares; on success it hides the end page's share tips, reports the share with
     * the channel's id and sends mode-specific analytics.
     */
    @Override
    public void onShareResult(boolean done, ShareConfig.ShareChannel channel) {
        if (done) {
            int index = pageAdapter.getCount();
            Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);
            if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
                ((DalteNixEndPageFragment) fragment).dismissShareTips();
            }
            DalteNixLearnPresenter.reportShare(presenter.getLearnGame().
                getProductInfo(), ShareChannelIds.toShareId(channel));
            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功");
                ReportManager.reportShareSuccess(channel, "Book_Read");
            } else {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功");
                ReportManager.reportShareSuccess(channel, "Book_Record");
            }
        }
    }

    /**
     * Dismisses the HUD from onCreate and shows the presenter's message.
     */
    @Override
    public void onPageListError(String msg) {
        if (!isAlive()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        ToastUtil.show(msg);
    }

    @Override
    public PageExtras getPageExtras() {
        return params;
    }

    @Override
    public ProductInfo getProductInfo() {
        return book;
    }

    /** The reader whose recording plays (the owner of the product) has a picture-book VIP. */
    @Override
    public boolean isOwnerVip() {
        return book != null && book.getOwner() != null && book.getOwner().isPicVip();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Any change from the profile service leads to refreshPager, which acts only when a rebuild is
     * pending and loading has finished.
     */
    @Override
    public void onChanged(Object value) {
        if (!isAlive()) {
            return;
        }
        refreshPager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without the factory methods, and the key
        // may be missing, so params is reset to a default below.
        if (getArguments() != null) {
            params = (PageExtras)getArguments().getSerializable("extra_param");
            shareRewardText = getArguments().getString("sharerewardtext");
        }

        if (params == null) {
            params = new PageExtras();
        }

        interpretAllowed = params.explain;
        shareHelper = new ConnectivityMonitor();
        // Scoped to this fragment, so the same view model survives configuration changes while the
        // fragment lives.
        guideViewModel = ViewModelProviders.of(this).get(GuideGetViewModel.class);
        guideViewModel.getGuide().observe(this, new Observer<GuideInfo>() {
            @Override
            public void onChanged(@Nullable GuideInfo guideInfo) {
                onGuideInfo(guideInfo);
            }
        });
        // The presenter reports back through onRefresh, onEmpty and onPageListError via this
        // callback.
        presenter = new DalteNixLearnPresenter(getActivity());
        presenter.setCallback(this);

        // Only modes 0, 1 and 2 start loading. Any other mode leaves the progress HUD up, since
        // only onRefresh or onPageListError dismisses it.
        switch (params.mode) {
            case 0:
                presenter.startLearnRange(params.productId, params.producType, params.recommendLocation);
                break;

            case 1:
                presenter.startLearnMode(params.bookId, params.recommendLocation);
                break;

            case 2:
                presenter.startLearnTypeThree(params.bookId, params.recommendLocation);
                break;

            default:
                break;
        }
        // The cast on the next line is unchecked. Whatever getActivity() returns must implement
        // DalteNixHost, or onCreate throws ClassCastException; every other host interface here
        // is checked with instanceof first.
        XCProgressHUD.show(getActivity());

        ((DalteNixFragment.DalteNixHost) getActivity()).setController(presenter);
        // requestGuide reads the mode, so it must run after params is set.
        requestGuide();

        UserProfileService profileService = (UserProfileService)ServiceManager.getValue("/profile/user");
        if (null != profileService) {
            // The fragment serves as both lifecycle owner and observer; onChanged handles the
            // updates.
            profileService.observe(this, this);
        }

        // greenrobot EventBus delivers to the onEventMainThread method below; onDestroy
        // unregisters it to match.
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes what onCreate registered and releases the shared highlighter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageScrollCallback != null) {
            pageScrollCallback.clear();
        }

        UserProfileService profileService = (UserProfileService)ServiceManager.getValue("/profile/user");
        if (null != profileService) {
            profileService.removeObserver(this);
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Views are bound before icons and listeners are set; bindAdButton runs here too in case the
     * guide arrived before the view existed.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_daltenix, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initToolbarIcons();
        bindAdButton();
        bindClicks();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, which makes isAlive false for any callback that arrives
        // later.
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag first lets a later achievement result go through requestBookPage
        // directly again.
        stopped = false;
        // Shows the dialog that was deferred while stopped, then clears the flag so it appears
        // once.
        if (pendingAchievementCheck && isAlive()) {
            ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchangeService != null) {
                exchangeService.showExpDialog(getActivity());
            }
            pendingAchievementCheck = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * In recording mode with finished work it opens the listener activity for the product;
     * otherwise it returns to the first page, and listening mode also turns off the presenter's
     * listen reporting.
     */
    @Override
    public void startListen() {
        if (isAudioPlaying()) {
            if (getActivity() instanceof WorkFinishedProvider && ((WorkFinishedProvider) getActivity()).isWorkFinished()) {
                ReportManager.reportWithTag(getActivity(), "Book_Record", "重听完成作品按钮点击");
                DalteNixListenerActivity.startProduct(getActivity(), params.productId, params.producType);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            ReportManager.reportWithTag(getActivity(), "Book_Read", "点击再听一次");
            viewPager.setCurrentItem(0);
            presenter.setListenReporting(false);
        }
    }

    /**
     * Ignored unless the page was opened with nodeId 0, matching onAchievementChecked.
     */
    public void setAchievementFlag(boolean flag) {
        if (params.nodeId == 0) {
            hasAchievement = flag;
        }
    }

    public void setShareCallback(IdRange idRange) {
        this.shareCallback = idRange;
    }

    /**
     * ViewPager state 1 is dragging and 0 is idle; a flip is reported when the pager comes to
     * rest, and each state is forwarded to the host if it implements DalteNixHost.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == 1) {
            dragStartPage = viewPager.getCurrentItem();
            scrolling = true;
        } else if (state == 0) {
            reportPageFlip();
            scrolling = false;
        }

        if (getActivity() instanceof DalteNixHost) {
            ((DalteNixHost) getActivity()).onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Forwards the selection, then hides the interpret guide on the newly current page fragment.
     */
    @Override
    public void onPageSelected(int position) {
        if (getActivity() instanceof DalteNixHost) {
            ((DalteNixHost) getActivity()).onPageSelected(position);
        }

        if (null != pageAdapter && null != viewPager) {
            Fragment fragment = pageAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                ((DalteNixPageFragment) fragment).hideInterpretGuide();
            }
        }
    }

    /**
     * Builds the share text by mode and hands it to the share utility. Listening mode picks the
     * VIP wording only when the profile service is open and the channel config is enabled.
     */
    protected void shareWithChannel(final Activity activity,
                                    final ShareConfig.ShareChannel shareChannel,
                                    final WebUtils2.ShareCallback callback) {
        if (shareCallback == null) {
            return;
        }
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        ShareHelper shareHelper = new ShareHelper(activity);

        final String shareTitle = getString(R.string.share_circle_tip);
        String shareContent;
        if (!isAudioPlaying()) {
            UserProfileService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
            if (null != profileService &&
                profileService.isOpen() && ChannelConfigService.getChannelConfig().isEnabled()) {

                shareContent = getString(R.string.share_title_listen_mode_vip,
                    shareCallback.getStartId(),
                    AppInstanceHolder.getInstance().getAccount().getNickName(),
                    book.getDalteNix().getLevelText(),
                    book.getDalteNix().getTitle());
            } else {
                shareContent = getString(R.string.share_title_listen_mode,
                    shareCallback.getStartId(),
                    book.getDalteNix().getLevelText(),
                    book.getDalteNix().getTitle());
            }
        } else {
            // Recording mode formats the start and end ids into the text, so both must be integral
            // for %d.
            shareContent = String.format("第%d天，我家宝贝读了第%d本英文绘本「%s」,他很喜欢，推荐给你",
                shareCallback.getStartId(), shareCallback.getEndId(),
                book.getDalteNix().getTitle());
        }

        String limitTitle;
        if (!isAudioPlaying()) {
            limitTitle = "带宝贝来「星河阅读」磨耳朵，牛津阅读树、大猫分级等经典原版读物应有尽有";
        } else {
            limitTitle = "带宝贝畅读「星河阅读」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
        }

        // With no callback given, this fragment receives the share result.
        WebUtils2.ShareCallback innerCallback = callback;
        if (callback == null) {
            innerCallback = this;
        }

        // Mode 1 passes true and 20; other modes pass false and 19 in recording or 21 otherwise.
        if (params.mode == 1) {
            DalteNixShare.shareReadingBook(shareHelper, shareTitle, book, true, false,
                shareContent, limitTitle, innerCallback, this, shareChannel, 20);
        } else {
            DalteNixShare.shareReadingBook(shareHelper, shareTitle, book, false, false,
                shareContent, limitTitle, innerCallback, this, shareChannel,
                isAudioPlaying() ? 19 : 21);
        }
    }

    /**
     * Same scan as getPageInfo, but it returns the item's official evaluation.
     */
    @Override
    public RecordScore getPageInfoById(long pageId) {
        int total = presenter.getPageTotal();
        for (int i = 0; i < total; i++) {
            PageItem item = presenter.getPage(i);
            if (item.getPageId() == pageId) {
                return item.getOfficialEvaluation();
            }
        }
        return null;
    }

    /**
     * shouldShowTip returns true to suppress; when it allows the tip, the per-user counter has
     * already been increased even if the view is gone or the page is not a regular page.
     */
    public void showTranslateTip() {
        if (shouldShowTip()) {
            return;
        }

        if (!isAlive()) {
            return;
        }

        if (null != pageAdapter && null != viewPager) {
            Fragment fragment = pageAdapter.getFragment(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                ((DalteNixPageFragment) fragment).showInterpretGuide();
                String tag = isAudioPlaying() ? "Book_Record" : "Book_Read";
                ReportManager.reportWithTag(getActivity(), tag, "展示翻译提示");
            }
        }
    }

    /**
     * Asks the end page at the last position to show its guide; pageAdapter must already exist.
     */
    public void playEndPageAnimation() {
        int index = pageAdapter.getCount();
        Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).showGuideIfNeeded();
        }
    }

    /**
     * Reports the share start under the listening or the recording tag.
     */
    @Override
    public void onShareStart() {
        if (!isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享");
            ReportManager.reportClickShare("Book_Read");
        } else {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接去分享");
            ReportManager.reportClickShare("Book_Record");
        }
    }

    /**
     * greenrobot EventBus calls this on the main thread; events are matched by type identity.
     */
    public void onEventMainThread(EventMessage message) {
        Object eventType = message.getType();

        if (message.getType() == DalteNixLearnPresenter.ProductEventType.ProductShare) {
            // A product share starts the achievement check, which may end in a dialog through
            // onAchievementChecked.
            checkAchievement();
        } else if (eventType == PalFishShareActivity.ShareEventType.ShareSuccess) {
            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功");
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功-站内");
                ReportManager.reportShareDone("Book_Read");
            } else if (isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功");
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功-站内");
                ReportManager.reportShareDone("Book_Record");
            }
        } else if (eventType == DialogEvent.KEventDismissDictionaryDlg) {
            dictionaryShowing = false;
        } else if (eventType == DialogEvent.KEventShowDictionaryDlg) {
            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Book_Read", "翻译功能使用");
            } else {
                ReportManager.reportWithTag(getActivity(), "Book_Record", "翻译功能使用");
            }
            dictionaryShowing = true;
        } else if (eventType == DalteNixLearnPresenter.ProductEventType.DaltenixUnlock) {
            // Only an unlock for this fragment's book clears the selection; refreshPager still
            // acts only if a rebuild is pending.
            Long bookId = (Long) message.getValue();
            if (bookId == params.bookId && presenter != null) {
                presenter.clearPageSelection();
                refreshPager();
            }
        }
    }

    /**
     * Passes the reward text, possibly null, to the end page at the last position.
     */
    public void showEndPageShareText() {
        int index = pageAdapter.getCount();
        Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).showShareTop(shareRewardText);
        }
    }

    public void goNextPage() {
        int index = viewPager.getCurrentItem();
        // Animates to the next index; ViewPager clamps it, so on the end page the call has no
        // visible effect.
        viewPager.setCurrentItem(index + 1, true);
    }

    @Override
    public boolean isPageReady() {
        // True only in mode 1.
        return params.mode == 1;
    }

    /**
     * Tells the end page to refresh its publish state once the view and adapter exist.
     */
    public void refreshEndPage() {
        if (!isAlive()) {
            return;
        }
        if (null == pageAdapter) {
            return;
        }
        int index = pageAdapter.getCount();
        Fragment fragment = pageAdapter.getFragment(viewPager, index - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).refreshPublishState();
        }
    }

    /**
     * Optional host interface; every use here is guarded by instanceof, so a host without it loses
     * back, close and control handling.
     */
    public interface PageControlListener {
        void onControlClicked();

        void onBackClicked();

        void onLeaveAccepted();

        int getControlIcon();
    }

    /**
     * Receives the presenter, the load notice and pager events, and has page turning enabled once
     * a pending rebuild completes.
     */
    public interface DalteNixHost {
        void onBookLoaded();

        void setController(DalteNixLearnPresenter presenter);

        void onPageScrollStateChanged(int state);

        void onPageSelected(int positon);

        void setPageTurnEnabled(boolean enabled);
    }

    /**
     * Optional host interface read by isPublishPage and startListen; a host without it counts as
     * not finished.
     */
    public interface WorkFinishedProvider {
        boolean isWorkFinished();
    }
}
