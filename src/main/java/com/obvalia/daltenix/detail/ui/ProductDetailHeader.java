/*
 * Builds and drives the header of a product detail screen: author row with follow toggle, book
 * cover, title, score, play/like/comment counts, and collect and share buttons. The constructor
 * inflates the layout, binds the views and wires the static listeners. bindData then fills every
 * view from a ProductInfo and stores the product, its author and the work item in fields. The
 * shared onClick and the share, like and follow callbacks read those fields, so clicks before
 * bindData do nothing. bindCollect is a separate step that shows and wires the collect button for
 * one ProductInfo.
 */
package com.obvalia.daltenix.detail.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.ContextUtils;
import app.media.ScreenUtils2;
import lib.common.utils.TimeUtils;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.LottieFixView;
import cn.cydevex.web.WebUtils2;

import com.airbnb.lottie.RenderMode;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.widget.InteractImageView;
import com.obvalia.image.MemberInfo;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.learn.ui.end.ScoreTextView;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.playlist.controller.PlayInfoApi;
import com.obvalia.utils.toast.ToastUtil;

import app.model.user.UserSession;
import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.profile.PieceService;
import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.ids.DalteNixShare;
import common.module.picturebook.R;
import app.daltenix.model.LikeManager;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.biz.daltenix.record.score.RecordScoreConfig;
import app.biz.daltenix.record.score.guide.RecordGuideManager;

/**
 * One instance owns one inflated header view. Several handlers cast its Context to Activity, and
 * the share button casts it to ProductDetailActivity, so it must be created with that activity.
 */
class ProductDetailHeader implements View.OnClickListener {

    private ImageView authorAvatar;
    private ImageView vipIcon;
    private TextView authorName;
    private TextView timeText;
    private TextView followButton;
    private ScoreTextView scoreView;
    private TextView titleText;
    private TextView playCountText;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView levelText;
    private TextView shareTopButton;
    private InteractImageView collectButton;
    private InteractImageView shareButton;
    private BookView bookView;
    private LottieFixView likeAnimation;
    private View whiteBackView;
    private View emptyView;

    private final Context context;
    private final View rootView;
    /**
     * Set only in bindData, and null until then; the follow callbacks flip its follow flag so the
     * next click picks the opposite request.
     */
    private MemberInfo author;
    private DalteNixInfo product;
    private ProductInfo productDetail;

