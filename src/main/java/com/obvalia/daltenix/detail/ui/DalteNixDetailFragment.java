/*
 * Shows one book's detail page and wires its buttons to reading, listening, sharing, collecting
 * and VIP flows. onCreateView finds the views and builds the layout and animations. The hosting
 * activity then delivers data through onBookLoaded, which fills the book, explain, tag,
 * description and banner sections. EventBus messages (onEvent, onEventMainThread) and the
 * user-profile observer (onChanged) update that state later. Several triggers set refreshOnResume
 * so that onResume reloads the detail. Binding dereferences the views and bookInfo, so
 * onCreateView must run before onBookLoaded, and most handlers assume the first onBookLoaded has
 * completed.
 */
package com.obvalia.daltenix.detail.ui;


import de.greenrobot.event.EventBus;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.util.onlineconfig.OnlineConfigManager;
import com.alvevel.business.util.feature.FeatureCheckerImpl;
import com.alvevel.business.widget.InteractImageView;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;
import com.alvevel.business.widget.standdlg.StandDialogListenerAdapter;
import com.alvevel.business.widget.standdlg.DialogQueueManager;
import com.obvalia.daltenix.advertise.AdvertiseManager;
import com.obvalia.daltenix.advertise.view.AdvertiseVipBottomView;
import com.obvalia.daltenix.base.ui.AdDialogController;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.base.ui.ByReadingVipGuideDlg;
import com.obvalia.daltenix.base.ui.DalteNixUnLockAlert;
import com.obvalia.daltenix.base.ui.ReadingVipGuildDlg2;
import com.obvalia.daltenix.learn.ui.common.model.DialogEvent;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;
import com.obvalia.daltenix.playlist.controller.PlayInfoApi;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.Logger;
import com.obvalia.utils.g0.ToastHelper;
import com.obvalia.utils.toast.ToastUtil;

import app.text.HtmlFormatter;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import app.image.ImageService;

import app.net.BaseUrlService;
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
import app.http.client.HttpTask;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.DalteNixShare;
import app.ids.ResourceIds;
import app.ids.StringIds;
import daltenix.api.DalteNixApi;
import daltenix.api.DalteNixLearnPresenter;
import daltenix.api.VipBookInvite;
import app.daltenix.model.DialogInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.ShareChannel;
import app.daltenix.model.ShareTextRequest;
import com.alvevel.phonics.base.utils.Router;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own share callbacks, the fragment is the detail callback that the activity calls on
 * load, and the observer registered with the user-profile service in onCreate.
 */
