/*
 * Runs a picture-book reading screen that pairs a ViewPager of page fragments with a click-to-read
 * web view and keeps the two on the same page. onCreate reads the PageExtras arguments and starts
 * a DalteNixLearnPresenter load chosen by its mode, then binds that presenter to the host
 * activity. The presenter calls back into onRefresh (or onPageListError or onEmpty), which builds
 * the pager and feeds the page list to the web view. From then on, pager selections are pushed to
 * the web view, and web view page requests move the pager or open the end page. Sharing,
 * achievement dialogs, profile-change refreshes and analytics reports hang off the same fragment
 * state.
 */
package com.obvalia.daltenix.learn.ui.click;


import de.greenrobot.event.EventBus;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.SDAlertDlg;
import cn.cydevex.ui.widget.ViewPagerFixed;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;
import cn.cydevex.webview.WebViewManager;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideCardApi;
import com.alvevel.business.baseapi.GuideInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.ConnectivityMonitor;
import com.obvalia.daltenix.learn.ui.common.AudioPlayerViewHelper;
import com.obvalia.daltenix.learn.ui.common.DictionaryQueryResultDlg;
import com.obvalia.daltenix.learn.ui.common.PagesProgressView;
import com.obvalia.daltenix.learn.ui.common.DalteNixPageFragment;
import com.obvalia.daltenix.learn.ui.common.TextHighlighter;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.daltenix.learn.ui.end.VXShareDlg;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.dialog.DialogCallback;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.IdRange;
import app.service.FeatureService;
import app.service.ObservableService;
import app.service.ServiceManager;
import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.service.profile.ExchangeService;
import app.service.profile.UserProfileService;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.core.route.RouteParams;
import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.DalteNixShare;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.RecordScore;
import app.analytics.ShareConfig.ShareChannel;
import com.alvevel.phonics.base.utils.Router;
import app.zensalio.ZensaLioManager;
import app.media.ScreenUtils2;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Serves as presenter callback, pager listener, profile observer, share callback and host for the
 * page and end-page fragments. The host activity must implement BookPageHost, because onCreate
 * casts to it without a check. BookHostControl and ListenStateProvider are optional and are always
 * tested with instanceof first.
 */
