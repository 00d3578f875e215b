/*
 * Header view for the ranking list showing one ranked entry: rank, a medal for the top three,
 * author avatar and name, optional age, VIP badge, book title, level, score and like count. It
 * inflates its layout once and starts with a large negative top padding that shifts the content
 * up. bind fills the views, installs click handlers for the avatar, VIP badge, share, like and the
 * whole header, then resets the padding to zero. Each bind replaces the earlier listeners, and
 * clickShareButton has an effect only after bind has set the share handler.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.web.WebUtils2;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.share.ShareHelper;
import com.alvevel.business.widget.DalteNixLikeButton;
import com.obvalia.image.MemberInfo;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;

import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.service.profile.ProfileConfig;
import app.model.user.UserSession;
import app.analytics.ReportManager;
import app.analytics.ShareConfig;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.DalteNixShare;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.LikeManager;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.kit.daltenix.product.model.ShareChannelIds;
import daltenix.api.DalteNixLearnPresenter;
import app.daltenix.rank.RankEntry;
import base.common.ui.ActivityUtils;
import app.media.ScreenUtils2;
import lib.common.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TalentShowEnrollHead extends LinearLayout {

    private TextView rankText;
    private ImageView authorImage;
    private TextView nameText;
    private TextView ageText;

    private ImageView vipIcon;
    private TextView titleText;
    private TextView levelText;
    private TextView scoreText;
    private ImageView rankTag;

    private DalteNixLikeButton likeButton;
    private TextView shareText;


    public TalentShowEnrollHead(Context context) {
        super(context);
        initViews();
    }


    public TalentShowEnrollHead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TalentShowEnrollHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added, so the layout's root becomes the single
        // child of this LinearLayout.
        View head = LayoutInflater.from(getContext()).inflate(LayoutRes2.enroll_head, this, false);

        addView(head);

        rankText = head.findViewById(ResourceIds.tvRank);
        authorImage = head.findViewById(ResourceIds.imvAuthor);
        nameText = head.findViewById(ResourceIds.tvName);
        ageText = head.findViewById(ResourceIds.tvAge);


        vipIcon = head.findViewById(ResourceIds.ivVip);
        titleText = head.findViewById(ResourceIds.tvTitle);
        levelText = head.findViewById(ResourceIds.tvLevel);
        scoreText = head.findViewById(ResourceIds.tvScore);
        rankTag = head.findViewById(ResourceIds.ivRankTag);

        likeButton = head.findViewById(ResourceIds.tvLike);
        shareText = head.findViewById(ResourceIds.tvShare);

        // The negative top padding lasts until bind resets it. For example, if dpToPx(-140) yields
        // -280 px, the padding is -300 px.
        setPadding(0, ScreenUtils2.dpToPx(-140.0F, getContext()) - 20, 0, 0);

    }

    /**
     * performClick runs the share listener that bind installs; before the first bind no listener
     * is set, so nothing happens.
     */
    public void clickShareButton() {
        if (shareText != null) {
            shareText.performClick();
        }
    }

    /**
     * owner, book, product and level are dereferenced without checks, so all four must be
     * non-null; a null userSession just hides the VIP badge. The listeners capture these objects,
     * so later clicks act on the ones from the latest bind.
     */
    public void bind(final RankEntry rankEntry,
              final MemberInfo owner,
              UserSession userSession,
              final DalteNixInfo book,
              final ProductInfo product, LevelInfo level) {
        AppInstanceHolder.get().getImageLoader().displayCircle(owner.avatarStr(), authorImage, DrawableIds.default_avatar);
        nameText.setText(owner.name());

        authorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                // An avatar tap passes the owner's id to the capability service.
                CapabilityService.getCapability().onCount(getContext(), owner.id());
            }
        });

        // The birthday is treated as seconds and scaled to milliseconds, for example 1,000,000,000
        // s becomes 1,000,000,000,000 ms, before the age is computed.
        long age = owner.getBirthday() * 1000L;
        // The age appears only when it is below the configured level; otherwise the text is
        // blanked so a reused header shows nothing stale.
        if (TimeUtils.getAge(age) < ProfileConfig.getConfig().getLevel()) {
            ageText.setText(" • " + TimeUtils.formatAge(getContext(), age));
        } else {
            ageText.setText("");
        }

        // The badge needs a non-null, logged-in session and an enabled channel config. The other
        // branch also clears the listener, so a hidden badge keeps no old handler.
        if (userSession != null && userSession.isLoggedIn()
                && ChannelConfigService.getChannelConfig().isEnabled()) {
            vipIcon.setVisibility(View.VISIBLE);
            vipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.track(v);
                    ReportManager.reportWithTag(getContext(), "Picbook_Page", "VIP点击");
                    JSONObject extra = new JSONObject();
                    try {
                        // If building the JSON throws, onOpen is skipped and the tap does nothing
                        // further.
                        extra.put("channel", 11);
                        CapabilityService.getCapability()
                                .onOpen(ActivityUtils.findActivity(TalentShowEnrollHead.this), extra);
                    } catch (JSONException e) {
                    }
                }
            });
        } else {
            vipIcon.setVisibility(View.GONE);
            vipIcon.setOnClickListener(null);
        }
        rankText.setText(String.valueOf(rankEntry.getRank()));
        titleText.setText(book.getTitle());
        scoreText.setText(String.format(getContext().getString(
                StringIds.read_score_format), product.getScore()));
        likeButton.setLiked(product.isLiked());
        likeButton.setText(String.valueOf(product.getLikeCount()));
        // Ranks 1, 2 and 3 get their medal image; any other value, including 0, hides the tag.
        long rank = rankEntry.getRank();
        rankTag.setVisibility(View.VISIBLE);
        if (rank == 1) {
            rankTag.setImageResource(DrawableIds.rank_first);
        } else if (rank == 2) {
            rankTag.setImageResource(DrawableIds.rank_second);
        } else if (rank == 3) {
            rankTag.setImageResource(DrawableIds.rank_third);
        } else {
            rankTag.setVisibility(View.GONE);
        }

        levelText.setText(level.getName());


        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                ReportManager.reportWithTag(
                        TalentShowEnrollHead.this.getContext(), "Spotlight_Palfish", "分享我的作品成功");
                final Activity activity = ActivityUtils.findActivity(TalentShowEnrollHead.this);
                if (activity == null) {
                    return;
                }
                ShareHelper shareHelper = new ShareHelper(activity);

                final String tip = activity.getString(StringIds.share_circle_tip);
                final String desc = activity.getString(StringIds.talent_show_enroll_share_content);
                final String shareTitle;
                // When the product's uid equals the current account, the fixed title is used;
                // otherwise the title is formatted with the owner's name and the book title.
                if (product.getUid() == AppInstanceHolder.get().getAccount().getUserId()) {
                    shareTitle = activity.getString(StringIds.talent_show_enroll_share_title);
                } else {
                    shareTitle = activity.getString(
                            StringIds.share_title_others_product_detail, owner.name(), book.getTitle());
                }
                // Links the book, owner and level into the product before sharing so the share
                // call can read them from it. This changes the objects passed to bind.
                product.setDalteNix(book);
                product.setUser(owner);
                book.setLevelInfo(level);
                DalteNixShare.shareReadingBook(shareHelper, tip,
                        product, false, true, shareTitle, desc,
                        new WebUtils2.ShareCallback() {
                            @Override
                            public void onShareClick(ShareConfig.ShareChannel shareChannel) {
                            }

                            @Override
                            public void onShareResult(boolean b, ShareConfig.ShareChannel shareChannel) {
                                // The share is reported only when it succeeds, with the channel
                                // mapped to its id.
                                if (b) DalteNixLearnPresenter.reportShare(
                                        product, ShareChannelIds.toShareId(shareChannel));
                            }
                        }, null, ShareConfig.ShareChannel.kAll, 0);
            }
        });

        // A tap on the header outside its own clickable children opens the product detail by
        // product id.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                ProductDetailActivity.openDetailByRoute(getContext(), product.getProductId());
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.track(v);
                // The liked state of the product chooses unlike or like. On success the button
                // reads the like count back from the product, so it shows whatever the product
                // holds after the call.
                if (product.isLiked()) {
                    LikeManager.getInstance().unlike(product, new LikeManager.LikeCallback() {
                        @Override
                        public void onSuccess() {
                            likeButton.setLikedWithAnim(false);
                            likeButton.setText(Long.toString(product.getLikeCount()));
                        }

                        @Override
                        public void onError(String reason) {

                        }
                    });
                } else {
                    LikeManager.getInstance().like(product, new LikeManager.LikeCallback() {
                        @Override
                        public void onSuccess() {
                            likeButton.setLikedWithAnim(true);
                            likeButton.setText(Long.toString(product.getLikeCount()));
                        }

                        @Override
                        public void onError(String reason) {

                        }
                    });
                }
            }
        });

        // Clears the initial negative padding now that the data is bound, so the content sits in
        // its normal place.
        setPadding(0, 0, 0, 0);
    }
}