    /**
     * Inflates with a null parent, so the returned root has no layout params until the caller
     * attaches it. bindViews must run before setupListeners, which dereferences the bound fields.
     */
    ProductDetailHeader(final Context context) {
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_product_detail_header, null);
        this.bindViews();
        this.setupListeners();
    }

    private void bindViews() {
        this.authorAvatar = this.rootView.findViewById(R.id.imvAuthor);
        this.authorName = this.rootView.findViewById(R.id.tvName);
        this.vipIcon = this.rootView.findViewById(R.id.imvVip);
        this.timeText = this.rootView.findViewById(R.id.tvTime);
        this.levelText = this.rootView.findViewById(R.id.tv_level);
        this.followButton = this.rootView.findViewById(R.id.tvFollow);
        this.bookView = this.rootView.findViewById(R.id.bookView);
        this.scoreView = this.rootView.findViewById(R.id.tv_score);
        this.titleText = this.rootView.findViewById(R.id.tv_title);
        this.playCountText = this.rootView.findViewById(R.id.tv_playnum);
        this.likeCountText = this.rootView.findViewById(R.id.tv_like);
        // Looked up but never stored; only the count view next to it is kept.
        TextView commentTitleText = this.rootView.findViewById(R.id.tvCommentTitle);
        this.commentCountText = this.rootView.findViewById(R.id.tvCommentTitle_num);
        this.collectButton = this.rootView.findViewById(R.id.iv_collect);
        this.shareButton = this.rootView.findViewById(R.id.iv_share);
        this.likeAnimation = this.rootView.findViewById(R.id.vlike);
        this.whiteBackView = this.rootView.findViewById(R.id.whiteBack);
        this.emptyView = this.rootView.findViewById(R.id.tv_empty);
        this.shareTopButton = this.rootView.findViewById(R.id.book_detail_share_top);
    }

    /**
     * Wires the cover, author, follow, like and title clicks to this class's onClick, and gives
     * the root, share and like animation their own listeners.
     */
    private void setupListeners() {
        this.collectButton.setInteractType(2);
        this.shareButton.setInteractType(2);
        this.likeAnimation.setRenderMode(RenderMode.HARDWARE);
        this.likeAnimation.setAnimation("like.json");
        this.authorAvatar.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.bookView.setOnClickListener(this);
        this.bookView.setShowLevelTextLevel(true);
        // The resize is posted to the book view's message queue, so it runs after the constructor
        // returns. Example: a 1080 px wide screen gives 1080 × 0.35 = 378, / 1.1767956 ≈ 321.2,
        // which the cast truncates to 321.
        this.bookView.post(new Runnable() {
            @Override
            public void run() {
                // Size the book view relative to the screen width
                bookView.setWidth((int) (ScreenUtils2.getScreenWidth(context) * 0.35 / 1.1767956018447876));
            }
        });
        this.likeCountText.setOnClickListener(this);
        this.titleText.setOnClickListener(this);

        // A tap anywhere on the header else hides the soft keyboard.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                ScreenUtils2.hideSoftInput(context, rootView);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // productDetail is null until bindData runs, so a share tap before binding is
                // ignored.
                if (productDetail == null || productDetail.getDalteNix() == null) {
                    return;
                }

                ReportManager.reportWithTag(context, "Share_Event", "作品详情页作品右侧分享按钮");

                // Throws ClassCastException if the context is not a ProductDetailActivity; the
                // share result and click callbacks below make the same cast.
                ShareHelper shareHelper = new ShareHelper((ProductDetailActivity) context);
                String shareTitle = context.getString(R.string.share_circle_tip);
                String shareContent = context.getString(R.string.share_content_picture_book);
                String shareDetailTip;
                // When the logged-in user wrote the product, the detail line names only the title.
                // Otherwise it also names the author by getUser().name().
                if (productDetail.getAuthorId() == AppInstanceHolder.instance().account().getUserId()) {
                    shareDetailTip = context.getString(R.string.share_title_my_product_detail, productDetail.getDalteNix().getTitle());
                } else {
                    shareDetailTip = context.getString(R.string.share_title_others_product_detail,
                            productDetail.getUser().name(), productDetail.getDalteNix().getTitle());
                }
                DalteNixShare.shareReadingBook(
                        shareHelper, shareTitle, productDetail, false, true,
                        shareDetailTip, shareContent, new WebUtils2.ShareCallback() {
                            @Override
                            public void onShareResult(boolean success, ShareConfig.ShareChannel channel) {
                                ((ProductDetailActivity) context).onShareResult(success, channel);
                            }

                            @Override
                            public void onShareClick(final ShareConfig.ShareChannel shareChannel) {
                                ((ProductDetailActivity) context).onShareClick(shareChannel);
                                // Only the two WeiXin channels send an extra report; every channel
                                // is still forwarded to the activity first.
                                if (shareChannel == ShareConfig.ShareChannel.kWeiXin) {
                                    ReportManager.reportWithTag(context, "Share_Event", "绘本作品页分享弹框点击好友分享");
                                } else if (shareChannel == ShareConfig.ShareChannel.kWeiXinCircle) {
                                    ReportManager.reportWithTag(context, "Share_Event", "绘本作品页分享弹框点击朋友圈分享");
                                }

                            }
                        },
                        (ProductDetailActivity) context, ShareConfig.ShareChannel.kAll, 0);
            }
        });

        // setCompoundDrawables draws with the bounds already set on the drawable, so the 90 dp
        // square bounds must be set before attaching it as the top drawable.
        Drawable likeIcon = context.getResources().getDrawable(R.drawable.selector_production_praise_drawable);
        likeIcon.setBounds(0, 0,
                ScreenUtils2.dpToPx(90, context), ScreenUtils2.dpToPx(90, context));
        likeCountText.setCompoundDrawables(null, likeIcon, null, null);

        // Hide the like animation once it finishes and mark the like button as selected
        this.likeAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Compares the fraction to exactly 1, so only the final frame hides the view. This
                // is where a new like turns the like text selected, not in the like callback.
                if (valueAnimator.getAnimatedFraction() == 1) {
                    likeAnimation.setVisibility(View.GONE);
                    if (!likeCountText.isSelected()) {
                        likeCountText.setSelected(true);
                    }
                }
            }
        });
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Hands the white backing view to the caller; this class only looks it up and never changes
     * it.
     */
    public View getWhiteBackView() {
        return this.whiteBackView;
    }

    /**
     * productInfo must be non-null with a non-null user and work item, since both are dereferenced
     * without checks. Calling it again overwrites all views and the stored fields. Visibility is
     * forced to VISIBLE for the avatar, follow button and cover each time.
     */
    public void bindData(final ProductInfo productInfo, UserSession login) {
        this.authorAvatar.setVisibility(View.VISIBLE);
        this.followButton.setVisibility(View.VISIBLE);
        this.bookView.setVisibility(View.VISIBLE);

        // An empty or null share description hides the top share text with INVISIBLE, so it still
        // takes its layout space.
        if (!TextUtils.isEmpty(productInfo.getShareDescription())) {
            shareTopButton.setVisibility(View.VISIBLE);
            shareTopButton.setText(productInfo.getShareDescription());
        } else {
            shareTopButton.setVisibility(View.INVISIBLE);
        }
        this.author = productInfo.getUser();
        this.product = productInfo.getDalteNix();
        this.productDetail = productInfo;
        // Shows the author's remark(), while the share text uses name().
        this.authorName.setText(this.author.remark());

        if (this.author.isFollow()) {
            this.followButton.setSelected(true);
            this.followButton.setTextColor(this.context.getResources().getColor(R.color.text_gray));
            this.followButton.setText(this.context.getString(R.string.read_followed));
        } else {
            this.followButton.setSelected(false);
            this.followButton.setTextColor(this.context.getResources().getColor(R.color.white));
            this.followButton.setText(this.context.getString(R.string.read_follow_product));
        }

        // The orange bordered avatar, VIP icon and orange name need all three: a non-null session,
        // logged in, and the channel config enabled. Any failure gives the plain circular avatar
        // and gray name.
        if (login != null && login.isLoggedIn() && ChannelConfigService.getChannelConfig().isEnabled()) {
            this.vipIcon.setVisibility(View.VISIBLE);
            int padding = ScreenUtils2.dpToPx(2, this.context);
            // The border width is 2 dp converted to pixels, e.g. 2 dp at density 3.0 gives 6 px.
            AppInstanceHolder.instance().imageLoader()
                    .displayCircleWithBorder(this.author.avatarStr(), this.authorAvatar, R.drawable.default_avatar,
                            this.context.getResources().getColor(R.color.orange),
                            padding);
            this.authorName.setTextColor(this.context.getResources().getColor(R.color.orange));
        } else {
            this.vipIcon.setVisibility(View.INVISIBLE);
            AppInstanceHolder.instance().imageLoader()
                    .displayCircle(this.author.avatarStr(), this.authorAvatar, R.drawable.default_avatar);
            this.authorName.setTextColor(this.context.getResources().getColor(R.color.text_color_33));
        }

        // The score shows only if rank > 0 and the score is at least the configured minimum.
        // Example: minimum 60, rank 3, score 55 sets the score, then the next check hides it.
        if (productInfo.getRank() > 0) {
            scoreView.setScore(productInfo.getScore());
        } else {
            scoreView.setVisibility(View.INVISIBLE);
        }
        if (productInfo.getScore() < RecordScoreConfig.getInstance().getRecordMinScore()) {
            scoreView.setVisibility(View.INVISIBLE);
        }
        // The 1000L literal makes the product a long, e.g. 1,500 becomes 1,500,000 before
        // formatting.
        this.timeText.setText(TimeUtils.formatTime(this.productDetail.getPublishTime() * 1000L));
        this.levelText.setText(productInfo.getDalteNix().getDifficultyInfo().getName());

        this.playCountText.setText(String.valueOf(this.productDetail.getPlayCount()));
        this.likeCountText.setText(String.valueOf(this.productDetail.getLikeCount()));
        // Restores the like state from the server data, so a rebind clears any selection left by
        // the animation listener.
        if (this.productDetail.isLiked()) {
            this.likeCountText.setSelected(true);
        } else {
            this.likeCountText.setSelected(false);
        }

        this.bookView.setBookCover(this.product.getCoverTiny());
        String title = this.product.getTitle();

        this.titleText.setText(title);
        // The comment count string is formatted from getCreateTime(), and the same value, when
        // zero or negative, shows the empty view instead of hiding it.
        String commentTitle = this.context.getString(
                R.string.read_product_commment_count,
                this.productDetail.getCreateTime());
        this.commentCountText.setText(commentTitle);
        if (this.productDetail.getCreateTime() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by view id for the author avatar, follow button, book cover, like text and title;
     * all other clicks fall through. Nothing runs until bindData has set productDetail and author.
     */
    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        if (null != this.productDetail && null != this.author) {
            if (view.getId() == R.id.imvAuthor) {
                ReportManager.reportWithTag(this.context, "Detail_Page", "点击作者头像");
                CapabilityService.getCapability()
                        .onCount(this.context, this.author.id());
            } else {
                if (view.getId() == R.id.tvFollow) {
                    // The follow service is fetched by path each click; if no service is
                    // registered there, the tap is dropped silently.
                    PieceService pieceService = (PieceService) ServiceManager.getValue("/profile/follow");
                    if (pieceService == null) {
                        return;
                    }

                    // The current follow flag picks unfollow or follow; the button and flag update
                    // only inside prepare() of the FeatureService passed in.
                    if (this.author.isFollow()) {
                        pieceService.unfollow(this.author.id(), new FeatureService() {
                            @Override
                            public void prepare() {
                                // Skips the UI update once the hosting activity is finished, so a
                                // late callback does not touch a dead screen.
                                if (!BaseActivity.isActivityFinished((Activity) context)) {
                                    author.setFollow(false);
                                    followButton.setSelected(false);
                                    followButton.setText(context.getString(R.string.read_follow_product));
                                    followButton.setTextColor(context.getResources().getColor(R.color.white));
                                }
                            }

                            @Override
                            public boolean canHandle(String feature) {
                                return false;
                            }
                        });
                    } else {
                        pieceService.follow(this.author.id(), new FeatureService() {
                            @Override
                            public void prepare() {
                                if (!BaseActivity.isActivityFinished((Activity) context)) {
                                    ReportManager.reportWithTag(context, "Detail_Page", "点击关注");
                                    author.setFollow(true);
                                    followButton.setSelected(true);
                                    followButton.setText(context.getString(R.string.read_followed));
                                    followButton.setTextColor(context.getResources().getColor(R.color.text_gray));
                                    ToastUtil.showRes(R.string.follow_success_tip);
                                }
                            }

                            @Override
                            public boolean canHandle(String feature) {
                                return false;
                            }

                        });

                    }
                } else if (view.getId() == R.id.bookView) {
                    ReportManager.reportWithTag(this.context, "Detail_Page", "点击听绘本");
                    // Opens the listener screen for this product's id with 0 as the last argument.
                    DalteNixListenerActivity.startProduct((Activity) this.context, this.productDetail.getProductId(), 0);
                } else if (view.getId() == R.id.tv_like) {
                    // Taps during the like animation are ignored, so a second tap cannot send
                    // unlike before the liked state shows.
                    if (this.likeAnimation.isAnimating()) {
                        return;
                    }

                    // Picks unlike or like from productDetail.isLiked(). Both callbacks then
                    // redraw the count from productDetail, so LikeManager must update it before
                    // onSuccess.
                    if (this.productDetail.isLiked()) {
                        LikeManager.getInstance().unlike(this.productDetail, new LikeManager.LikeCallback() {
                            @Override
                            public void onSuccess() {
                                if (!BaseActivity.isActivityFinished((Activity) context)) {
                                    // Unlike clears the selection at once, while like waits for
                                    // the animation's last frame.
                                    likeCountText.setSelected(false);
                                    likeCountText.setText(String.valueOf(productDetail.getLikeCount()));
                                }
                            }

                            @Override
                            public void onError(String errMsg) {
                                ToastUtil.showText(errMsg);
                            }
                        });
                    } else {
                        LikeManager.getInstance().like(this.productDetail, new LikeManager.LikeCallback() {
                            @Override
                            public void onSuccess() {
                                if (!BaseActivity.isActivityFinished((Activity) context)) {
                                    ReportManager.reportWithTag(context, "Detail_Page", "点赞");
                                    // Makes the animation visible and starts it; the update
                                    // listener set up in setupListeners hides it again at the end.
                                    likeAnimation.setVisibility(View.VISIBLE);
                                    likeAnimation.playAnimation();

                                    likeCountText.setText(String.valueOf(productDetail.getLikeCount()));
                                }
                            }

                            @Override
                            public void onError(String errMsg) {
                                ToastUtil.showText(errMsg);
                            }
                        });

                    }
                } else if (view.getId() == R.id.tv_title) {
                    ReportManager.reportWithTag(this.context, "Detail_Page", "点击绘本来源");
                    // Opens the book detail page only from the guide's onDismiss, so navigation
                    // waits until the guide is closed.
                    RecordGuideManager.getInstance().show(this.context, 13, this.product, new RecordGuideManager.GuideCallback() {
                        @Override
                        public void onDismiss() {
                            DalteNixDetailActivity.open(context, product.getBookId());
                        }
                    });
                }

            }
        }
    }

    public void setListener(HeaderListener listener) {

    }

    /**
     * Only the play count text changes; the stored productDetail is left as is.
     */
    public void setPlayCountText(long count) {
        this.playCountText.setText(String.valueOf(count));
    }

    /**
     * Separate from bindData and may be called on its own. The icon reflects isCollected() at bind
     * time, and the click handler captures this productInfo. Calling it again replaces the
     * listener.
     */
    public void bindCollect(final ProductInfo productInfo) {
        int collectIconId = productInfo.isCollected() ? R.drawable.icon_collected : R.drawable.icon_collect;
        this.collectButton.setImageResource(collectIconId);
        this.collectButton.setVisibility(View.VISIBLE);

        // The icon follows the boolean the API reports, not the requested value. On failure only a
        // toast appears and the icon stays.
        final PlayInfoApi.CollectCallback callback = new PlayInfoApi.CollectCallback() {
            @Override
            public void onSuccess(boolean result) {
                int iconId = result ? R.drawable.icon_collected : R.drawable.icon_collect;
                collectButton.setImageResource(iconId);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showText(msg);
            }
        };

        this.collectButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Reads isCollected() at each tap and requests the opposite state: a collected
                // item sends false, an uncollected one sends true.
                boolean isCancel = productInfo.isCollected();
                PlayInfoApi.updatePlayInfo(ContextUtils.toActivity(v.getContext()), productInfo, !isCancel, callback);
            }
        });
    }

    public interface HeaderListener {
    }
}