public class DalteNixDetailFragment extends Fragment implements WebUtils2.ShareCallback,
        DalteNixDetailActivity.DetailPageCallback, Observer {
    private ConstraintLayout rootLayout;
    private BookView bookView;
    /**
     * Created in onCreateView around rootLayout; applyConstraints makes every constraint edit
     * through it, so it must exist before applyPadLayout runs.
     */
    private AnimatedConstraints layoutHelper;
    private TextView levelText;
    private TextView playNumText;
    private TextView symbolText;
    private ImageButton listenButton;
    private ImageButton otherButton;
    private TextView otherText;
    private TextView explainText;
    private TextView listenText;
    private TextView readText;
    private TextView shareTopText;
    private LinearLayout otherLayout;
    private View listenLayout;
    private View readLayout;
    private ImageButton readButton;
    private TextView bottomActionText;
    private ImageView vipIcon;
    private View adContainer;
    private AdvertiseVipBottomView adView;
    private TextView vipPromptText;
    private InteractImageView collectButton;
    private InteractImageView shareButton;
    private TextView titleText;
    private LinearLayout explainLayout;
    private DalteNixContainer tagContainer;
    private ImageButton explainButton;
    private TextView simpleDescText;
    private BookDetailPopView descPopView;
    private View bottomView;
    /**
     * Built inside the Runnable posted in onCreateView, once measured heights are known, and stays
     * null until that Runnable runs. Started from the pop view's label click, it hides the
     * description panel and brings the cover back.
     */
    private AnimatorSet expandAnimator;
    /**
     * Built in the same posted Runnable; started by a tap on simpleDescText to slide the
     * description panel up over the cover.
     */
    private AnimatorSet collapseAnimator;
    /**
     * Created in the constructor and passed to the link and text shares of the VIP book; a
     * successful share sends an invite request and may show the share reward dialog.
     */
    private WebUtils2.ShareCallback shareCallback;
    /**
     * When true, the read button opens the VIP guide dialog instead of launching reading.
     * onBookLoaded sets it from detail.showShareBook, and showShareReward sets it to the negation
     * of its show flag.
     */
    private boolean shareRewardPending = false;
    private long bookId;
    private int scene;
    private long date;
    private int recommendLocation;
    /**
     * Set after the first onBookLoaded; later loads keep the existing bookInfo and explainInfo
     * objects and only copy the explain lock status.
     */
    private boolean hasBookInfo;
    private String adImageUrl;
    private String shareRewardText;
    private ProductInfo bookInfo;
    private ProductInfo explainInfo;
    private String upgradeVipRoute;
    private AdDialogController dialogManager;
    private ReadingVipGuildDlg2 vipGuideDlg;
    /**
     * Copied from detail.showHelp on each load; while it is false, canRequestHelp can offer the
     * help-to-read entry.
     */
    private boolean freeBook = true;
    /**
     * Consumed by onResume, which reloads the detail and clears it; set by onActivityResult,
     * onChanged and the pass-game branch of otherButton.
     */
    private boolean refreshOnResume;
    /**
     * Last known VIP state, so onChanged can tell a move to VIP apart from repeated notifications
     * of the same state.
     */
    private boolean isUserVip;
    /**
     * Set when the achievement check reports back while the page is invalid; onStart shows the
     * dialog then and clears the flag.
     */
    private boolean achievementPending;
    private String picBookVipRoute;
    private String pkgDlgRoute;
    private String adRouter;
    private String unlockSource;
    /**
     * Set by bindTagsAndDesc when a book has no description content, so applyConstraints can hide
     * the text again after editing constraints.
     */
    private boolean descHidden = false;
    /**
     * Same as descHidden but for an empty or null tag list.
     */
    private boolean tagsHidden = false;

    public DalteNixDetailFragment() {
        super();
        // The share result is handled here instead of by the fragment's own onShareResult, so VIP
        // gift shares trigger the invite flow rather than the normal share report.
        shareCallback = new WebUtils2.ShareCallback() {
            @Override
            public void onShareResult(boolean success, ShareConfig.ShareChannel mType) {
                Logger.log("onShareReturn success " + success + " mType " + mType );
                if (success) {
                    // Only a successful share sends the invite; the server's answer (message,
                    // button text, title, show flag) goes to showShareReward.
                    VipBookInvite.sendVipBookInvite(bookId, new VipBookInvite.InviteInfoCallback() {
                        @Override
                        public void onInviteInfo(String message, String btnText, String bigTile, boolean show) {
                            showShareReward(message, btnText, bigTile, show);
                        }
                    });
                }
            }

            @Override
            public void onShareFinish(ShareConfig.ShareChannel mType) {
            }
        };
    }

    /**
     * Fills the cover, level and play count areas from one book record. The play count text is the
     * number joined with a localized suffix, e.g. 42 plus the "times" string. onEvent calls this
     * again after it changes counts or flags.
     */
    private void bindBookInfo(DalteNixInfo bookInfo) {
        bookView.setBookCover(bookInfo.getCoverTiny());
        BookView.BookHintConfig hintConfig = new BookView.BookHintConfig(bookInfo);
        hintConfig.showHint = false;
        bookView.setBookHintConfig(hintConfig);
        bookView.setShowLevelTextLevel(true);
        levelText.setText(bookInfo.getDifficultyInfo().getLevelText());
        levelText.getPaint().setFakeBoldText(true);
        playNumText.setText(bookInfo.getPlayCount() + getResources().getString(StringIds.picture_detail_times));
        descPopView.setWatchTimes(bookInfo.getPlayCount() + getResources().getString(StringIds.picture_detail_times));
        // Voice type 2 and 1 pick the two symbol strings; any other value hides the symbol view.
        // This method does not set it back to visible.
        if (bookInfo.getVoiceType() == 2) {
            symbolText.setText(StringIds.picture_detail_symbol_a);
        } else if (bookInfo.getVoiceType() == 1) {
            symbolText.setText(StringIds.picture_detail_symbol_e);
        } else {
            symbolText.setVisibility(View.GONE);
        }
        // The selected states of the listen and read buttons mirror the highlighted and rated
        // flags, which onEvent sets when listening or publishing finishes.
        listenButton.setSelected(bookInfo.isHighlightedFlag());
        readButton.setSelected(bookInfo.isRated());
    }

    /**
     * Picks one of four listen drawables: the coursewear variant when the lock-visible flag is
     * set, else the plain one, each in a pad or phone size. A null book falls through to the plain
     * icon.
     */
    private void updateListenIcon(DalteNixInfo bookInfo) {
        if (bookInfo != null && bookInfo.isLockVisibleFlag()) {
            if (isPadLayout()) {
                listenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        DrawableIds.daltenix_selector_listen_with_coursewear_pad));
            } else {
                listenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        DrawableIds.daltenix_selector_listen_with_coursewear));
            }
        } else {
            if (isPadLayout()) {
                listenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        DrawableIds.selector_listen_big_pad));
            } else {
                listenButton.setImageDrawable(ContextCompat.getDrawable(getContext(),
                        DrawableIds.selector_listen_big));
            }
        }
    }

    /**
     * Decides whether the bottom VIP banner is shown, and in which form. It is also called again
     * from onConfigurationChanged, because the screen width in dp changes with rotation.
     */
    private void updateBottomAd() {
        // While the feature checker is active the banner is left as it is.
        if (FeatureCheckerImpl.getInstance().isActive()) {
            return;
        }

        if (null != adContainer && null != adView && null != getActivity()) {
            // The banner is hidden if the channel config is disabled, there is no prompt text, or
            // the screen is 380dp wide or narrower. A 1080px screen at density 3 is 360dp, so it
            // is hidden.
            if (!ChannelConfigService.getChannelConfig().isEnabled()
                    || TextUtils.isEmpty(adImageUrl)
                    || ScreenUtils2.pxToDp(ScreenUtils2.getScreenWidth(getActivity()), getActivity()) <= 380f) {
                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                }
            } else {
                // The banner is only set up while it is GONE, so repeated calls do not rebind it
                // or report a second impression.
                if (adContainer.getVisibility() == View.GONE) {
                    // When an ad is ready, the container becomes INVISIBLE and the ad view gets
                    // its picture data and click handler. Otherwise the container shows the HTML
                    // prompt from adImageUrl with the bundled VIP icon and reports an impression.
                    if (AdvertiseManager.getInstance().isReady()) {
                        adContainer.setVisibility(View.INVISIBLE);
                        adView.setPictureData("daltenix_detail_ad");
                        addAdClick();
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                        HtmlFormatter.setHtmlText(vipPromptText, adImageUrl);
                        vipIcon.setImageBitmap(AppInstanceHolder.instance().getImageLoader()
                                .loadResourceBitmap(getActivity(), DrawableIds.icon_read_user_vip));
                        ReportManager.reportWithTag(getActivity(), "Ai_page", "绘本详情页底部banner展示");
                    }
                }
            }
        }
    }

    /**
     * Sends plain text through the kWeiXin share channel with the given callback.
     */
    private void shareToWeChat(String shareTitle, WebUtils2.ShareCallback shareCallback) {
        AppInstanceHolder.instance().getShareManager().shareText(ShareConfig.ShareChannel.kWeiXin, getActivity(),
                shareTitle, shareCallback);
    }

    /**
     * Builds a link share for the current book. It needs bookInfo and its nested book, and returns
     * silently if either is missing.
     */
    private void shareVipBook() {
        if (bookInfo == null) {
            return;
        }
        final DalteNixInfo book = bookInfo.getDalteNix();
        if (book == null) {
            return;
        }
        // The progress HUD stays up while the cover is preloaded; the callback dismisses it.
        XCProgressHUD.show(getActivity());
        AppInstanceHolder.instance().getImageLoader().preload(
                book.getCoverTiny(),
                new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String url) {

                        // The preload finishes asynchronously, so the page may already be gone; in
                        // that case nothing is shared.
                        if (isPageInvalid()) {
                            return;
                        }

                        XCProgressHUD.dismiss(getActivity());
                        // A failed cover load falls back to the bundled app logo, so the share
                        // always carries an image.
                        if (null == bitmap) {
                            bitmap = AppInstanceHolder.instance().getImageLoader().
                                    loadResourceBitmap(AppContextHolder.getContext(),
                                            DrawableIds.img_app_logo);
                        }
                        String shareTitle = AppInstanceHolder.instance().getAccount().getNickName()
                                + "送你一本星帆VIP绘本「" + book.getTitle() + "」免费阅读，快来领取吧";

                        // The link's query holds the book id and the user id through two %d
                        // placeholders; the result goes to shareCallback, which starts the invite
                        // flow.
                        AppInstanceHolder.instance().getShareManager().shareWithItem(
                                ShareConfig.ShareChannel.kWeiXin, getActivity(),
                                shareTitle,
                                "带宝贝畅读「星帆绘本」学英语，牛津阅读树、大猫分级等经典原版读物应有尽有",
                                String.format(BaseUrlService.getService().getWebUrl() + "/daltenix/picture/vip-book-share.html?bookid=%d&uid=%d",
                                        book.getBookId(), AppInstanceHolder.instance().getAccount().getUserId()),
                                bitmap, null, true, null, shareCallback);
                    }
                }
        );
    }

    /**
     * True only when the user is not VIP, the detail did not mark the book as free help (freeBook
     * false), and the book itself is VIP. It dereferences bookInfo, so it needs a completed
     * onBookLoaded.
     */
    private boolean canRequestHelp() {
        return !isVipUser() && !freeBook && bookInfo.getDalteNix().isVip();
    }

    /**
     * Syncs the collect icon with bookInfo and installs a fresh click listener. Each call replaces
     * the previous listener and callback.
     */
    private void refreshCollectState() {
        int res;
        if (bookInfo.isCollected()) {
            res = DrawableIds.icon_collected;
        } else {
            res = DrawableIds.icon_collect;
        }
        collectButton.setImageResource(res);
        collectButton.setVisibility(View.VISIBLE);
        // After a successful change, the toast is chosen from bookInfo.isCollected(), not from the
        // isCollect argument. The recursive refreshCollectState call then redraws the icon from
        // that same state.
        PlayInfoApi.CollectCallback callback = new PlayInfoApi.CollectCallback() {
            @Override
            public void onFailure(String message) {
                ToastUtil.showText(message);
            }

            @Override
            public void onSuccess(boolean isCollect) {
                if (bookInfo.isCollected()) {
                    ToastUtil.showToast(StringIds.add_to_favorites_success);
                } else {
                    ToastUtil.showToast(StringIds.remove_from_favorites_success);
                }
                refreshCollectState();
            }
        };

        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Requests the opposite of the current state, so one tap toggles collected and not
                // collected.
                boolean isCollect = !bookInfo.isCollected();
                PlayInfoApi.updatePlayInfo(ContextUtils.findActivity(v.getContext()), bookInfo, isCollect, callback);
            }
        });
    }

    /**
     * Fills the extra action slot, the tags and the short description entry from the book record.
     */
    private void bindTagsAndDesc(DalteNixInfo dalteNixInfo) {
        // The help-to-read entry takes priority over the pass-game entry. If neither applies, the
        // whole slot is hidden.
        if (canRequestHelp()) {
            otherLayout.setVisibility(View.VISIBLE);
            otherText.setText(StringIds.helpandread);
            otherButton.setImageResource(DrawableIds.icon_vip_help);
        } else if (dalteNixInfo.isHot()) {
            otherLayout.setVisibility(View.VISIBLE);
            // A pinned book shows the entry as selected; otherwise the selection follows the
            // highlighted flag.
            if (dalteNixInfo.isPinned()) {
                otherText.setText(StringIds.read_product_header_pass_game);
                otherButton.setSelected(true);
            } else {
                otherText.setText(StringIds.read_product_header_pass_game);
                if (dalteNixInfo.isHighlighted()) {
                    otherButton.setSelected(true);
                } else {
                    otherButton.setSelected(false);
                }
            }
        } else {
            otherLayout.setVisibility(View.GONE);
        }

        // A null or empty tag list hides the container but keeps its space (INVISIBLE), and
        // records that in tagsHidden.
        if (dalteNixInfo.getTags() != null && dalteNixInfo.getTags().size() > 0) {
            tagContainer.setTags(dalteNixInfo.getTags());
        } else {
            tagContainer.setVisibility(View.INVISIBLE);
            tagsHidden = true;
        }

        // The description entry is shown if there are key words or a non-empty introduction. Each
        // part is passed to the pop view only when it is non-null.
        if ((dalteNixInfo.getWords() != null && dalteNixInfo.getWords().size() > 0)
                || (dalteNixInfo.getIntroduction() != null && !"".equals(dalteNixInfo.getIntroduction()))) {
            simpleDescText.setVisibility(View.VISIBLE);
            if (dalteNixInfo.getWords() != null) {
                descPopView.setKeyWords(dalteNixInfo.getWords());
            }
            if (dalteNixInfo.getIntroduction() != null) {
                descPopView.setDescriptContent(dalteNixInfo.getIntroduction());
            }
        } else {
            simpleDescText.setVisibility(View.INVISIBLE);
            descHidden = true;
        }
    }

    /**
     * Sets fixed dp text sizes for the current orientation: portrait uses 24 for labels, 28 for
     * the title and 16 for details, landscape uses 20, 24 and 12. The tag container takes a bare
     * int without a unit.
     */
    private void updateTextSizes() {
        if (ScreenUtils2.isPortrait(getContext())) {
            explainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            listenText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            readText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            otherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            tagContainer.setTextSize(16);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0f);
            playNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
            symbolText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        } else {
            explainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            listenText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            readText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            otherText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
            tagContainer.setTextSize(12);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
            playNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            symbolText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        }
    }

    /**
     * Applies only on pad layouts. It swaps in the large pad drawables, then sizes the text and
     * repositions tags and description. On phones the layout XML is left as inflated.
     */
    private void applyPadLayout() {
        if (isPadLayout()) {
            explainButton.setImageResource(DrawableIds.selector_explain_big_pad);
            listenButton.setImageResource(DrawableIds.selector_listen_big_pad);
            readButton.setImageResource(DrawableIds.selector_read_big_pad);
            otherButton.setImageResource(DrawableIds.selector_chuanguan_big_pad);
            updateTextSizes();
            applyConstraints();
        }
    }

    /**
     * On pads it rearranges tags and description for the current orientation, then re-applies the
     * hidden state on every device.
     */
    private void applyConstraints() {
        if (isPadLayout()) {
            // Portrait stacks the two views under labelRoot, centered between the parent's edges.
            // The description sits between the tags and vgAction with a vertical bias of 0.1,
            // which keeps it near the top of that span.
            if (ScreenUtils2.isPortrait(getContext())) {
                AnimatedConstraints.ConstraintEditor editor = layoutHelper.beginEditor();
                // Old connections are cleared first, so the constraints from the previous
                // orientation do not compete with the new ones.
                editor.clearConnections(ResourceIds.tagContainer);
                editor.clearConnections(ResourceIds.tv_simpleDescript);
                editor.connectLeftToLeft(ResourceIds.tagContainer, ConstraintSet.PARENT_ID);
                editor.connectRightToRight(ResourceIds.tagContainer, ConstraintSet.PARENT_ID);
                editor.connectTopToBottom(ResourceIds.tagContainer, ResourceIds.labelRoot);
                editor.setTopMargin(ResourceIds.tagContainer, ScreenUtils2.dpToPx(14f, getContext()));
                editor.connectLeftToLeft(ResourceIds.tv_simpleDescript, ConstraintSet.PARENT_ID);
                editor.connectRightToRight(ResourceIds.tv_simpleDescript, ConstraintSet.PARENT_ID);
                editor.connectBottomToTop(ResourceIds.tv_simpleDescript, ResourceIds.vgAction);
                editor.connectTopToBottom(ResourceIds.tv_simpleDescript, ResourceIds.tagContainer);
                editor.setVerticalBias(ResourceIds.tv_simpleDescript, 0.1f);
                editor.setWidth(ResourceIds.tv_simpleDescript, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setHeight(ResourceIds.tv_simpleDescript, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setWidth(ResourceIds.tagContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setHeight(ResourceIds.tagContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.apply();
            } else {
                // Landscape puts the tags left of bookView and the description right of it, with
                // both bottoms aligned to bottomView and a 15dp top margin.
                AnimatedConstraints.ConstraintEditor editor = layoutHelper.beginEditor();
                editor.clearConnections(ResourceIds.tagContainer);
                editor.clearConnections(ResourceIds.tv_simpleDescript);
                editor.connectLeftToLeft(ResourceIds.tagContainer, ConstraintSet.PARENT_ID);
                editor.connectRightToLeft(ResourceIds.tagContainer, ResourceIds.bookView);
                editor.connectBottomToBottom(ResourceIds.tagContainer, ResourceIds.bottomView);
                editor.connectRightToRight(ResourceIds.tv_simpleDescript, ConstraintSet.PARENT_ID);
                editor.connectLeftToRight(ResourceIds.tv_simpleDescript, ResourceIds.bookView);
                editor.connectBottomToBottom(ResourceIds.tv_simpleDescript, ResourceIds.bottomView);
                editor.setWidth(ResourceIds.tv_simpleDescript, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setHeight(ResourceIds.tv_simpleDescript, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setWidth(ResourceIds.tagContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setHeight(ResourceIds.tagContainer, ViewGroup.LayoutParams.WRAP_CONTENT);
                editor.setTopMargin(ResourceIds.tagContainer, ScreenUtils2.dpToPx(15f, getContext()));
                editor.setTopMargin(ResourceIds.tv_simpleDescript, ScreenUtils2.dpToPx(15f, getContext()));
                editor.apply();
            }
            updateTextSizes();
        }

        // Keeps sections that bindTagsAndDesc found empty hidden after the layout has been
        // reworked, e.g. after a rotation.
        if (tagsHidden) {
            tagContainer.setVisibility(View.INVISIBLE);
        }
        if (descHidden) {
            simpleDescText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checked by the async callbacks and event handlers before they touch views. It is true when
     * the activity is finished, the fragment is detached, or there is no context.
     */
    private boolean isPageInvalid() {
        return BaseActivity.isActivityFinished(getActivity()) || isDetached() || getContext() == null;
    }

    /**
     * Asks the achievement service for a check, if it is registered under that path. prepare()
     * shows the experience dialog right away when the page is valid; otherwise it defers to
     * onStart through achievementPending. canHandle accepts every feature.
     */
    private void checkAchievement() {
        final ExchangeService exchangeService = (ExchangeService) ServiceManager
                .getValue("/profile/achievement/check");
        if (exchangeService != null) {
            exchangeService.check(0, 0,
                    new FeatureService() {
                        @Override
                        public void prepare() {
                            if (!isPageInvalid()) {
                                exchangeService.showExpDialog(getActivity());
                            } else {
                                achievementPending = true;
                            }
                        }

                        @Override
                        public boolean canHandle(String feature) {
                            return true;
                        }
                    });
        }
    }

    /**
     * The explain button's selected state mirrors the lock state. It needs explainInfo and its
     * nested book to be non-null.
     */
    private void updateExplainState() {
        if (explainInfo.getDalteNix().isLocked()) {
            explainButton.setSelected(true);
        } else {
            explainButton.setSelected(false);
        }
    }

    /**
     * Empty until the showVipGuide request returns text under "ent". When non-empty, share actions
     * send this text directly; otherwise they fall back to the link share in shareVipBook.
     */
    private String shareFriendText = "";

    /**
     * Returns false when no reward is pending, so the read button goes on to launch reading.
     * Otherwise it starts the share-text request and returns true at once, which consumes the
     * click. The dialog only appears when the response succeeds; a failed or missing response just
     * dismisses the HUD.
     */
    private boolean showVipGuide() {
        if (!shareRewardPending) {
            return false;
        }
        XCProgressHUD.show(getActivity());
        ShareTextRequest.requestShareText(
                11,
                bookInfo.getBookId(),
                0, 0, new HttpTask.OnTaskFinishListener() {
                    @Override
                    public void onTaskFinish(HttpTask task) {
                        if (BaseActivity.isActivityFinished(getActivity())) {
                            return;
                        }

                        XCProgressHUD.dismiss(getActivity());

                        if (null == task.response || !task.response.success) {
                            return;
                        }

                        // A missing "ent" object or "text" field leaves the text empty, which
                        // makes the left button use shareVipBook.
                        JSONObject jsonObject = task.response.data.optJSONObject("ent");
                        String text = "";
                        if (null != jsonObject) {
                            text = jsonObject.optString("text");
                        }
                        shareFriendText = text;
                        // show share reward
                        DialogInfo dialogInfo = new DialogInfo();
                        dialogInfo.title = getResources().getString(StringIds.share_friend);
                        dialogInfo.message = "#46D6FF";
                        dialogInfo.confirmText = "#E4F9FF";
                        dialogInfo.cancelText = getResources().getString(StringIds.vip_upgrade);
                        dialogInfo.imageUrl = "#FFFFFF";
                        dialogInfo.hint = "#32D2FF";
                        dialogInfo.cancelable = true;
                        dialogInfo.type = DrawableIds.picture_book_vip_tip;
                        ReportManager.reportWithTag(getActivity(), "Share_Event", "VIP录绘本提示解锁弹窗");
                        ReportManager.reportWithTag(getActivity(), "绘本页", "录绘本转VIP弹窗次数");
                        // The dialog goes through DialogQueueManager rather than being shown
                        // directly.
                        DialogQueueManager.getInstance().showDialog(new ByReadingVipGuideDlg(), getActivity(),
                                dialogInfo, new StandDialogListenerAdapter() {
                                    @Override
                                    public void onRightClick(BaseStandardDlg dlg) {
                                        super.onRightClick(dlg);
                                        ReportManager.reportWithTag(getActivity(), "Picbook_Page", "点击读VIP弹框的升级VIP");
                                        if (bookInfo.getDalteNix() != null && bookInfo.getDalteNix().isVip()) {
                                            ReportManager.reportWithTag(getActivity(), "VIP_Pic", "弹窗升级vip");
                                        }
                                        if (!TextUtils.isEmpty(upgradeVipRoute)) {
                                            Router.getInstance().open(getActivity(), upgradeVipRoute);
                                        } else {
                                            Router.getInstance().open(getActivity(),
                                                    OnlineConfigManager.getInstance().getStringOrDefault("free_vip_activity",
                                                    "/web?url=https%3A%2F%2Ftest.example%2Fklian%2Fweb%2Fdist%2Fm%2Freading%2Fzhongshen.html"));
                                        }
                                    }

                                    @Override
                                    public void onLeftClick(BaseStandardDlg dlg) {
                                        super.onLeftClick(dlg);
                                        if (TextUtils.isEmpty(shareFriendText)) {
                                            shareVipBook();
                                            ReportManager.reportWithTag(getActivity(), "Picbook_Page", "点击读VIP弹框的分享好友");
                                            if (bookInfo.getDalteNix() != null && bookInfo.getDalteNix().isVip()) {
                                                ReportManager.reportWithTag(getActivity(), "VIP_Pic", "弹窗赠送好友");
                                            }
                                        } else {
                                            shareToWeChat(shareFriendText, shareCallback);
                                        }
                                        ReportManager.reportWithTag(getActivity(), "Share_Event", "VIP录绘本赠送好友免费读按钮");
                                    }

                                    @Override
                                    public void onDetached() {
                                        super.onDetached();
                                        if (dialogManager != null) {
                                            if (!dialogManager.shouldShow(AdDialogController.AdDialogType.READ_NO_VIP)) {
                                                return;
                                            }

                                            if (!dialogManager.isShown()) {
                                                dialogManager.show(AdDialogController.AdDialogType.READ_NO_VIP);
                                            }
                                        }
                                    }
                                });
                    }
                });

        return true;
    }

    /**
     * Creates the dialog once with the first context passed and reuses it for every later reward.
     */
    private ReadingVipGuildDlg2 getVipGuideDlg(@NonNull Context context) {
        if (vipGuideDlg == null) {
            vipGuideDlg = new ReadingVipGuildDlg2(context);
        }
        return vipGuideDlg;
    }

    /**
     * Handles the server's answer to a VIP gift share. It records whether a reward is still
     * pending and shows the reward dialog only when all three texts are present.
     */
    private void showShareReward(String message, String btnText, String bigTitle, boolean show) {
        if (isPageInvalid()) {
            return;
        }
        // A show flag of false leaves shareRewardPending true, so the next read tap goes to
        // showVipGuide.
        shareRewardPending = !show;
        // With any text missing there is no dialog; a non-empty bigTitle is still shown as a short
        // toast.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(btnText) || TextUtils.isEmpty(bigTitle)) {
            if (!TextUtils.isEmpty(bigTitle)) {
                ToastHelper.make(getActivity(), bigTitle, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final ReadingVipGuildDlg2 guildDlg = getVipGuideDlg(getContext());
        guildDlg.setBigTitle(message);
        guildDlg.setSubTitle(bigTitle);
        guildDlg.setBtnText(btnText);
        // The button listener is replaced on each call because the dialog instance is reused. The
        // tap shares again, preferring the fetched text, then closes the dialog.
        guildDlg.setOnBtnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (!TextUtils.isEmpty(shareFriendText)) {
                    shareToWeChat(shareFriendText, shareCallback);
                } else {
                    shareVipBook();
                }
                guildDlg.dismiss();
            }
        });
        guildDlg.show(getActivity());
    }

    /**
     * A user counts as VIP only when the profile service is registered and reports open.
     */
    private boolean isVipUser() {
        UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (service != null && service.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment DalteNixDetailFragment.
     */
    public static DalteNixDetailFragment newInstance(long bookId) {
        // The "bookid" key is the one onCreate reads back into bookId.
        DalteNixDetailFragment fragment = new DalteNixDetailFragment();
        Bundle contents = new Bundle();
        contents.putLong("bookid", bookId);
        fragment.setArguments(contents);
        return fragment;
    }

    /**
     * Wires the cover, listen and read buttons. All three do nothing until bookInfo and its nested
     * book are loaded.
     */
    private void bindBookClicks() {
        bookView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (null == bookInfo || null == bookInfo.getDalteNix()) {
                    return;
                }
                ReportManager.reportWithTag(getActivity(), "Picbook_Page", "点击绘本封面");
                if (bookInfo.getDalteNix().isVip()) {
                    ReportManager.reportWithTag(getActivity(), "VIP_Pic", "点击绘本封面");
                }
                // The cover and listen taps both open adRouter with the same page parameters. When
                // adRouter is empty they only report. onEventMainThread can replace the route.
                RouteParams params = new RouteParams();
                params.put("recommendlocation", recommendLocation);
                params.put("upgradeVipRoute", upgradeVipRoute);
                params.put("sharerewardtext", shareRewardText);
                params.put("date", date);
                params.put("scene", scene);
                params.put("pkg_dlg_route", pkgDlgRoute);
                if (!TextUtils.isEmpty(adRouter)) {
                    Router.getInstance().openWithParams(getActivity(), adRouter, params);
                }
            }
        });

        listenButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (null == bookInfo || null == bookInfo.getDalteNix()) {
                    return;
                }
                ReportManager.reportWithTag(getActivity(), "Picbook_Page", "点击听绘本");
                if (bookInfo.getDalteNix().isVip()) {
                    ReportManager.reportWithTag(getActivity(), "VIP_Pic", "点击听绘本");
                }
                // The extra report is sent only for books whose lock-visible flag is off.
                if (bookInfo.getDalteNix() == null || !bookInfo.getDalteNix().isLockVisibleFlag()) {
                    ReportManager.reportWithTag(getActivity(), "Picbook_Page", "点击点读听绘本按钮");
                }

                RouteParams params = new RouteParams();
                params.put("recommendlocation", recommendLocation);
                params.put("upgradeVipRoute", upgradeVipRoute);
                params.put("date", date);
                params.put("scene", scene);
                params.put("pkg_dlg_route", pkgDlgRoute);
                params.put("sharerewardtext", shareRewardText);
                if (!TextUtils.isEmpty(adRouter)) {
                    Router.getInstance().openWithParams(getActivity(), adRouter, params);
                }
            }
        });

        readButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if (null == bookInfo || null == bookInfo.getDalteNix()) {
                    return;
                }
                if (bookInfo.getDalteNix().isVip()) {
                    ReportManager.reportWithTag(getActivity(), "VIP_Pic", "点击录绘本");
                }
                ReportManager.reportWithTag(getActivity(), "Picbook_Page", "录绘本点击");

                // If showVipGuide takes the tap, reading is not launched; the guide dialog decides
                // what happens next.
                if (showVipGuide()) {
                    return;
                }
                DalteNixReadingActivity.launchWithRoute(getActivity(), bookInfo.getBookId(), scene, date, recommendLocation,
                        upgradeVipRoute, pkgDlgRoute);
            }
        });
    }

    /**
     * Wires the explain, extra-action and share buttons.
     */
    private void bindActionClicks() {
        explainButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The explain tap needs explainInfo, its nested book and a lock status, and is
                // ignored otherwise.
                if (null == explainInfo) {
                    return;
                }

                if (null == explainInfo.getDalteNix()) {
                    return;
                }

                if (null == explainInfo.getDalteNix().getLockStatus()) {
                    return;
                }

                ReportManager.reportWithTag(getActivity(), "Learn_Pic", "讲解按钮-点击");
                // A locked explain opens the unlock alert with the cover, play count and
                // unlockSource from the detail. When the alert is dismissed, the TEACHER_EXPLAIN
                // ad dialog may follow if the controller allows it and none is showing.
                if (explainInfo.getDalteNix().isLocked()) {
                    ReportManager.reportWithTag(getActivity(), "Picbook_Page", "解锁讲解版弹出");

                    DalteNixUnLockAlert.show(getActivity(),
                            explainInfo.getDalteNix().getCoverTiny(),
                            explainInfo.getPlayCount(),
                            unlockSource,
                            null, new DalteNixUnLockAlert.DismissListener() {
                                @Override
                                public void onDismiss() {
                                    if (dialogManager != null) {
                                        if (!dialogManager.shouldShow(AdDialogController.AdDialogType.TEACHER_EXPLAIN)) {
                                            return;
                                        }

                                        if (!dialogManager.isShown()) {
                                            dialogManager.show(AdDialogController.AdDialogType.TEACHER_EXPLAIN);
                                        }
                                    }
                                }
                            });
                } else {
                    DalteNixListenerActivity.startProductExplain(getActivity(), explainInfo.getProductId(),
                            2);
                }
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // In the help case the cover is preloaded and a help link with book id and user id
                // is shared to the kWeiXinCircle channel. A success only shows a tip; nothing is
                // reloaded.
                if (canRequestHelp()) {
                    ReportManager.reportWithTag(getActivity(), "Friends_Help_Read_VIP",
                            "绘本详情页点击好友助力免费读");
                    AppInstanceHolder.instance().getImageLoader().preload(
                            bookInfo.getDalteNix().getCoverTiny(), new ImageService.LoadCallback() {
                                @Override
                                public void onComplete(boolean result, Bitmap bitmap, String path) {
                                    if (isPageInvalid()) {
                                        return;
                                    }
                                    // A failed cover load passes a null bitmap instead of a
                                    // fallback image.
                                    if (!result) {
                                        bitmap = null;
                                    }

                                    AppInstanceHolder.instance().getShareManager().shareWithItem(
                                            ShareConfig.ShareChannel.kWeiXinCircle, getActivity(),
                                            "宝贝想读这本VIP绘本，请为Ta助力！",
                                            "点一下，帮宝贝免费读VIP绘本，牛津阅读树、大猫分级等经典原版读物应有尽有",
                                            String.format(BaseUrlService.getService().getWebUrl()
                                                            + "/daltenix/picture/share/help.html?bookid=%d&uid=%d",
                                                    bookInfo.getBookId(),
                                                    AppInstanceHolder.instance().getAccount().getUserId()),
                                            bitmap, null, true, null, new WebUtils2.ShareCallback() {
                                                @Override
                                                public void onShareResult(boolean success, ShareConfig.ShareChannel mType) {
                                                    if (success) {
                                                        ToastUtil.showTip(StringIds.helpsucceed);
                                                    }
                                                }

                                                @Override
                                                public void onShareFinish(ShareConfig.ShareChannel mType) {

                                                }
                                            });
                                }
                            });
                    // The help share needs no reload, but the pass-game route below sets
                    // refreshOnResume so the detail reloads when the user returns.
                    refreshOnResume = false;
                } else {
                    ReportManager.reportWithTag(getActivity(), "Picbook_Page", "闯关赛点击");
                    refreshOnResume = true;
                    Router.getInstance().open(getActivity(), bookInfo.getDalteNix().getPrompt());
                }
            }
        });

        // Shares the book through ShareHelper. The tap is reported before the null checks, so it
        // is counted even when no book is loaded.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(getActivity(), "Share_Event", "绘本详情页作品右侧分享按钮");
                if (null == bookInfo || null == bookInfo.getDalteNix()) {
                    return;
                }
                ShareHelper shareHelper = new ShareHelper(getActivity());
                String durationStr = getString(StringIds.share_circle_tip);
                String title = getString(StringIds.share_title_picture_book_detail, bookInfo.getDalteNix().getTitle());
                String content = getString(StringIds.share_content_picture_book);
                // Both callbacks delegate to the fragment's own onShareFinish and onShareResult,
                // so the common reporting and the share report to the API run. onShareFinish also
                // reports the channel chosen.
                DalteNixShare.shareReadingProduct(shareHelper, durationStr, bookInfo.getDalteNix(), title, content, new WebUtils2.ShareCallback() {
                    @Override
                    public void onShareFinish(ShareConfig.ShareChannel mType) {
                        DalteNixDetailFragment.this.onShareFinish(mType);
                        if (mType == ShareConfig.ShareChannel.kWeiXin) {
                            ReportManager.reportWithTag(getActivity(), "Share_Event", "绘本详情页分享弹框点击好友分享");
                        } else if (mType == ShareConfig.ShareChannel.kWeiXinCircle) {
                            ReportManager.reportWithTag(getActivity(), "Share_Event", "绘本详情页分享弹框点击朋友圈分享");
                        }
                    }

                    @Override
                    public void onShareResult(boolean success, ShareConfig.ShareChannel mType) {
                        DalteNixDetailFragment.this.onShareResult(success, mType);
                    }
                });
            }
        });
    }

    /**
     * Opens the ad view's router. If Router cannot handle it, a capability request is sent with
     * request code 4002. onActivityResult checks that same code and schedules a reload when the
     * result is OK.
     */
    private void addAdClick() {
        adView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(getActivity(), "Ai_page", "绘本详情页底部banner点击");
                ReportManager.reportWithTag(getActivity(), "Piclist_Page",  "vip绘本升级vip按钮点击");
                String router = adView.getAdRouter();
                boolean bRouter = Router.getInstance().open(getActivity(), router);
                if (!bRouter) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channel", 27);
                        jsonObject.put("request_code", 4002);
                        CapabilityService.getCapability().onOpen(getActivity(), jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * A product id of 0 hides the explain entry. Any other id shows it, reports an impression and
     * syncs its locked state.
     */
    private void updateLearnEntry(ProductInfo productInfo) {
        if (productInfo.getProductId() == 0) {
            explainLayout.setVisibility(View.GONE);
        } else {
            ReportManager.reportWithTag(getActivity(), "Learn_Pic", "讲解按钮-进入页面");
            explainLayout.setVisibility(View.VISIBLE);
            updateExplainState();
        }
    }

    /**
     * Rebinds the book area from the current bookInfo, e.g. after onEvent increments the play
     * count.
     */
    private void refreshBookInfo() {
        bindBookInfo(bookInfo.getDalteNix());
    }

    /**
     * Chainable setter. The value is saved in onSaveInstanceState and restored in onCreate when
     * there is saved state, so it survives recreation.
     */
    public DalteNixDetailFragment setRecommendLocation(int recommendLocation) {
        this.recommendLocation = recommendLocation;
        return this;
    }

    /**
     * Updates the page from EventBus messages posted by the learn and share flows. It returns
     * early once the page is invalid. The later branches dereference bookInfo and explainInfo, so
     * they assume onBookLoaded has run.
     */
    @Override
    public void onEvent(EventMessage event) {
        if (isPageInvalid()) {
            return;
        }

        if (event.getEventType() == DalteNixLearnPresenter.ProductEventType.ProductPlay) {
            DalteNixLearnPresenter.ProductRef productRef = (DalteNixLearnPresenter.ProductRef) event.getData();
            // A play of this book increments the local count without a reload, e.g. 41 becomes 42,
            // and refreshBookInfo redraws the count text.
            if (productRef.ownerId == bookId) {
                int playCount = bookInfo.getDalteNix().getPlayCount() + 1;
                bookInfo.getDalteNix().setPlayCount(playCount);
                refreshBookInfo();
            }
        } else if (event.getEventType() == DalteNixApi.ShareScene.BookShare) {
            // A finished book share triggers the achievement check, which may be deferred to
            // onStart.
            checkAchievement();
        } else if (event.getEventType() == DalteNixLearnPresenter.ProductEventType.ProductListenFinish) {
            DalteNixLearnPresenter.ProductRef productRef = (DalteNixLearnPresenter.ProductRef) event.getData();
            // Finishing listening to this book marks it highlighted and selects the listen button.
            if (productRef.ownerId == bookInfo.getDalteNix().getBookId()) {
                bookInfo.getDalteNix().setHighlighted(true);
                bookInfo.getDalteNix().showReadBubble();
                bindBookInfo(bookInfo.getDalteNix());
                listenButton.setSelected(true);
            }

            // When the finished product is the explain product, its ignored flag is set and the
            // explain button state is refreshed.
            if (productRef.productId == explainInfo.getProductId()) {
                explainInfo.getDalteNix().setIgnored(true);
                explainInfo.getDalteNix().showReadBubble();
                bindBookInfo(explainInfo.getDalteNix());
                updateExplainState();
            }
        } else if (event.getEventType() == DalteNixLearnPresenter.ProductEventType.ProductPublishFinish) {
            DalteNixLearnPresenter.ProductRef productRef = (DalteNixLearnPresenter.ProductRef) event.getData();
            // A finished recording of this book marks it rated and selects the read button.
            if (productRef.ownerId == bookInfo.getDalteNix().getBookId()) {
                bookInfo.getDalteNix().setRated(true);
                bookInfo.getDalteNix().showRecordBubble();
                bindBookInfo(bookInfo.getDalteNix());
                readButton.setSelected(true);
            }
        }
    }

    /**
     * Chainable setter, saved and restored like recommendLocation.
     */
    public DalteNixDetailFragment setScene(int scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Shared finish handler; only reports the share tap and the channel picked.
     */
    @Override
    public void onShareFinish(ShareConfig.ShareChannel mType) {
        ReportManager.reportWithTag(getActivity(), "Share_Event", "绘本详情页点击分享");
        ReportManager.reportClickShareChannel(mType, "Picbook_Page");
    }

    /**
     * Shows the activity's title as a toast and makes both learn actions visible. It does nothing
     * once the page is gone.
     */
    @Override
    public void onTitleUpdated(String title) {
        if (isPageInvalid()) {
            return;
        }
        ToastUtil.showText(title);
        listenLayout.setVisibility(View.VISIBLE);
        readLayout.setVisibility(View.VISIBLE);
    }

    public boolean isPadLayout() {
        return ScreenUtils2.isPad(getContext());
    }

    /**
     * Reports a successful normal share. It hides the share-reward banner and sends the book and
     * the channel's share id to the API; failures and invalid pages are ignored.
     */
    @Override
    public void onShareResult(boolean success, ShareConfig.ShareChannel mType) {
        if (!success) {
            return;
        }

        if (isPageInvalid()) {
            return;
        }

        if (shareTopText != null) {
            shareTopText.setVisibility(View.INVISIBLE);
        }
        DalteNixApi api = new DalteNixApi();
        api.reportShare(bookInfo.getDalteNix(), ShareChannel.toShareId(mType));
        ReportManager.reportWithTag(getActivity(), "Share_Event", "绘本详情页分享成功");
        ReportManager.reportShareSuccess(mType, "Picbook_Page");
    }

    /**
     * Main binding step, called by the activity for each detail load, including reloads started
     * from onResume.
     */
    @Override
    public void onBookLoaded(DalteNixApi.Detail detail) {
        if (isPageInvalid()) {
            return;
        }

        ProductInfo productInfo = detail.product;
        ProductInfo explain = detail.explain;
        // The locals shadow the shareRewardPending and freeBook fields and are copied into them
        // below. payVipTips becomes the banner prompt text (adImageUrl), payVipIcon is the banner
        // icon URL, and payVipRoute is the banner click route.
        String payVipIcon = detail.payVipTips;
        boolean shareRewardPending = detail.showShareBook;
        String payVipText = detail.payVipText;
        String payVipRoute = detail.payVipRoute;
        String vipIcon = detail.payVipIcon;
        boolean freeBook = detail.showHelp;
        shareRewardText = detail.shareRewardText;
        unlockSource = detail.explainUnlockRoute;
        // The share-reward banner shows only when there is text and the feature checker reports no
        // support. Otherwise it keeps its space but stays invisible.
        if (shareTopText != null && !TextUtils.isEmpty(shareRewardText)
                && !FeatureCheckerImpl.getInstance().isSupported()) {
            shareTopText.setVisibility(View.VISIBLE);
            shareTopText.setText(shareRewardText);
        } else {
            shareTopText.setVisibility(View.INVISIBLE);
        }

        titleText.setText(productInfo.getDalteNix().getTitle());
        descPopView.setTitle(productInfo.getDalteNix().getTitle());

        this.freeBook = freeBook;

        // The first load takes the product and explain objects, binds them and sets up collecting.
        // Later loads keep those objects, so the counts and flags changed by onEvent stay, and
        // only the explain lock status is copied over.
        if (!hasBookInfo) {
            this.bookInfo = productInfo;
            refreshBookInfo();
            this.explainInfo = explain;
            updateLearnEntry(explain);

            listenLayout.setVisibility(View.VISIBLE);
            readLayout.setVisibility(View.VISIBLE);

            refreshCollectState();
            hasBookInfo = true;
        } else {
            // The lock status is copied only when both the old and the new explain data carry
            // nested book info and the new status is non-null.
            if (explainInfo != null && explainInfo.getDalteNix() != null) {
                if (explain != null && explain.getDalteNix() != null) {
                    if (explain.getDalteNix().getLockStatus() != null) {
                        explainInfo.getDalteNix().setLockStatus(explain.getDalteNix().getLockStatus());
                        updateExplainState();
                    }
                }
            }
        }

        this.shareRewardPending = shareRewardPending;

        this.upgradeVipRoute = detail.upgradeVipRoute;
        this.picBookVipRoute = detail.pkgWindow1;
        // A new ad dialog controller is made on each load with the route from pkgWindow1,
        // replacing the one used by the dialog callbacks.
        dialogManager = new AdDialogController(getActivity(), picBookVipRoute);

        this.pkgDlgRoute = detail.pkgWindow2;

        this.adRouter = detail.readRoute;

        // The tags, description and banner are re-evaluated on every load, so route or VIP changes
        // from a reload show up.
        bindTagsAndDesc(productInfo.getDalteNix());
        adImageUrl = payVipIcon;
        updateBottomAd();
        if (!TextUtils.isEmpty(payVipText)) {
            bottomActionText.setText(payVipText);
        }

        // This listener matters only in the prompt form of the banner, i.e. when no ad is ready.
        // It opens payVipRoute and falls back to the capability request with code 4002, like
        // addAdClick.
        if (!AdvertiseManager.getInstance().isReady()) {
            adContainer.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    ReportManager.reportWithTag(getActivity(), "Ai_page", "绘本详情页底部banner点击");
                    ReportManager.reportWithTag(getActivity(), "Piclist_Page",  "vip绘本升级vip按钮点击");
                    boolean bRouter = Router.getInstance().open(getActivity(), payVipRoute);
                    if (!bRouter) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("channel", 27);
                            jsonObject.put("request_code", 4002);
                            CapabilityService.getCapability().onOpen(getActivity(), jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Loads the icon URL into the banner image. On failure the bundled VIP icon is used,
        // provided the page is still valid.
        AppInstanceHolder.instance().getImageLoader().displayScaledWithCallback(vipIcon, this.vipIcon,
                new ImageService.LoadCallback() {
                    @Override
                    public void onComplete(boolean success, Bitmap bitmap, String url) {
                        if (!success) {
                            if (isPageInvalid()) {
                                return;
                            }
                            DalteNixDetailFragment.this.vipIcon.setImageBitmap(
                                    AppInstanceHolder.instance().getImageLoader()
                                            .loadResourceBitmap(getActivity(), DrawableIds.icon_read_user_vip));
                        }
                    }
                });
        // The listen icon is chosen last, from the current bookInfo, which stays the first-loaded
        // object on later loads.
        if (bookInfo != null) {
            updateListenIcon(bookInfo.getDalteNix());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only code 4002 with RESULT_OK, the result of the capability fallback, schedules a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (4002 == requestCode && resultCode == Activity.RESULT_OK) {
            refreshOnResume = true;
        }
    }

    /**
     * Profile observer callback. Only a move into VIP, while the stored state was non-VIP,
     * schedules a reload and records the new state; later notifications while VIP do nothing.
     */
    @Override
    public void onChanged(Object o) {
        UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if ((service != null && service.isOpen()) && !isUserVip) {
            refreshOnResume = true;
            isUserVip = true;
        }
    }

    /**
     * Re-runs the banner width check (e.g. a 360dp portrait width may exceed 380dp in landscape)
     * and reapplies the orientation constraints. The vipPromptText check skips the banner before
     * the view exists.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != vipPromptText) {
            updateBottomAd();
        }
        int orientation = newConfig.orientation;
        applyConstraints();
    }

    /**
     * Registers for EventBus (undone in onDestroy), reads the book id and restores the page
     * parameters saved by onSaveInstanceState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            bookId = getArguments().getLong("bookid");
        }

        if (null != savedInstanceState) {
            scene = savedInstanceState.getInt("scene");
            date = savedInstanceState.getLong("date");
            recommendLocation = savedInstanceState.getInt("recommendlocation");
        }

        UserProfileService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (service != null) {
            // The fragment is both the lifecycle owner and the observer, and the current VIP state
            // is taken as the baseline for onChanged.
            service.observe(this, this);
            isUserVip = service.isOpen();
        }
        ReportManager.reportWithTag(getActivity(), "绘本页", "页面访问");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and looks up every view the fragment binds later.
        View view = inflater.inflate(LayoutRes2.fragment_read_book_detail, container, false);
        rootLayout = view.findViewById(ResourceIds.root);
        bookView = view.findViewById(ResourceIds.bookView);
        levelText = view.findViewById(ResourceIds.tv_level);
        playNumText = view.findViewById(ResourceIds.tv_playnum);
        symbolText = view.findViewById(ResourceIds.tv_symbol);
        listenButton = view.findViewById(ResourceIds.ibListenProduct);
        otherButton = view.findViewById(ResourceIds.ibOther);
        otherText = view.findViewById(ResourceIds.txOther);
        explainText = view.findViewById(ResourceIds.txExplain);
        listenText = view.findViewById(ResourceIds.txListenProduct);
        readText = view.findViewById(ResourceIds.txReadProduct);
        shareTopText = view.findViewById(ResourceIds.book_detail_share_top);
        otherLayout = view.findViewById(ResourceIds.vgLinearOther);
        listenLayout = view.findViewById(ResourceIds.vgListenProduct);
        readLayout = view.findViewById(ResourceIds.vgReadProduct);
        readButton = view.findViewById(ResourceIds.ibReadProduct);
        adView = view.findViewById(ResourceIds.advertiseBottomView);
        adContainer = view.findViewById(ResourceIds.vgVipAction);
        bottomActionText = view.findViewById(ResourceIds.tvBottomAction);
        vipPromptText = view.findViewById(ResourceIds.tvVipPrompt);
        vipIcon = view.findViewById(ResourceIds.imvBottomVip);
        collectButton = view.findViewById(ResourceIds.iv_collect);
        shareButton = view.findViewById(ResourceIds.iv_share);
        // When the feature checker reports support, the share button is removed from the layout.
        if (FeatureCheckerImpl.getInstance().isSupported()) {
            shareButton.setVisibility(View.GONE);
        }
        titleText = view.findViewById(ResourceIds.tv_title);
        explainLayout = view.findViewById(ResourceIds.vgexplain);
        tagContainer = view.findViewById(ResourceIds.tagContainer);
        explainButton = view.findViewById(ResourceIds.ibexplain);
        simpleDescText = view.findViewById(ResourceIds.tv_simpleDescript);
        descPopView = view.findViewById(ResourceIds.popView);
        bottomView = view.findViewById(ResourceIds.bottomView);
        // The helper must exist before applyPadLayout, which edits constraints through it.
        layoutHelper = new AnimatedConstraints(rootLayout);
        applyPadLayout();


        // Tapping the pop view's label runs expandAnimator, which hides the description panel and
        // brings back the cover.
        descPopView.setOnSimpleDescripLabelClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(getContext(), "Picbook_Page", "绘本详情页_点击关闭简介");
                expandAnimator.start();
            }
        });

        // Posted so it runs after layout, when getMeasuredHeight returns real sizes. E.g. a 600px
        // panel over a 120px bottom view slides by 480px.
        descPopView.post(new Runnable() {
            @Override
            public void run() {
                // expandAnimator slides the panel down by that offset and fades it to half alpha,
                // while the cover drops in from half its height above and fades in. No duration is
                // set, so each animator keeps its default.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(descPopView, "translationY", 0,
                        descPopView.getMeasuredHeight() - bottomView.getMeasuredHeight());
                anim1.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // At the end the panel is hidden and the level text is shown again.
                        descPopView.setVisibility(View.INVISIBLE);
                        levelText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bookView.setVisibility(View.VISIBLE);
                        levelText.setVisibility(View.VISIBLE);
                        descPopView.fadeOut();
                    }
                });
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(descPopView, "alpha", 1.0f, 0.5f);
                // The offset uses integer division before becoming a float, e.g. a 301px book
                // starts 150px above its place.
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(bookView, "translationY",
                        -bookView.getMeasuredHeight() / 2, 0);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(bookView, "alpha",
                        0f, 1f);
                expandAnimator = new AnimatorSet();
                expandAnimator.play(anim1).with(anim2).with(anim3).with(anim4);

                // collapseAnimator brings the panel back up from the offset with an overshoot,
                // over 500ms.
                ObjectAnimator anim11 = ObjectAnimator.ofFloat(descPopView, "translationY",
                        descPopView.getMeasuredHeight() - bottomView.getMeasuredHeight(), 0);
                anim11.setInterpolator(new OvershootInterpolator());
                anim11.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        bookView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        descPopView.setVisibility(View.VISIBLE);
                        levelText.setVisibility(View.INVISIBLE);
                    }
                });
                // An alpha animation from 1 to 1 restores full opacity after expandAnimator left
                // the panel at 0.5.
                ObjectAnimator anim22 = ObjectAnimator.ofFloat(descPopView, "alpha", 1f, 1f);
                ObjectAnimator anim33 = ObjectAnimator.ofFloat(bookView, "translationY",
                         0, -bookView.getMeasuredHeight() / 2);
                ObjectAnimator anim44 = ObjectAnimator.ofFloat(bookView, "alpha",
                        1f, 0f);
                // The panel's content is hidden while the cover fades out and fades in when the
                // cover is gone, so the two don't overlap.
                anim44.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bookView.setVisibility(View.INVISIBLE);
                        descPopView.fadeIn();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        descPopView.hideContent();
                    }
                });
                collapseAnimator = new AnimatorSet();
                collapseAnimator.setDuration(500);
                collapseAnimator.play(anim11).with(anim44).with(anim33).with(anim22);
            }
        });

        // Tapping the short description runs collapseAnimator; a tap before the posted Runnable
        // has run finds it still null.
        simpleDescText.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReportManager.reportWithTag(getContext(), "Picbook_Page", "绘本详情页_点击打开简介");
                collapseAnimator.start();
            }
        });

        collectButton.setInteractType(2);
        shareButton.setInteractType(2);

        // Button listeners are attached here, but the handlers read bookInfo and explainInfo when
        // tapped, so they wait for onBookLoaded.
        bindBookClicks();
        bindActionClicks();
        return view;
    }

    /**
     * Undoes both registrations from onCreate, the EventBus subscription and the profile observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ObservableService service = (UserProfileService) ServiceManager.getValue("/profile/user");
        if (null != service) {
            service.removeObserver(this);
        }
    }

    /**
     * EventBus calls this on the main thread, so views can be changed directly.
     */
    public void onEventMainThread(final EventMessage event) {
        if (event.getEventType() == DialogEvent.KEventDismissShareTips) {
            if (shareTopText != null) {
                shareTopText.setVisibility(View.INVISIBLE);
            }
        } else if (event.getEventType() == DialogEvent.KEventUpdateRouter) {
            // Only String data replaces the route that the cover and listen taps open.
            if (event.getData() != null && event.getData() instanceof String) {
                this.adRouter = (String) event.getData();
            }
        } else if (event.getEventType() == DialogEvent.KEventShowPkgDlg) {
            // The LISTEN_NO_VIP dialog is shown only if a controller exists, it allows this type,
            // and no dialog of its own is showing.
            if (dialogManager != null) {
                if (!dialogManager.shouldShow(AdDialogController.AdDialogType.LISTEN_NO_VIP)) {
                    return;
                }

                if (!dialogManager.isShown()) {
                    dialogManager.show(AdDialogController.AdDialogType.LISTEN_NO_VIP);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reaches here after onActivityResult, onChanged or the pass-game tap has set the flag.
        if (refreshOnResume) {
            // The cast requires the result of getActivity() to be a DalteNixDetailActivity, which takes
            // the reload callback. The flag is cleared right after, so each trigger causes one
            // reload.
            DalteNixApi.loadDetail(bookId, (DalteNixDetailActivity) getActivity());
            refreshOnResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match those that onCreate reads back.
        outState.putInt("scene", scene);
        outState.putLong("date", date);
        outState.putInt("recommendlocation", recommendLocation);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the achievement dialog that checkAchievement could not show while the page was
        // invalid, then clears the flag even when the service is missing.
        if (achievementPending) {
            ExchangeService exchangeService = (ExchangeService) ServiceManager.getValue("/profile/achievement/check");
            if (exchangeService != null) {
                exchangeService.showExpDialog(getActivity());
            }
            achievementPending = false;
        }
    }

    /**
     * Chainable setter, saved and restored like scene; also passed along when routing and
     * launching reading.
     */
    public DalteNixDetailFragment setDate(long date) {
        this.date = date;
        return this;
    }
}