public class DalteNixClickListenerFragment extends Fragment
        implements DalteNixPageList.PageListListener, ViewPager.OnPageChangeListener, Observer,
        WebUtils2.ShareCallback, ShareHelper.ShareStartListener,
        DalteNixBasePageFragment.PageHost, DalteNixEndPageFragment.EndPageHost {
    /**
     * Set only in onRefresh from the presenter's current product, so it is null until the first
     * load finishes; setupViewPager and shareToChannel read it without a null check.
     */
    protected ProductInfo bookData;
    @BindView(ResourceIds.view_pager)
    ViewPagerFixed viewPager;
    @BindView(ResourceIds.tv_title)
    TextView tvTitle;
    /**
     * Rebuilt by setupViewPager on every onRefresh and null before the first one, which is why
     * several callers check it first.
     */
    protected DalteNixClickPagerAdapter pagerAdapter;
    protected DalteNixLearnPresenter bookPresenter;
    /**
     * Replaced in onCreate by the serialized argument, or by a fresh instance if that is missing,
     * so it is never null afterwards. Its mode field drives the load call, the report tags and
     * both isAudioPlaying and isPageReady.
     */
    private PageExtras bookParam = new PageExtras();

    /**
     * Created on the first startPageRead and then shared by every page fragment bound afterwards;
     * cleared in onDestroy.
     */
    private TextHighlighter pageCallback;
    private Unbinder unbinder;

    @BindView(ResourceIds.tv_pagecount)
    TextView tvPageCount;
    @BindView(ResourceIds.view_progress)
    PagesProgressView progressView;
    /**
     * Set to null by onDestroyView after the web view is destroyed, so late callbacks must
     * null-check it.
     */
    @BindView(ResourceIds.wv_clickread)
    ClickListenerWebView wvClickRead;
    @BindView(ResourceIds.cl_webviewcontainer)
    ConstraintLayout clWebViewContainer;
    @BindView(ResourceIds.imv_back)
    ImageView imvBack;
    ViewGroup rootView;
    /**
     * Created in onCreate; updatePageUi uses it to show or hide each header view, animated when
     * showAnim is true.
     */
    private ConnectivityMonitor visibilityHelper;
    // event report
    private int lastPageIndex = -1;

    /**
     * imgAd is shown with the end page and hidden otherwise, but only when this holds a non-empty
     * picture.
     */
    private GuideInfo adInfo;
    @BindView(ResourceIds.img_ad)
    ImageView imgAd;
    /**
     * Supplies the start and end ids used in share titles; shareToChannel does nothing while this
     * is null.
     */
    protected IdRange shareInfo;
    @BindView(ResourceIds.img_control)
    ImageView imgControl;
    @BindView(ResourceIds.imv_close)
    ImageView imgClose;
    @BindView(ResourceIds.v_space)
    View vSpace;
    @BindView(ResourceIds.v_space2)
    View vSpace2;

    /**
     * True between onStop and onStart, so checkAchievementStatus can defer its dialog until the
     * screen is visible again.
     */
    private boolean stopped;
    /**
     * Set when an achievement check finishes while stopped; onStart then shows the experience
     * dialog once and clears it.
     */
    private boolean achievementCheckPending;
    /**
     * Taken from ExchangeService.hasExp in checkAchievementStatus; finishWithReport uses it to
     * notify the capability service after finishing.
     */
    private boolean needAchievementPage;

    /**
     * Passed unchanged to the end page's share banner in fillEndPage.
     */
    private String shareRewardText;

    /**
     * Appends the account's user id, so each signed-in user keeps a separate tip counter in the
     * shared preferences.
     */
    private String getInterpretTimesKey() {
        return "daltenix_show_interpret_times" + AppInstanceHolder.instance().getAccount().getUserId();
    }

    private String getWebViewGuideKey() {
        return "daltenix_show_webview_guide" + AppInstanceHolder.instance().getAccount().getUserId();
    }

    /**
     * Portrait puts the web view container across the full width with 20dp side margins and 98dp
     * from the top, splitting the height 0.75 to 0.25 with vSpace. Landscape anchors it to the
     * left only and splits the width 0.5 to 0.5 with vSpace2, with no vertical share for vSpace.
     * The existing LayoutParams objects are changed in place.
     */
    private void applyWebViewLayout() {
        if (ScreenUtils2.isPortrait(getActivity())) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clWebViewContainer.getLayoutParams();
            layoutParams.leftToLeft = ResourceIds.clRoot;
            layoutParams.rightToRight = ResourceIds.clRoot;
            layoutParams.topToTop = ResourceIds.clRoot;


            layoutParams.topMargin = ScreenUtils2.dpToPx(98, AppContextHolder.getContext());
            layoutParams.leftMargin = ScreenUtils2.dpToPx(20, AppContextHolder.getContext());
            layoutParams.rightMargin = ScreenUtils2.dpToPx(20, AppContextHolder.getContext());
            layoutParams.verticalWeight = 0.75F;
            layoutParams.horizontalWeight = 1;

            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            layoutParams1.verticalWeight = 0.25F;
            layoutParams1.topMargin = ScreenUtils2.dpToPx(20, AppContextHolder.getContext());

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) vSpace2.getLayoutParams();
            layoutParams2.horizontalWeight = 0;
        } else {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clWebViewContainer.getLayoutParams();
            layoutParams.leftToLeft = ResourceIds.clRoot;
            layoutParams.topToTop = ResourceIds.clRoot;
            // -1 is ConstraintLayout's unset value; it removes the right constraint so the
            // container hugs the left edge in landscape.
            layoutParams.rightToRight = -1;

            layoutParams.topMargin = ScreenUtils2.dpToPx(98, AppContextHolder.getContext());
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.verticalWeight = 1;
            layoutParams.horizontalWeight = 0.5F;

            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) vSpace.getLayoutParams();
            layoutParams1.verticalWeight = 0;
            layoutParams1.topMargin = 0;

            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) vSpace2.getLayoutParams();
            layoutParams2.horizontalWeight = 0.5F;
        }
    }

    /**
     * Allows the translation tip at most twice per user, counted across launches in preferences,
     * and at most once per fragment instance. Trace: count 0 stores 1 and returns false; a later
     * fragment sees 1, stores 2 and returns false; from then on it sees 2 and returns true. Within
     * one instance, the flag makes a second call return true at once.
     */
    private boolean isInterpretTipDone() {
        if (interpretTipShown) {
            return true;
        }

        int showTimes = AppInstanceHolder.instance().getPreferences().getInt(getInterpretTimesKey(), 0);
        if (showTimes < 2) {
            AppInstanceHolder.instance().getPreferences().edit()
                    .putInt(getInterpretTimesKey(), showTimes + 1)
                    .apply();

            interpretTipShown = true;

            return false;
        }

        return true;
    }

    /**
     * The two argument keys written here are the ones onCreate reads back.
     */
    public static DalteNixClickListenerFragment newInstance(PageExtras extras, String shareRewardText) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_param", extras);
        bundle.putString("sharerewardtext", shareRewardText);
        DalteNixClickListenerFragment fragment = new DalteNixClickListenerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the stored flag as it was before the call, and sets it on the first call. So only
     * the first call per user returns false, and callers negate that to ask the web view for its
     * guide. commit writes synchronously, unlike the apply used for the tip counter.
     */
    private boolean checkAndMarkWebViewGuide() {
        boolean hasShowed = AppInstanceHolder.instance().getPreferences().getBoolean(getWebViewGuideKey(), false);
        if (!hasShowed) {
            AppInstanceHolder.instance().getPreferences().edit()
                    .putBoolean(getWebViewGuideKey(), true)
                    .commit();
        }

        return hasShowed;
    }

    private void initTopIcons() {
        imvBack.setImageBitmap(AppInstanceHolder.instance().getImageService().loadResourceBitmap(getActivity(), DrawableIds.icon_back_blue));
        imgClose.setImageBitmap(AppInstanceHolder.instance().getImageService().loadResourceBitmap(getActivity(), DrawableIds.pic_icon_close));
        updateControlIcon();
    }

    /**
     * Builds a new adapter each time and resets to the first page. The offscreen limit of 2 keeps
     * two pages on each side of the current one alive. The last flag is isAudioPlaying, true only
     * in mode 2.
     */
    private void setupViewPager() {
        boolean isAudioPicture = isAudioPlaying();
        pagerAdapter = new DalteNixClickPagerAdapter(getChildFragmentManager(), bookPresenter.getLearnGame(), bookData.getDalteNix().hasText(), bookData.getDalteNix().getLevel(), isAudioPicture);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setScrollDurationFactor(2);
        viewPager.setCustomizeScrollDuration(1000);
        viewPager.setCurrentItem(0);
    }

    /**
     * Keeps the query string apart from the project path, so it can be appended again to whatever
     * location the manager resolves. onProjectNotExist and onUpdating do nothing, so the web view
     * stays unloaded in those cases.
     */
    private class UrlLoadCallback implements ZensaLioManager.ProjectCallback {
        final String path;
        final String query;

        UrlLoadCallback(final String path, final String query) {
            this.path = path;
            this.query = query;
        }

        @Override
        public void onProjectNotExist(String project) {
        }

        @Override
        public void onUpdating(String project) {
        }

        @Override
        public void onUpdateFinish(String project) {
            // the package was just updated, query it again for the local path
            ZensaLioManager.getProject(path, new ZensaLioManager.ProjectCallback() {
                                                 @Override
                                                 public void onProjectNotExist(String project) {
                                                 }

                                                 @Override
                                                 public void onUpdating(String project) {
                                                 }

                                                 @Override
                                                 public void onUpdateFinish(String project) {

                                                 }

                                                 @Override
                                                 public void onAvailable(String project, String localPath) {
                                                     // The second lookup runs after an update so the
                                                     // fresh local path is used together with the
                                                     // original query.
                                                     loadLocalPage(localPath, query);
                                                 }

                                                 @Override
                                                 public void onDowngrade(String project, String onlineUrl) {
                                                     loadLocalPage(onlineUrl, query);

                                                 }
                                             }
            );
        }

        @Override
        public void onAvailable(String project, String localPath) {
            loadLocalPage(localPath, query);
        }

        @Override
        public void onDowngrade(String project, String onlineUrl) {
            loadLocalPage(onlineUrl, query);

        }
    }

    /**
     * Decodes the URL, then splits it at the first '?' into a project path, used as the lookup
     * key, and a query that keeps its '?'. Example: "pkg/index.html?bookid=42" gives path
     * "pkg/index.html" and query "?bookid=42". Because the check is index > 0, a string starting
     * with '?' is kept whole as the path. An empty input loads nothing.
     */
    private void loadRemoteUrl(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        String fullUrl = URLDecoder.decode(remoteUrl);
        String path, query = "";
        int indexQuery = fullUrl.indexOf("?");
        if (indexQuery > 0) {
            query = fullUrl.substring(indexQuery);
            path = fullUrl.substring(0, indexQuery);
        } else {
            path = fullUrl;
        }

        ZensaLioManager.getProject(path, new UrlLoadCallback(path, query));
    }


    final void loadLocalPage(String path, String query) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }
            String fullUrl = "file://" + path + query;
            fullUrl = URLDecoder.decode(fullUrl);
            Logger.log("cccc:path=" + fullUrl);
            if (wvClickRead != null) {
                wvClickRead.loadUrl(fullUrl);
            }
        }

    }

    /**
     * Back and close both ask the host to close the page, but only while isActivityValid holds.
     * The control button skips that check; after the host handles the click, the icon is reloaded
     * to reflect the host's new state.
     */
    private void setListeners() {
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                Logger.log("cccc:onClick:imvBack");
                if (isActivityValid()) {
                    if (getActivity() instanceof BookHostControl) {
                        BookHostControl control = (BookHostControl) getActivity();
                        control.closePage();
                    }
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (isActivityValid()) {
                    if (getActivity() instanceof BookHostControl) {
                        BookHostControl control = (BookHostControl) getActivity();
                        control.closePage();
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(this);
        imgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                if (getActivity() instanceof BookHostControl) {
                    BookHostControl control = (BookHostControl) getActivity();
                    control.onControlClick();
                    updateControlIcon();
                }

            }
        });
    }

    /**
     * True while the host reports that listening is not finished; false for a host that does not
     * implement ListenStateProvider.
     */
    @Override
    public boolean isPublishPage() {
        if (getActivity() instanceof ListenStateProvider) {
            return !((ListenStateProvider) getActivity()).isListenFinished();
        } else {
            return false;
        }
    }

    /**
     * The exit event is reported before the activity finishes. The capability service is told to
     * close only when the last achievement check found experience to show.
     */
    protected void finishWithReport(BaseActivity activity) {
        if (activity == null) {
            return;
        }

        reportExitEvent(activity);

        activity.finish();

        if (needAchievementPage) {
            CapabilityService.CapabilityCallback capabilityService = CapabilityService.getCapability();
            capabilityService.onClose();
        }
    }

    /**
     * In mode 2 the exit is reported only if the work is not published. In the other modes, the
     * tag depends on whether the presenter says listening finished.
     */
    private void reportExitEvent(Activity activity) {
        if (isAudioPlaying()) {
            if (!bookPresenter.isPublished()) {
                ReportManager.reportWithTag(activity, "Book_Record", "未发布退出");
            }
        } else {
            if (bookPresenter.isListenFinished()) {
                ReportManager.reportWithTag(activity, "Book_Read", "全部听完退出");
            } else {
                ReportManager.reportWithTag(activity, "Book_Read", "未听完退出");
            }
        }
    }

    /**
     * Fetches one guide card for this scene. A card whose wtype equals "6", ignoring case, opens
     * the promotion dialog. Any other card, and a failed fetch, fall back to the experience dialog
     * when the service exists.
     */
    private void checkBookPageAchievement(final ExchangeService exchangeService) {
        GuideCardApi.fetchWithScene("picbook_cw_bookpage", 1, new GuideCardApi.Callback2() {
            @Override
            public void onSuccess(GuideInfo info) {
                if (info != null && !TextUtils.isEmpty(info.getWtype())
                        && info.getWtype().equalsIgnoreCase("6")) {
                    showPromotionDialog(info);
                } else if (exchangeService != null) {
                    exchangeService.showExpDialog(getActivity());
                }
            }

            @Override
            public void onFailure() {
                if (exchangeService != null) {
                    exchangeService.showExpDialog(getActivity());
                }
            }
        });
    }

    /**
     * Runs after a ProductShare event. The service's check calls prepare on the supplied
     * FeatureService, which leads to checkAchievementStatus; canHandle accepts every message.
     */
    private void checkAchievement() {
        ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
        if (exchangeService != null) {
            exchangeService.check(0, 0, new FeatureService() {
                @Override
                public void prepare() {
                    checkAchievementStatus();
                }

                @Override
                public boolean canHandle(String message) {
                    return true;
                }
            });
        }
    }

    @Override
    public DalteNixInfo getBookInfo2() {
        return bookPresenter.getLearnGame().getBookInfo();
    }

    /**
     * Does nothing on the end page or once views are gone. Otherwise it binds the fragment at the
     * current pager position with the shared highlighter, passing force through unchanged.
     */
    protected void startPageRead(final boolean force) {
        if (isActivityValid() && !isInEndPageState()) {
            if (!isActivityValid()) {
                return;
            }
            DalteNixClickPagerAdapter adapter = pagerAdapter;
            Fragment fragment = adapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof DalteNixBasePageFragment) {
                if (pageCallback == null) {
                    pageCallback = new TextHighlighter();
                }
                ((DalteNixBasePageFragment) fragment).bindPage(pageCallback, force);
            }
        }
    }

    /**
     * Report tags split on mode 2 (recording) versus every other mode (reading).
     */
    public void onShareAction(ShareConfig.ShareChannel shareChannel) {
        if (!isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享");
            ReportManager.reportClickShareChannel(shareChannel, "Book_Read");
        } else if (isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接去分享");
            ReportManager.reportClickShareChannel(shareChannel, "Book_Record");
        }
    }

    /**
     * The icon resource id is fetched from the host on every call, so it tracks whatever state the
     * host changed.
     */
    private void updateControlIcon() {
        if (getActivity() instanceof BookHostControl) {
            BookHostControl control = (BookHostControl) getActivity();
            imgControl.setImageBitmap(AppInstanceHolder.instance().getImageService().loadResourceBitmap(getActivity(), control.getControlIcon()));
        }
    }

    public ConnectivityMonitor getVisibilityHelper() {
        return visibilityHelper;
    }

    /**
     * Does nothing for a null activity. Only a confirmed close of the dialog reaches the host's
     * onLeaveConfirmed, and the confirm button is relabelled with the leave string.
     */
    public void showLeaveConfirm(Activity activity) {
        if (activity == null) {
            return;
        }

        if (DictionaryQueryResultDlg.isShowing(activity)) {
            // 英汉字典若在显示状态，忽略此次操作
            return;
        }

        SDAlertDlg.OnDlgCloseListener callback = new SDAlertDlg.OnDlgCloseListener() {
            @Override
            public void onDlgClose(boolean confirmed) {
                if (confirmed) {
                    if (getActivity() instanceof BookHostControl) {
                        BookHostControl control = (BookHostControl) getActivity();
                        control.onLeaveConfirmed();
                    }
                }
            }
        };

        SDAlertDlg dlg = SDAlertDlg.showDlg(getString(StringIds.read_leave_confirm),
                activity, callback);
        dlg.setConfirmText(getString(StringIds.leave));
    }

    /**
     * Per-instance guard used by isInterpretTipDone, so one fragment counts at most one tip
     * showing.
     */
    private boolean interpretTipShown;

    /**
     * Rebinds the adapter's pages and re-applies the orientation-dependent web view layout.
     */
    public void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }

        applyWebViewLayout();
    }

    /**
     * Needs both the picture and the route, and returns silently if either is empty. Both are
     * URL-encoded because they become query values inside the dialog route. Each callback method
     * reports its event and then defers to the default DialogCallback behaviour.
     */
    private void showPromotionDialog(GuideInfo info) {
        if (TextUtils.isEmpty(info.getPicWindowPic())
                || TextUtils.isEmpty(info.getPicWindowRoute())) {
            return;
        }

        String promotionUrl = URLEncoder.encode(info.getPicWindowPic());
        String promotionRouterUrl = URLEncoder.encode(info.getPicWindowRoute());
        String url = "/util/dialog?needblurbackground=1&gtype=" + info.getGtype() +
                "&rationew=1&dialogbg=" + promotionUrl +
                "&router=" + promotionRouterUrl;

        RouteParams routeParams = new RouteParams();
        routeParams.put("callback", new DialogCallback() {
            @Override
            public void onShow() {
                ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗展现");
                super.onShow();
            }

            @Override
            public void onClose() {
                ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗关闭按钮点击");
                super.onClose();
            }

            @Override
            public void onBuy() {
                ReportManager.reportWithTag(getActivity(), "Ai_page", "听绘本自拼导流弹窗购买按钮点击");
                super.onBuy();
            }
        });

        Router.getInstance().route(getActivity(), url, routeParams);
    }


    /**
     * A null viewPager means the views are not bound; ButterKnife's unbind in onDestroyView clears
     * the bound fields, so this turns false once the view is gone.
     */
    public boolean isActivityValid() {
        return !BaseActivity.isActivityFinished(getActivity()) && getContext() != null && viewPager != null;
    }

    /**
     * Compares the position at drag start with the current one and reports a forward or backward
     * flip. A drag that settles on the same page reports nothing. Resetting to -1 ensures each
     * drag is reported at most once.
     */
    private void reportPageFlip() {
        if (lastPageIndex != -1) {
            if (viewPager.getCurrentItem() > lastPageIndex) {
                if (!isAudioPlaying()) {
                    //阅读模式--向后翻页
                    ReportManager.reportWithTag(getActivity(), "Book_Read", "向后翻页");
                } else {
                    //录音模式--向后翻页
                    ReportManager.reportWithTag(getActivity(), "Book_Record", "向后翻页");
                }
            } else if (viewPager.getCurrentItem() < lastPageIndex) {
                if (!isAudioPlaying()) {
                    //阅读模式--向前翻页
                    ReportManager.reportWithTag(getActivity(), "Book_Read", "向前翻页");
                } else {
                    //录音模式--向前翻页
                    ReportManager.reportWithTag(getActivity(), "Book_Record", "向前翻页");
                }
            }
            lastPageIndex = -1;
        }
    }

    /**
     * Delegates to the presenter's ready flag, not to the mode field.
     */
    @Override
    public boolean isReadMode() {
        return bookPresenter.isReadyToStart();
    }

    /**
     * Scans the presenter's pages in order and returns the user's evaluation of the first page
     * whose id matches, or null when none matches.
     */
    @Override
    public RecordScore getPageInfo(long pageId) {
        PageItem pageItem;
        int cnt = bookPresenter.getPageTotal();
        for (int i = 0; i < cnt; i++) {
            pageItem = bookPresenter.getPage(i);
            if (pageItem.getPageId() == pageId) {
                return pageItem.getEvaluation();
            }
        }

        return null;
    }

    /**
     * Shows the guide only on a DalteNixPageFragment at the current position, and reports it under
     * the tag for the current mode.
     */
    public void showTranslationTip() {
        if (isInterpretTipDone() || !isActivityValid()) {
            return;
        }
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof DalteNixPageFragment) {
                DalteNixPageFragment pageFragment = (DalteNixPageFragment) fragment;
                pageFragment.showInterpretGuide();
                String spm = isAudioPlaying() ? "Book_Record" : "Book_Read";
                ReportManager.reportWithTag(getActivity(), spm, "展示翻译提示");
            }
        }
    }

    /**
     * Only a successful share has any effect. It dismisses the share tips on the end page, which
     * is the adapter's last position, records the share with the presenter as a channel id, and
     * reports under the tag for the current mode.
     */
    @Override
    public void onShareResult(boolean success, ShareConfig.ShareChannel shareChannel) {
        if (success) {
            int cnt = pagerAdapter.getCount();
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager, cnt - 1);
            if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
                DalteNixEndPageFragment pageFragment = (DalteNixEndPageFragment) fragment;
                pageFragment.dismissShareTips();
            }

            DalteNixLearnPresenter.reportShare(bookPresenter.getLearnGame().getProductInfo(),
                    app.kit.daltenix.product.model.ShareChannelIds.toShareId(shareChannel));

            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功");

                ReportManager.reportShareSuccess(shareChannel, "Book_Read");
            } else if (isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功");

                ReportManager.reportShareSuccess(shareChannel, "Book_Record");
            }
        }
    }

    /**
     * Hides the progress HUD shown in onCreate and shows the presenter's message as a toast.
     */
    @Override
    public void onPageListError(String errMsg) {
        if (!isActivityValid()) {
            return;
        }
        XCProgressHUD.dismiss(getActivity());
        ToastUtil.show(errMsg);
    }

    /**
     * The end page is the adapter's last position; it receives the reward text and decides itself
     * whether to show its guide. pagerAdapter must already be built.
     */
    public void fillEndPage() {
        int cnt = pagerAdapter.getCount();
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, cnt - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            DalteNixEndPageFragment pageFragment = (DalteNixEndPageFragment) fragment;
            pageFragment.showShareTop(shareRewardText);
            pageFragment.showGuideIfNeeded();
        }
    }

    @Override
    public PageExtras getPageExtras() {
        return bookParam;
    }

    /**
     * On the end page the page count, title, back button and progress bar are hidden and the close
     * button is shown. Otherwise the reverse applies, and the count falls back to the adapter size
     * minus the end page when the book has no count. Example: 13 adapter items, no count, current
     * item 4 gives "5/12". A total of 0 hides the count. Returns early if no page exists at the
     * current position.
     */
    protected void updatePageUi(final boolean showAnim) {
        if (!isActivityValid()) {
            //页面可能已经关闭
            return;
        }
        final int currentPage = viewPager.getCurrentItem();

        if (isInEndPageState()) {
            visibilityHelper.changeVisibility(tvPageCount, false, showAnim);
            visibilityHelper.changeVisibility(tvTitle, false, showAnim);
            visibilityHelper.changeVisibility(imvBack, false, showAnim);
            visibilityHelper.changeVisibility(imgClose, true, showAnim);
            visibilityHelper.changeVisibility(progressView, false, showAnim);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getPic())) {
                visibilityHelper.changeVisibility(imgAd, true, showAnim);
            }
        } else {
            if (getCurrentPageInfo() == null) {
                return;
            }
            visibilityHelper.changeVisibility(tvTitle, true, showAnim);
            visibilityHelper.changeVisibility(imvBack, true, showAnim);
            visibilityHelper.changeVisibility(viewPager, true, showAnim);
            visibilityHelper.changeVisibility(imgClose, false, showAnim);
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getPic())) {
                visibilityHelper.changeVisibility(imgAd, false, showAnim);
            }


            DalteNixInfo bookInfo = bookPresenter.getLearnGame().getBookInfo();
            int pageTotal = bookInfo == null ? 0 : bookInfo.getPageCount();
            if (pageTotal <= 0) {
                pageTotal = pagerAdapter.getCount() - 1;
            }
            tvPageCount.setText(String.format("%d/%d", currentPage + 1, pageTotal));
            visibilityHelper.changeVisibility(tvPageCount, pageTotal > 0, showAnim);

            progressView.setProgress(viewPager.getCurrentItem() + 1, bookPresenter.getPageCount());
            progressView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorRes2.gray_bg));
            visibilityHelper.changeVisibility(progressView, true, showAnim);
        }

    }

    @Override
    public ProductInfo getProductInfo() {
        return bookData;
    }

    /** The reader whose recording plays (the owner of the product) has a picture-book VIP. */
    @Override
    public boolean isOwnerVip() {
        return bookData != null && bookData.getOwner() != null && bookData.getOwner().isPicVip();
    }

    /**
     * Maps the pager position directly to the presenter's page index, and returns null before
     * views are bound.
     */
    protected PageItem getCurrentPageInfo() {

        if (viewPager == null) {
            return null;
        }

        int currentPage = viewPager.getCurrentItem();
        return bookPresenter.getPage(currentPage);
    }

    /**
     * Attaches a web view plugin created for this activity; it runs after onViewCreated has
     * already asked for the first URL.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        wvClickRead.setWebViewHelper(WebViewManager.getInstance().createPlugin(getActivity(), wvClickRead));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Any mode other than 0, 1 or 2 starts no load. The HUD shown here is dismissed by onRefresh
     * or onPageListError.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bookParam = (PageExtras) getArguments().getSerializable("extra_param");
            shareRewardText = getArguments().getString("sharerewardtext");
        }
        if (bookParam == null) {
            bookParam = new PageExtras();
        }
        visibilityHelper = new ConnectivityMonitor();
        bookPresenter = new DalteNixLearnPresenter(getActivity());
        bookPresenter.setCallback(this);
        switch (bookParam.mode) {
            case 0:
                bookPresenter.startLearnRange(bookParam.productId, bookParam.producType, bookParam.recommendLocation);
                break;
            case 1:
                bookPresenter.startLearnMode(bookParam.bookId, bookParam.recommendLocation);
                break;
            case 2:
                bookPresenter.startLearnTypeThree(bookParam.bookId, bookParam.recommendLocation);
                break;
        }
        // The host must implement BookPageHost, since the following cast has no instanceof check.
        XCProgressHUD.show(getActivity());
        ((BookPageHost) getActivity()).bindPresenter(bookPresenter);

        // The fragment is both lifecycle owner and observer, so profile changes reach onChanged;
        // onDestroy removes it again.
        ObservableService profile = (UserProfileService) ServiceManager.getValue("/profile/user");

        if (profile != null) {
            //订阅变化事件
            profile.observe(this, this);
        }

        // Registers for onEventMainThread; it must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife binds the annotated fields here, before the icons and listeners below use
        // them.
        rootView = (ViewGroup) inflater.inflate(LayoutRes2.fragment_daltenix_click_listen, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        if (getActivity() instanceof BookPageHost) {
            BookPageHost bookPageHost = (BookPageHost) getActivity();
            bookPageHost.attachFragment(this);
        }

        initTopIcons();
        setListeners();

        return rootView;
    }

    /**
     * Reverses what onCreate set up: the highlighter, the profile observation and the EventBus
     * registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageCallback != null) {
            pageCallback.clear();
        }


        ObservableService profile = (UserProfileService) ServiceManager.getValue("/profile/user");

        if (profile != null) {
            //取消订阅变化事件
            profile.removeObserver(this);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * The web view is removed from its container and destroyed before unbind runs, because
     * unbinding clears clWebViewContainer. The idle-status flag is raised only while
     * destroyWebView runs. Nulling the field lets later callbacks skip the web view.
     */
    @Override
    public void onDestroyView() {
        if (wvClickRead != null) {
            Logger.log("ffff:onDestroy");
            clWebViewContainer.removeView(wvClickRead);
            AudioPlayerViewHelper.setIgnoreIdleStatus(true);
            wvClickRead.destroyWebView();
            AudioPlayerViewHelper.setIgnoreIdleStatus(false);
            wvClickRead.destroy();
            wvClickRead = null;
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    /**
     * greenrobot EventBus delivers this on the main thread. A product share starts the achievement
     * check, an in-app share success is reported under the tag for the current mode, and showing
     * the dictionary dialog is reported as use of translation.
     */
    public void onEventMainThread(EventMessage message) {
        Enum<?> type = (Enum<?>) message.getEventType();
        if (message.getEventType() == DalteNixLearnPresenter.ProductEventType.ProductShare) {
            checkAchievement();
        } else if (type == PalFishShareActivity.ShareEventType.ShareSuccess) {
            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功");
                ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享成功-站内");
                ReportManager.reportShareDone("Book_Read");
            } else if (isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功");
                ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接分享成功-站内");
                ReportManager.reportShareDone("Book_Record");
            }
        } else if (type != DialogEvent.KEventDismissDictionaryDlg && type == DialogEvent.KEventShowDictionaryDlg) {
            if (!isAudioPlaying()) {
                ReportManager.reportWithTag(getActivity(), "Book_Read", "翻译功能使用");
            } else {
                ReportManager.reportWithTag(getActivity(), "Book_Record", "翻译功能使用");
            }
        }
    }

    /**
     * Records the position when a drag starts and reports the flip once the pager settles, then
     * forwards every state to the host.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            lastPageIndex = viewPager.getCurrentItem();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            reportPageFlip();
        }

        if (getActivity() instanceof BookPageHost) {
            BookPageHost bookPageHost = (BookPageHost) getActivity();
            bookPageHost.onPageScrollStateChanged(state);
        }
    }

    /**
     * Starts at 0 and is sent to the web view as the previous page each time a page is selected.
     */
    private long lastPageId;

    /**
     * Sends the new and previous page ids to the web view, then lets the host react. At this point
     * the current item already equals position, so the guide hidden is the one on the newly
     * selected page.
     */
    @Override
    public void onPageSelected(int position) {

        if (getActivity() instanceof BookPageHost) {
            PageItem item = pagerAdapter.getBookPage(position);
            wvClickRead.notifySetPage(item.getPageId(), lastPageId);
            lastPageId = item.getPageId();
            Logger.log("cccc:onPageSelected:position=" + position);
            BookPageHost hostActivity = (BookPageHost) getActivity();
            hostActivity.onPageSelected(position);
        }

        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getFragmentAt(viewPager, viewPager.getCurrentItem());
            if (fragment instanceof DalteNixPageFragment) {
                DalteNixPageFragment pageFragment = (DalteNixPageFragment) fragment;
                pageFragment.hideInterpretGuide();
            }
        }
    }

    /**
     * Based on the pager sitting at the adapter's last position, whereas isInEndPageState asks the
     * host.
     */
    protected boolean isEndPageShown() {
        if (!isActivityValid()) {
            return false;
        }
        return pagerAdapter != null && pagerAdapter.isLastPosition(viewPager.getCurrentItem());
    }

    protected boolean isInEndPageState() {
        return getActivity() != null &&
                getActivity() instanceof BookPageHost &&
                ((BookPageHost) getActivity()).isEndPage();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Tells the web view whether the activity is finishing, so it can choose between pausing
        // and shutting down.
        wvClickRead.pauseWebView(BaseActivity.isActivityFinished(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        wvClickRead.resumeWebView();
    }

    /**
     * Shows the achievement dialog deferred by checkAchievementStatus while the fragment was
     * stopped, and clears the flag so it shows only once.
     */
    @Override
    public void onStart() {
        super.onStart();
        stopped = false;

        if (achievementCheckPending) {
            ExchangeService exchangeService = (ExchangeService)
                    ServiceManager.getValue("/profile/achievement/check");
            if (exchangeService != null) {
                exchangeService.showExpDialog(getActivity());
            }

            achievementCheckPending = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Decodes the stored URL and appends the book id as a query, which loadRemoteUrl splits off
     * again. Example: "pkg/index.html" with bookId 42 becomes "pkg/index.html?bookid=42". The
     * layout is applied whether or not a URL is loaded.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (bookParam != null) {
            String lastUrl = URLDecoder.decode(bookParam.lastUrl);
            if (!TextUtils.isEmpty(lastUrl)) {
                String url = lastUrl + "?bookid=" + bookParam.bookId;
                Logger.log("cccc:onViewCreated lastUrl=" + url);
                loadRemoteUrl(url);
            }
        }

        applyWebViewLayout();
    }

    @Override
    public String getDialogTag() {
        return bookParam.guideKey;
    }

    /**
     * Optional host interface; without it, isPublishPage is false and startListen never restarts
     * the product.
     */
    public interface ListenStateProvider {
        boolean isListenFinished();
    }

    /**
     * Optional host interface for the top-bar buttons and the leave confirmation.
     */
    public interface BookHostControl {
        void onLeaveConfirmed();

        void onControlClick();

        int getControlIcon();

        void closePage();
    }

    /**
     * Required host interface: onCreate casts to it unconditionally, and it receives pager, web
     * view and book-ready events.
     */
    public interface BookPageHost {
        void bindPresenter(DalteNixLearnPresenter presenter);

        void onPageScrollStateChanged(int state);

        void onPageSelected(int position);

        boolean isEndPage();

        void showPageGuide();

        void showEndPage();

        void attachFragment(DalteNixClickListenerFragment fragment);

        void onWebViewFinished();

        void onBookReady();

        void onReplayRequested();
    }

    /**
     * Asks the end page, at the adapter's last position, to refresh its publish state; does
     * nothing before the adapter exists.
     */
    protected void refreshEndPage() {
        if (!isActivityValid()) {
            return;
        }

        if (pagerAdapter == null) {
            return;
        }

        int cnt = pagerAdapter.getCount();
        Fragment fragment = pagerAdapter.getFragmentAt(viewPager, cnt - 1);
        if (fragment != null && fragment instanceof DalteNixEndPageFragment) {
            ((DalteNixEndPageFragment) fragment).refreshPublishState();
        }
    }

    /**
     * Re-notifies the adapter so it reflects an empty page list from the presenter.
     */
    @Override
    public void onEmpty() {
        if (!isActivityValid()) {
            return;
        }

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * False both when no page sits at the current position and when the host is showing the end
     * page.
     */
    protected boolean hasCurrentPage() {
        if (getCurrentPageInfo() == null) {
            return false;
        }

        return !isInEndPageState();
    }

    /**
     * Presenter data is ready. The product id is copied into bookParam so startListen can restart
     * the same product. The pager is built before the web view so page selections have an adapter
     * to read. The host shows the page guide now only if the web view's resources are already
     * ready; otherwise onResourceReady does it.
     */
    @Override
    public void onRefresh() {
        if (!isActivityValid()) {
            return;
        }

        XCProgressHUD.dismiss(getActivity());

        bookData = bookPresenter.getCurrentProduct();
        bookParam.productId = bookData.getProductId();

        setupViewPager();
        setupWebView();

        setTitle(bookData.getDalteNix().getTitle());

        if (getActivity() instanceof BookPageHost) {
            BookPageHost bookPageHost = (BookPageHost) getActivity();
            bookPageHost.onBookReady();
            if (wvClickRead.isResourceReady()) {
                bookPageHost.showPageGuide();
            }
        }
    }

    /**
     * Sends the pages, title, first-time guide flag and VIP state to the web view. A page request
     * of -1, or an id the adapter cannot find, opens the end page. A known id moves the pager,
     * which in turn calls onPageSelected and echoes the page back to the web view.
     */
    private void setupWebView() {
        if (bookPresenter.getLearnGame() != null) {
            String bookName = "";
            if (bookPresenter.getLearnGame().getBookInfo() != null) {
                bookName = bookPresenter.getLearnGame().getBookInfo().getTitle();
            }
            wvClickRead.notifyBookInfoChanged(bookPresenter.getLearnGame().getPages(), bookName,
                    !checkAndMarkWebViewGuide(), bookPresenter.getLearnGame().isVip());

            wvClickRead.setCallback(new ClickListenerWebView.PageListener() {
                @Override
                public void onResourceReady() {
                    if (getActivity() instanceof BookPageHost) {
                        BookPageHost bookPageHost = (BookPageHost) getActivity();
                        bookPageHost.onWebViewFinished();
                        bookPageHost.showPageGuide();
                    }
                }

                @Override
                public void onPageSet(long pageId) {
                    if (pagerAdapter != null) {
                        if (pageId == -1) {
                            BookPageHost bookPageHost = (BookPageHost) getActivity();
                            bookPageHost.showEndPage();
                            return;
                        }

                        int index = pagerAdapter.findPositionById(pageId);
                        if (viewPager != null) {
                            if (index > -1) {
                                viewPager.setCurrentItem(index);
                            } else {
                                BookPageHost bookPageHost = (BookPageHost) getActivity();
                                bookPageHost.showEndPage();
                            }
                        }
                    }
                }
            });
        }
    }



    /**
     * In mode 2, a finished listen restarts the product in a new listener screen, and an
     * unfinished one jumps to the first page. In other modes it jumps to the first page, asks the
     * host to replay and turns off the presenter's listen reporting.
     */
    @Override
    public void startListen() {
        if (isAudioPlaying()) {
            if (getActivity() instanceof ListenStateProvider &&
                    ((ListenStateProvider) getActivity()).isListenFinished()) {
                ReportManager.reportWithTag(getActivity(), "Book_Record", "重听完成作品按钮点击");

                DalteNixListenerActivity.startProduct(getActivity(), bookParam.productId, bookParam.producType);
            } else {
                viewPager.setCurrentItem(0);
            }
        } else {
            ReportManager.reportWithTag(getActivity(), "Book_Read", "点击再听一次");
            viewPager.setCurrentItem(0);
            if (getActivity() instanceof BookPageHost) {
                BookPageHost bookPageHost = (BookPageHost) getActivity();
                bookPageHost.onReplayRequested();
            }

            bookPresenter.setListenReporting(false);

        }
    }

    /**
     * On a profile change, clears the game's confirmed flag and resends the book info so the web
     * view picks up the current VIP state. The guide flag is false by now, since
     * checkAndMarkWebViewGuide already ran in setupWebView.
     */
    @Override
    public void onChanged(Object o) {
        if (!isActivityValid()) {
            return;
        }

        Logger.log("cccc:onProfileUpdate:pay success");

        if (wvClickRead != null && bookPresenter.getLearnGame() != null) {

            bookPresenter.getLearnGame().setConfirmed(false);

            String bookName = "";
            if (bookPresenter.getLearnGame().getBookInfo() != null) {
                bookName = bookPresenter.getLearnGame().getBookInfo().getTitle();
            }
            wvClickRead.notifyBookInfoChanged(bookPresenter.getLearnGame().getPages(), bookName,
                    !checkAndMarkWebViewGuide(), bookPresenter.getLearnGame().isVip());
        }
    }

    /**
     * Does nothing before views are bound or after the web view is destroyed; each
     * getCurrentPageInfo call re-reads the pager position.
     */
    public void startWebAudio() {
        if (wvClickRead != null && getCurrentPageInfo() != null) {
            wvClickRead.notifyAudioEnded(getCurrentPageInfo().getPageId(),
                    getCurrentPageInfo().getRecord());
        }
    }

    public void stopWebAudio() {
        if (wvClickRead != null && getCurrentPageInfo() != null) {
            wvClickRead.notifyAudioStart(getCurrentPageInfo().getPageId(),
                    getCurrentPageInfo().getRecord());
        }
    }

    @Override
    public String getOwnerRoute() {
        return bookPresenter.getCurrentPageText();
    }

    /**
     * Same scan as getPageInfo, but returns the official evaluation of the matching page.
     */
    @Override
    public RecordScore getPageInfoById(long pageId) {
        PageItem pageItem;
        int cnt = bookPresenter.getPageTotal();
        for (int i = 0; i < cnt; i++) {
            pageItem = bookPresenter.getPage(i);
            if (pageItem.getPageId() == pageId) {
                return pageItem.getOfficialEvaluation();
            }
        }
        return null;
    }

    /**
     * A null or empty title clears the text view.
     */
    private void setTitle(String title) {
        if (!isActivityValid()) {
            return;
        }

        if (title == null || title.length() == 0) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(title);
        }
    }

    /**
     * On the adapter's last position, asks the host to show the end page instead of moving;
     * otherwise scrolls forward one page with animation.
     */
    public void goToNextPage() {
        if (isEndPageShown()) {
            if (getActivity() != null && getActivity() instanceof BookPageHost) {
                ((BookPageHost) getActivity()).showEndPage();
            }
        } else {
            int currentPage = viewPager.getCurrentItem();
            viewPager.setCurrentItem(currentPage + 1, true);
        }
    }

    /**
     * Mode 2 is the recording mode; every report tag and share title in this class branches on
     * this test.
     */
    @Override
    public boolean isAudioPlaying() {
        return bookParam.mode == 2;
    }

    /**
     * True only for mode 1, the mode started by startLearnMode.
     */
    @Override
    public boolean isPageReady() {
        return bookParam.mode == 1;
    }

    /**
     * Runs only when taskId is 0. While stopped, the dialog is deferred to onStart; otherwise the
     * guide-card check runs now. hasExp is read in both cases, so finishWithReport knows whether
     * to notify the capability service.
     */
    public void checkAchievementStatus() {
        if (!isActivityValid()) {
            return;
        }

        if (bookParam.taskId == 0) {
            ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (stopped) {
                achievementCheckPending = true;
            } else {
                checkBookPageAchievement(exchangeService);
            }

            if (exchangeService != null) {
                needAchievementPage = exchangeService.hasExp();
            }
        }
    }

    /**
     * Report tags split on mode 2 versus the other modes, as in onShareAction.
     */
    @Override
    public void onShareStart() {
        if (!isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "听完直接分享");
            ReportManager.reportClickShare("Book_Read");
        } else if (isAudioPlaying()) {
            ReportManager.reportWithTag(getActivity(), "Share_Event", "录完直接去分享");
            ReportManager.reportClickShare("Book_Record");
        }
    }

    /**
     * Reports the dialog under the tag for the mode. The right button shares to the kWeiXinCircle
     * channel and the left button to kWeiXin, both with this fragment as callback.
     */
    @Override
    public void share(final Activity activity) {

        switch (bookParam.mode) {
            case 0:
                ReportManager.reportWithTag(activity, "Learn_Pic", "展示分享弹框");
                break;
            case 1:
                ReportManager.reportWithTag(activity, "Book_Read", "展示分享弹框");
                break;
            case 2:
                ReportManager.reportWithTag(activity, "Book_Record", "展示分享弹框");
                break;
        }

        if (!isAudioPlaying()) {
            ReportManager.reportWithTag(activity, "Book_Read", "点击分享");
            ReportManager.reportWithTag(activity, "Share_Event", "听绘本页作品右侧分享按钮");
        } else {
            ReportManager.reportWithTag(activity, "Book_Record", "点击分享");
        }

        VXShareDlg.show(activity, new VXShareDlg.ShareDlgListener() {
            @Override
            public void onRightClick() {
                switch (bookParam.mode) {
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
                }

                shareToChannel(activity, ShareConfig.ShareChannel.kWeiXinCircle, DalteNixClickListenerFragment.this);
            }

            @Override
            public void onLeftClick() {
                switch (bookParam.mode) {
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
                }

                shareToChannel(activity, ShareConfig.ShareChannel.kWeiXin, DalteNixClickListenerFragment.this);
            }
        });
    }

    public void setShareInfo(IdRange shareId) {
        shareInfo = shareId;

    }

    /**
     * Needs shareInfo and a live activity. In non-recording modes the title comes from string
     * resources, using the VIP variant when the profile service is open and channel config is
     * enabled. Mode 2 formats a title from the start and end ids. A null callback falls back to
     * this fragment, and mode 1 passes true and 20 where the other modes pass false and 19 or 21.
     */
    protected void shareToChannel(Activity activity, ShareConfig.ShareChannel channel,
                                  WebUtils2.ShareCallback callback) {
        if (shareInfo == null) {
            return;
        }

        if (BaseActivity.isActivityFinished(activity)) {
            return;

        }

        ShareHelper shareHelper = new ShareHelper(activity);
        String description = getString(StringIds.share_circle_tip);
        String title;

        if (!isAudioPlaying()) {
            UserProfileService userProfileService = (UserProfileService) ServiceManager.
                    getValue("/profile/user");
            if (userProfileService != null && userProfileService.isOpen() &&
                    ChannelConfigService.getChannelConfig().isEnabled()) {
                title = getString(StringIds.share_title_listen_mode_vip,
                        shareInfo.getStartId(), AppInstanceHolder.instance().getAccount().getNickName(), bookData.getDalteNix().getLevelText(),
                        bookData.getDalteNix().getTitle());
            } else {
                title = getString(StringIds.share_title_listen_mode, shareInfo.getStartId(),
                        bookData.getDalteNix().getLevelText(), bookData.getDalteNix().getTitle());
            }

        } else {
            title = String.format("第%d天，我家宝贝读了第%d本英文绘本「%s」,他很喜欢，推荐给你", shareInfo.getStartId(),
                    shareInfo.getEndId(), bookData.getDalteNix().getTitle());
        }

        String webDes;
        if (!isAudioPlaying()) {
            webDes = "带宝贝来「星河童书」磨耳朵，牛津阅读树、大猫分级等经典原版读物应有尽有";
        } else {
            webDes = "带宝贝畅读「星河童书」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有";
        }

        if (callback == null) {
            callback = this;
        }

        if (bookParam.mode == 1) {
            DalteNixShare.shareReadingBook(shareHelper, description,
                    bookData, true, false, title, webDes, callback,
                    this, channel, 20);
        } else {
            DalteNixShare.shareReadingBook(shareHelper, description,
                    bookData, false, false, title, webDes, callback,
                    this, channel, isAudioPlaying() ? 19 : 21);
        }
    }
}
