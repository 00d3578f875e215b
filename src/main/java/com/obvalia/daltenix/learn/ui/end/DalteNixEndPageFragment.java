/*
 * Shows the end page of a picture-book flipper in one of two layouts. The first is a publish page
 * showing only a score or a no-score message. The second is a normal page with cover, owner,
 * score, collect, share, read buttons and recommendations. onCreateView finds an EndPageHost among
 * the parent's child fragments, or uses the parent itself, and every piece of book and mode state
 * is read from that host. refreshPublishState picks the layout; for the normal page it calls
 * refreshContent, whose asynchronous recommendation callback sets readVipShown before
 * refreshReadViews decides which read buttons appear.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.NameWithVipTextView;
import com.obvalia.daltenix.base.ui.AdDialogController;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.learn.ui.common.FlipperBaseFragment;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.toast.ToastUtil;

import app.service.ServiceManager;
import app.service.feature.ChannelConfigService;
import app.service.profile.UserProfileService;
import app.analytics.ReportManager;
import lib.module.picturebook.R;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.biz.daltenix.record.score.RecordScoreConfig;
import app.biz.daltenix.record.score.recommend.RecommendLoader;
import com.alvevel.phonics.base.utils.Router;

import com.obvalia.daltenix.playlist.controller.PlayInfoApi;

import app.text.HtmlFormatter;

import events.dispatch.core.EventCenter;

import java.util.List;
import java.util.Locale;

public class DalteNixEndPageFragment extends FlipperBaseFragment {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy; unbinding sets the
     * bound view fields back to null, which is why several refresh methods check a view for null
     * before using it.
     */
    private Unbinder unbinder;
    @BindView(R.id.book_detail_share_top)
    TextView bookDetailShareTop;
    @BindView(R.id.img_bg_publish)
    ImageView imgBgPublish;
    @BindView(R.id.img_score)
    PublishScoreView publishScoreView;
    @BindView(R.id.text_score_desc)
    TextView textScoreDesc;

    @BindView(R.id.text_no_score_desc)
    TextView textNoScoreDesc;

    @BindView(R.id.img_bg_top)
    ImageView imgBgTop;

    @BindView(R.id.img_bg_bottom)
    ImageView imgBgBottom;

    @BindView(R.id.img_collect)
    ImageView imgCollect;

    @BindView(R.id.bookView)
    BookView bookView;
    @BindView(R.id.tv_level)
    TextView tvLevel;

    @BindView(R.id.img_share)
    ImageView imgShare;

    @BindView(R.id.text_read)
    AdTextView textRead;

    @BindView(R.id.text_read_vip)
    TextView textReadVip;

    @BindView(R.id.text_read_breakthrough)
    TextView textReadBreakThrough;

    @BindView(R.id.vgRecommend)
    VGRecommend vgRecommend;

    /**
     * Set after the first onResume report so the page-view event is sent once per fragment
     * instance, not on every return to the foreground.
     */
    private boolean resumeReported = false;
    /**
     * Supplies all book, mode and navigation state; it is resolved in onCreateView, so methods
     * that read it without a null check rely on the view having been created first.
     */
    private EndPageHost host;
    /**
     * Created in onCreate, used by refreshContent, and its pending request is cancelled in
     * onDestroy.
     */
    private RecommendLoader presenter;

    @BindView(R.id.img_avatar)
    ImageView imgAvatar;

    @BindView(R.id.text_score)
    ScoreTextView textScore;

    @BindView(R.id.text_name)
    NameWithVipTextView textName;

    /**
     * True when the recommendation reply chose the pair of VIP and breakthrough buttons instead of
     * the single read button; refreshReadViews reads it to set visibility.
     */
    private boolean readVipShown;
    /**
     * Created lazily on the first showGuideIfNeeded call with the host's dialog tag, then reused
     * so its isShown check can stop a second show.
     */
    private AdDialogController guideDialog;

    /**
     * Fills the normal page from the host's product info, then asks for recommendations; the read
     * buttons are only configured when that asynchronous reply arrives, so until then their
     * visibility comes from the earlier refreshReadViews call in refreshPublishState.
     */
    private void refreshContent() {
        imgBgTop.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(
                getActivity(),
                R.drawable.daltenix_end_page_bg));
        ProductInfo productInfo = host.getProductInfo();
        DalteNixInfo bookInfo = productInfo.getBookInfo();

        // A single space keeps the name view non-empty when the product has no owner.
        textName.setText(productInfo.getOwner() == null ? " " : productInfo.getOwner().name());
        UserProfileService userProfileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        ChannelConfigService.ChannelConfig channelConfigService = ChannelConfigService.getChannelConfig();
        // The VIP badge needs the channel flag plus either read mode with an open user profile
        // service, or listen mode with an owner the host marks as VIP; a missing profile service
        // counts as not VIP.
        if (channelConfigService.isEnabled()
                && ((host.isReadMode() && userProfileService != null && userProfileService.isOpen()) ||
                (!host.isReadMode() && host.isOwnerVip()))) {
            textName.setVipIcon(true, false);
        } else {
            textName.setVipIcon(false, false);
        }

        bookView.setBookCover(bookInfo.getCover());
        imgShare.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getActivity(), R.drawable.icon_share_right));
        if (host.getProductInfo().getBookInfo() != null) {
            tvLevel.setText(host.getProductInfo().getBookInfo().getLevelText());
        }
        refreshCollectIcon(productInfo);

        if (productInfo.getOwner() != null) {
            AppInstanceHolder.getInstance().getImageLoader().displayCircle(productInfo.getOwner().avatarStr(), imgAvatar,
                    R.drawable.default_avatar);
        } else {
            imgAvatar.setImageResource(R.drawable.default_avatar);
        }

        // The avatar only becomes a link in listen mode with a non-empty owner route; otherwise no
        // click listener is set here.
        if (!host.isReadMode() && !TextUtils.isEmpty(host.getOwnerRoute())) {
            imgAvatar.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The tap can arrive while the activity is finishing, so it returns before
                    // reporting or routing.
                    if (BaseActivity.isActivityFinished(getActivity())) {
                        return;
                    }

                    ReportManager.reportWithTag(getActivity(), "Book_Read", "听绘本+结束页外教头像点击");
                    Router.getInstance().open(getActivity(), host.getOwnerRoute());
                }
            });
        }

        // A zero or negative score uses INVISIBLE rather than GONE, so the score keeps its space
        // in the layout.
        if (host.getProductInfo().getScore() > 0) {
            textScore.setScore(host.getProductInfo().getScore());
            textScore.setVisibility(View.VISIBLE);
        } else {
            textScore.setVisibility(View.INVISIBLE);
        }

        // The reply carries the recommended books plus the read-button text, the VIP route, the
        // VIP tips text and the tips route.
        presenter.requestRecommend(host.isReadMode(), host.getProductInfo().getBookId(), new RecommendLoader.RecommendCallback() {
            @Override
            public void onRecommend(List<DalteNixInfo> picturebooks, String read, final String routerVip, String vipTips, final String routerVipTips) {
                vgRecommend.bindBooks(host.isReadMode(), picturebooks, AppUtils.isPortrait(getActivity()));

                // In read mode, empty vipTips wires the single button to the VIP route; non-empty
                // tips switch to the two-button layout, where each button opens its own route.
                if (host.isReadMode()) {
                    if (TextUtils.isEmpty(vipTips)) {
                        textRead.bindVipButton(read, routerVip);
                        readVipShown = false;
                    } else {
                        HtmlFormatter.setHtmlText(textReadVip, read);
                        HtmlFormatter.setHtmlText(textReadBreakThrough, vipTips);
                        textReadVip.setOnClickListener(new View.OnClickListener() {
                            @AutoClick
                            @Override
                            public void onClick(View v) {
                                AutoClickHelper.trackClick(v);
                                Router.getInstance().open(getActivity(), routerVip);
                            }
                        });
                        textReadBreakThrough.setOnClickListener(new View.OnClickListener() {
                            @AutoClick
                            @Override
                            public void onClick(View v) {
                                AutoClickHelper.trackClick(v);
                                Router.getInstance().open(getActivity(), routerVipTips);
                                ReportManager.reportWithTag(getActivity(), "Book_Record", "结束页点击闯关赛");
                            }
                        });

                        readVipShown = true;
                    }
                } else {
                    // Listen mode passes scene, date and recommendation position from the host's
                    // page extras, each falling back to 0 when there are no extras.
                    int scene = 0;
                    long date = 0;
                    int rIndex = 0;
                    if (host != null) {
                        PageExtras pageExtras = host.getPageExtras();
                        if (pageExtras != null) {
                            scene = pageExtras.scene;
                            date = pageExtras.date;
                            rIndex = pageExtras.recommendLocation;
                        }
                    }
                    textRead.bindReadButton(bookInfo, scene, date, rIndex);
                    readVipShown = false;
                }

                // Must follow the readVipShown assignments above, since refreshReadViews decides
                // visibility from that flag.
                refreshReadViews();
            }
        });
    }

    /**
     * Copies the product's score, star count and description into the publish-page views; it is
     * reached only after refreshPublishState has checked that the product info is present.
     */
    private void refreshPublishScore() {
        int score = host.getProductInfo().getScore();
        int starCount = host.getProductInfo().getStarCount();
        String desc = host.getProductInfo().getScoreDesc();

        publishScoreView.setScoreAndStars(score, starCount);
        textScoreDesc.setText(desc);
    }

    /**
     * Returns early once the views are unbound; otherwise shows the collected or the not-collected
     * icon.
     */
    private void refreshCollectIcon(ProductInfo productInfo) {
        if (imgCollect == null) {
            return;
        }
        if (productInfo.isCollected()) {
            imgCollect.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(
                    getActivity(), R.drawable.icon_collected));
        } else {
            imgCollect.setImageBitmap(AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(
                    getActivity(), R.drawable.icon_collect));
        }
    }

    /**
     * The position goes into the arguments Bundle so it is kept when the fragment is recreated;
     * onCreateView reads it back with a default of 0.
     */
    public static DalteNixEndPageFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        DalteNixEndPageFragment dalteNixEndPageFragment = new DalteNixEndPageFragment();
        dalteNixEndPageFragment.setArguments(bundle);
        return dalteNixEndPageFragment;
    }

    /**
     * The publish page hides all three read buttons; otherwise exactly one set shows: textRead
     * alone, or the VIP and breakthrough pair when readVipShown is true.
     */
    private void refreshReadViews() {
        if (host.isPublishPage()) {
            textRead.setVisibility(View.GONE);
            textReadVip.setVisibility(View.GONE);
            textReadBreakThrough.setVisibility(View.GONE);
        } else {
            if (!readVipShown) {
                textRead.setVisibility(View.VISIBLE);
                textReadBreakThrough.setVisibility(View.GONE);
                textReadVip.setVisibility(View.GONE);
            } else {
                textReadBreakThrough.setVisibility(View.VISIBLE);
                textReadVip.setVisibility(View.VISIBLE);
                textRead.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the top background through its ConstraintLayout dimension ratio, working in dp;
     * landscape always uses 1024:270. Portrait starts at 375:367 and computes targetHeight, the
     * height left below a full-width image at that ratio. If that is under bottomHeight (330, or
     * 550 on tablets), the ratio becomes width:(height - bottomHeight). Example: a 360x640 phone
     * gives 360*367/375 = 352 with integer division, and 640-352 = 288 < 330, so the ratio is
     * 360:310.
     */
    private void adjustBgTopRatio() {
        if (AppUtils.isPortrait(getActivity())) {
            ((ConstraintLayout.LayoutParams) imgBgTop.getLayoutParams()).dimensionRatio = "375:367";
            int height = (int) AppUtils.pxToDp(AppUtils.getScreenHeight(getActivity()), getActivity());
            int width = (int) AppUtils.pxToDp(AppUtils.getScreenWidth(getActivity()), getActivity());
            int bottomHeight = 330;
            if (AppUtils.isTablet(getActivity())) {
                bottomHeight = 550;
            }
            int targetHeight = height - width * 367 / 375;
            if (targetHeight < bottomHeight) {
                ((ConstraintLayout.LayoutParams) imgBgTop.getLayoutParams()).dimensionRatio =
                        String.format(Locale.US, "%d:%d", width, height - bottomHeight);
            } else {
                // With enough room left, phones taller than 650 get a shorter image. For 375x812:
                // 812-367 = 445 passes the check, ratio = (812-650)/650/2.5+1 ≈ 1.0997, and
                // 367/1.0997 truncates to 333, giving 375:333. Tablets keep 375:367.
                if (height > 650) {
                    float ratio = (height - 650f) / 650f / 2.5f + 1;
                    if (!AppUtils.isTablet(getActivity())) {
                        ((ConstraintLayout.LayoutParams) imgBgTop.getLayoutParams()).dimensionRatio =
                                String.format(Locale.US, "%d:%d", 375, (int) (367 / ratio));
                    }
                }
            }
        } else {
            ((ConstraintLayout.LayoutParams) imgBgTop.getLayoutParams()).dimensionRatio = "1024:270";
        }
    }

    /**
     * The recommendation loader is made here, before onCreateView, because the first
     * refreshPublishState there can reach refreshContent, which uses it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RecommendLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout follows the current orientation, so both layouts must contain every id bound
        // here; a missing required view makes binding throw.
        View view = inflater.inflate(AppUtils.isPortrait(getActivity()) ? R.layout
                .fragment_read_daltenix_end_page : R.layout
                .fragment_read_daltenix_end_page_land, container, false);
        if (getArguments() != null) {
            this.position = getArguments().getInt("position", 0);
        }
        unbinder = ButterKnife.bind(this, view);
        Logger.info("cccc:EndPage:onCreateView " + AppUtils.isPortrait(getActivity()));
        // Needs a parent fragment; scans its children for an EndPageHost, keeping the last match,
        // and falls back to the parent itself when none matches.
        List<Fragment> fragments = getParentFragment().getChildFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof EndPageHost) {
                host = ((EndPageHost) fragment);
            }
        }
        if (host == null && getParentFragment() instanceof EndPageHost) {
            host = (EndPageHost) getParentFragment();
        }
        Logger.debug("cccc:size=" + fragments.size());
        Logger.debug("cccc:" + host);

        // Taps on the cover's listen mask are forwarded to host.startListen.
        bookView.setMaskWithListener(
                R.drawable.icon_listen,
                new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        host.startListen();
                    }
                });

        // On portrait tablets the recommendations get one eighth of the display width as padding
        // on each side and the cover one third; a width of 1200 gives 150 padding per side and a
        // 400-wide cover.
        if (AppUtils.isTablet(getActivity())
                && AppUtils.isPortrait(getActivity())) {
            int width = AppUtils.getDisplayWidth(getActivity());
            vgRecommend.setPadding(width / 8, 0, width / 8, 0);
            bookView.setWidth(width / 3);
        }

        // refreshPublishState needs both the bound views and the host resolved above, so it must
        // run after them.
        refreshPublishState();
        adjustBgTopRatio();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending recommendation request before unbind releases the views its callback
        // would touch.
        presenter.cancelRequest();
        // unbinder stays null if onCreateView never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!resumeReported) {
            ReportManager.reportWithTag(getActivity(), "Book_Record", "绘本发布页页面");
            resumeReported = true;
        }
    }

    /**
     * Hides the share tip when it is still bound, and posts the dismiss event on the default
     * EventCenter in either case.
     */
    public void dismissShareTips() {
        if (bookDetailShareTop != null) {
            bookDetailShareTop.setVisibility(View.INVISIBLE);
        }

        EventMessage message = new EventMessage(DialogEvent.KEventDismissShareTips);
        EventCenter.getDefault().post(message);
    }


    /**
     * Empty or null text hides the tip with INVISIBLE, keeping its space; nothing happens once the
     * views are unbound.
     */
    public void showShareTop(String topString) {
        if (bookDetailShareTop != null) {
            if (!TextUtils.isEmpty(topString)) {
                bookDetailShareTop.setVisibility(View.VISIBLE);
                bookDetailShareTop.setText(topString);
            } else {
                bookDetailShareTop.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Chooses between the publish page and the normal page. It returns quietly when the views are
     * unbound (imgBgBottom is null), the activity is finished, or the product or its book info is
     * missing.
     */
    public void refreshPublishState() {
        if (imgBgBottom == null) {
            return;
        }
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        ProductInfo productInfo = host.getProductInfo();
        if ((productInfo == null) || (productInfo.getBookInfo() == null)) return;

        // Runs first so read-button visibility matches the current page kind even before
        // refreshContent's asynchronous reply.
        refreshReadViews();

        boolean isPublishPage = host.isPublishPage();
        if (isPublishPage) {
            imgShare.setVisibility(View.GONE);
            imgCollect.setVisibility(View.GONE);
            bookView.setVisibility(View.GONE);
            vgRecommend.setVisibility(View.GONE);
            textName.setVisibility(View.GONE);
            imgAvatar.setVisibility(View.GONE);
            imgBgTop.setVisibility(View.GONE);
            imgBgBottom.setVisibility(View.GONE);
            textScore.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
            // The score layout shows only when the score is strictly above the configured minimum
            // and a description exists; otherwise the plain background and the publish_voice
            // message show.
            if (host.getProductInfo() != null &&
                    host.getProductInfo().getScore() > RecordScoreConfig.getInstance().getRecordMinScore() &&
                    !TextUtils.isEmpty(host.getProductInfo().getScoreDesc())) {
                publishScoreView.setVisibility(View.VISIBLE);
                textScoreDesc.setVisibility(View.VISIBLE);
                textNoScoreDesc.setVisibility(View.GONE);
                Bitmap scoreBgBitmap = AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(
                        getActivity(),
                        AppUtils.isPortrait(getActivity()) ? R.drawable.reading_publish_score_bg :
                                R.drawable.reading_publish_score_bg_land);
                imgBgPublish.setImageBitmap(scoreBgBitmap);
                refreshPublishScore();
            } else {
                Bitmap bitmap = AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getActivity(),
                        AppUtils.isPortrait(getActivity()) ?
                        R.drawable.reading_publish_bg : R.drawable.reading_publish_bg_land);
                imgBgPublish.setImageBitmap(bitmap);
                textNoScoreDesc.setText(R.string.publish_voice);
                textNoScoreDesc.setVisibility(View.VISIBLE);
                textScoreDesc.setVisibility(View.GONE);
                publishScoreView.setVisibility(View.GONE);

            }
        } else {
            imgShare.setVisibility(View.VISIBLE);
            imgCollect.setVisibility(View.VISIBLE);
            bookView.setVisibility(View.VISIBLE);
            vgRecommend.setVisibility(View.VISIBLE);
            imgBgTop.setVisibility(View.VISIBLE);
            imgBgBottom.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            textName.setVisibility(View.VISIBLE);
            imgAvatar.setVisibility(View.VISIBLE);
            publishScoreView.setVisibility(View.GONE);
            textScoreDesc.setVisibility(View.GONE);
            textNoScoreDesc.setVisibility(View.GONE);
            // Clears the publish background so the normal page does not keep showing its bitmap.
            imgBgPublish.setImageBitmap(null);
            refreshContent();
        }
    }

    /**
     * Calls refreshPublishState first because its no-score branch writes the default message; the
     * orange page-count text set afterwards replaces it. For pageNum 3 the text is "3" followed by
     * the page_not_record_tips string.
     */
    public void showNoScoreTips(int pageNum) {
        if (BaseActivity.isActivityFinished(getActivity())) {
            return;
        }
        refreshPublishState();
        textNoScoreDesc.setTextColor(getResources().getColor(R.color.bg_ff6600));
        textNoScoreDesc.setText(pageNum + this.getResources().getString(R.string.page_not_record_tips));
    }


    /**
     * Shows nothing when there is no host or the user profile service reports isOpen. Otherwise it
     * shows the READ_END or LISTEN_END guide, matching the host's mode, but only if the controller
     * says it should show and it is not already showing.
     */
    public void showGuideIfNeeded() {
        if (host == null) {
            return;
        }

        UserProfileService profileService = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (profileService.isOpen()) {
            return;
        }

        if (guideDialog == null) {
            guideDialog = new AdDialogController(getActivity(), host.getDialogTag());
        }

        if (host.isReadMode()) {
            if (guideDialog != null &&
                    guideDialog.shouldShow(AdDialogController.AdDialogType.READ_END) &&
                    !guideDialog.isShown()) {
                guideDialog.show(AdDialogController.AdDialogType.READ_END);
            }
        } else {
            if (guideDialog != null &&
                    guideDialog.shouldShow(AdDialogController.AdDialogType.LISTEN_END) &&
                    !guideDialog.isShown()) {
                guideDialog.show(AdDialogController.AdDialogType.LISTEN_END);
            }
        }
    }

    /**
     * Requests the opposite of the current collected state. The success toast reads
     * productInfo.isCollected() after the call rather than the isCollected argument, and the icon
     * is refreshed from the same object; a failure only shows the error text.
     */
    @OnClick(R.id.img_collect)
    public void clickCollect() {
        final ProductInfo productInfo = host.getProductInfo();
        if (productInfo == null) return;
        final boolean collect = !productInfo.isCollected();
        PlayInfoApi.updatePlayInfo(getActivity(), productInfo, collect, new PlayInfoApi.CollectCallback() {
            @Override
            public void onSuccess(boolean isCollected) {
                if (productInfo != null && productInfo.isCollected()) {
                    ToastUtil.showRes(R.string.add_to_favorites_success);
                } else {
                    ToastUtil.showRes(R.string.remove_from_favorites_success);
                }
                refreshCollectIcon(productInfo);
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showText(error);
            }
        });
    }

    /**
     * Sharing is handed to the host and skipped when no host was found.
     */
    @OnClick(R.id.img_share)
    public void clickShare() {
        if (host != null) {
            host.share(getActivity());
        }
    }

    /**
     * Contract the containing fragment implements; the end page reads all of its book, mode and
     * routing state through these calls and keeps no copy of it.
     */
    public interface EndPageHost {
        ProductInfo getProductInfo();

        void share(Activity activity);

        boolean isReadMode();

        void startListen();

        boolean isPublishPage();

        PageExtras getPageExtras();

        String getDialogTag();

        String getOwnerRoute();

        boolean isOwnerVip();
    }
}
