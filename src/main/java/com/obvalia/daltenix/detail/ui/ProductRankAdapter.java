/*
 * Binds each ProductInfo in a list to a row that shows the author's avatar, name, age and VIP
 * state, the publish date, play count and likes, and optionally a top-three rank image and a
 * score. getItemView inflates a row once, caches its child views in a ViewHolder stored as the
 * view tag, and on each call sets every view's visibility, color and listener again, because a
 * reused row still holds the previous item's state. The VIP icon appears only when the backing
 * list is a ProductListLoader that reports a logged-in session for the author and the channel
 * config is enabled. ViewHolder.bindListeners attaches click handlers for liking, opening the
 * author, opening the product and starting playback, and each handler first records the click
 * through AutoClickHelper.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.DalteNixLikeButton;
import com.obvalia.image.MemberInfo;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;

import app.model.user.UserSession;
import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.service.profile.ProfileConfig;
import app.analytics.ReportManager;
import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LikeManager;
import app.daltenix.model.ProductInfo;
import app.daltenix.model.ProductListLoader;
import app.base.data.list.BaseList;
import common.base.adapter.BaseListAdapter;
import app.media.ContextUtils;
import app.media.ScreenUtils2;
import lib.common.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for ranked picture book products.
 */
public class ProductRankAdapter extends BaseListAdapter<ProductInfo> {

    /**
     * When true, the rows at positions 0 to 2 show a rank image.
     */
    private boolean showRank;
    /**
     * When true, each row shows its score text.
     */
    private boolean showScore;

    public ProductRankAdapter(Context context, BaseList<? extends ProductInfo> source, boolean showRank, boolean showScore) {
        super(context, source);
        this.showRank = showRank;
        this.showScore = showScore;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.view_item_read_product_rank, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootView = convertView;

            viewHolder.avatarView        = (ImageView) convertView.findViewById(ResourceIds.imvAuthor);
            viewHolder.vipBadge          = (ImageView) convertView.findViewById(ResourceIds.ivV);

            viewHolder.titleView         = (TextView) convertView.findViewById(ResourceIds.tvTitle);
            viewHolder.ageView           = (TextView) convertView.findViewById(ResourceIds.tvAge);
            viewHolder.vipView           = (ImageView) convertView.findViewById(ResourceIds.ivVip);
            viewHolder.dateView          = (TextView) convertView.findViewById(ResourceIds.tvDate);
            viewHolder.playView          = (TextView) convertView.findViewById(ResourceIds.tvPlay);
            // Keeps the icons the play view was inflated with, so they can be put back after an
            // unpublished item has cleared them.
            viewHolder.playDrawables     = viewHolder.playView.getCompoundDrawables();
            viewHolder.likeButton        = (DalteNixLikeButton) convertView.findViewById(ResourceIds.tvLike);
            viewHolder.rankTag           = (ImageView) convertView.findViewById(ResourceIds.ivRankTag);
            viewHolder.scoreView         = (TextView) convertView.findViewById(ResourceIds.tvScore);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Asks the reused title view for a fresh layout pass before it gets new text.
            viewHolder.titleView.requestLayout();
        }

        ProductInfo item = (ProductInfo) getItem(position);

        ScreenUtils2.dpToPx(1.0F, context);
        int dividerColor = context.getResources().getColor(ColorRes2.color_divider);



        MemberInfo member = item.getUser();
        // A null author gives an empty avatar string, an empty name, no VIP badge and the current
        // time as the birthday.
        String avatar = member == null ? "" : member.avatarStr();
        AppInstanceHolder.getInstance().getImageLoader().displayCircleWithBorder(
                avatar,
                viewHolder.avatarView,
                 DrawableIds.default_avatar,
                dividerColor,
                0);


        // The badge shows only when vipType is 3; every other case sets it to GONE so a reused row
        // doesn't keep it.
        if (member != null && member.vipType() == 3) {
            viewHolder.vipBadge.setImageResource(DrawableIds.icon_v);
            viewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipBadge.setVisibility(View.GONE);
        }

        String nickName = member == null ? "" : member.remark();

        viewHolder.titleView.setText(nickName);

        // The birthday is stored in seconds and is converted to milliseconds, for example
        // 1600000000 becomes 1600000000000.
        long birthday = (member == null ?

                System.currentTimeMillis() : member.getBirthday() * 1000L);
        int age = TimeUtils.getAge(birthday);

        // The age suffix appears only when the computed age is below the configured level;
        // otherwise the text is cleared so a reused row doesn't show the previous author's age.
        if (age < ProfileConfig.getConfig().getLevel()) {
            viewHolder.ageView.setText(" • " +
                    TimeUtils.formatAge(mContext, birthday));
        } else {
            viewHolder.ageView.setText("");
        }


        // The VIP lookup is possible only when the backing list is a ProductListLoader; any other
        // list gets the plain style.
        if (mList instanceof ProductListLoader) {
            UserSession vipInfo = (member == null) ? null : ((ProductListLoader) mList).getVipInfo(member.id());
            if (vipInfo != null && vipInfo.isLoggedIn() && ChannelConfigService.getChannelConfig().isEnabled()) {
                viewHolder.vipView.setVisibility(View.VISIBLE);
                // A new listener is bound on each bind; it reports the click and then opens the
                // capability with a JSON object whose channel is 7.
                viewHolder.vipView.setOnClickListener(new View.OnClickListener() {
                    @AutoClick
                    @Override
                    public void onClick(View v) {
                        AutoClickHelper.trackClick(v);
                        ReportManager.reportWithTag(mContext, "Picbook_Page", "VIP点击");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("channel", 7);
                            CapabilityService.getCapability().onOpen(ContextUtils.getActivity(mContext), jsonObject);
                        } catch (JSONException e) {
                        }
                    }
                });
                // A yellow name and age mark an author with an active VIP session.
                viewHolder.titleView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.main_yellow)));
                viewHolder.ageView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.main_yellow)));
            } else {
                // Resets the icon, listener and colors so a reused row that showed a VIP author
                // doesn't keep that state.
                viewHolder.vipView.setVisibility(View.GONE);
                viewHolder.vipView.setOnClickListener(null);
                viewHolder.titleView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.text_color_50)));
                viewHolder.ageView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.text_color_50)));
            }
        } else {
            // Same reset as the non-VIP branch, for lists that can't report VIP sessions.
            viewHolder.vipView.setVisibility(View.GONE);
            viewHolder.vipView.setOnClickListener(null);
            viewHolder.titleView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.text_color_50)));
            viewHolder.ageView.setTextColor((ContextCompat.getColor(mContext, ColorRes2.text_color_50)));
        }

        // The publish time is stored in seconds, so it is scaled to milliseconds before
        // formatting.
        viewHolder.dateView.setText(
                TimeUtils.formatDate(item.getPublishTime() * 1000L)
        );

        // Published items get their cached play icons back along with the play count; any other
        // state clears the icons and shows the unpublished text.
        if (item.getState() == ProductInfo.ProductState.Published) {
            Drawable[] d = viewHolder.playDrawables;
            viewHolder.playView.setCompoundDrawables(d[0], d[1], d[2], d[3]);
            viewHolder.playView.setText(item.formatPlayCount());
        } else {
            viewHolder.playView.setCompoundDrawables(null, null, null, null);
            String playStr = context.getResources().getString(StringIds.read_product_state_unpublished);
            viewHolder.playView.setText(playStr);
        }

        viewHolder.likeButton.setLiked(item.isLiked());
        viewHolder.likeButton.setText(Long.toString(item.getLikeCount()));

        // Rank follows the adapter position, not a value on the item: positions 0, 1 and 2 get the
        // first, second and third images, and position 3 or later hides the tag.
        if (showRank) {
            viewHolder.rankTag.setVisibility(View.VISIBLE);
            if (position == 0) {
                viewHolder.rankTag.setImageResource(DrawableIds.rank_first);
            } else if (position == 1) {
                viewHolder.rankTag.setImageResource(DrawableIds.rank_second);
            } else if (position == 2) {
                viewHolder.rankTag.setImageResource(DrawableIds.rank_third);
            } else {
                viewHolder.rankTag.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rankTag.setVisibility(View.GONE);
        }

        if (showScore) {
            // Fills the score format string with the item's score.
            String scoreStr = mContext.getString(StringIds.read_score_format, item.getScore());
            viewHolder.scoreView.setText(scoreStr);
            viewHolder.scoreView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.scoreView.setVisibility(View.GONE);
        }
        // Listeners are bound again on each bind so they point at this row's current item; each
        // setOnClickListener call replaces the earlier one.
        viewHolder.bindListeners(context, item);
        return convertView;
    }

    /**
     * Child views of one row, cached so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        View rootView;
        ImageView avatarView;
        ImageView vipBadge;
        TextView titleView;
        TextView ageView;
        ImageView vipView;
        TextView dateView;
        TextView playView;
        Drawable[] playDrawables;
        TextView scoreView;
        ImageView rankTag;
        DalteNixLikeButton likeButton;

        private ViewHolder() {
        }

        void bindListeners(final Context context, final ProductInfo product) {
            likeButton.setOnClickListener(new View.OnClickListener() {

                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // The like state is read at click time, so repeated taps alternate between
                    // like and unlike. The button and count change only in onSuccess, where the
                    // count is read again from the product; onError leaves the button as it was.
                    if (product.isLiked()) {
                        LikeManager.getInstance().unlike(product, new LikeManager.LikeCallback() {
                            @Override
                            public void onSuccess() {
                                likeButton.setLikedWithAnim(false);
                                likeButton.setText(Long.toString(product.getLikeCount()));
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                    } else {
                        LikeManager.getInstance().like(product, new LikeManager.LikeCallback() {
                            @Override
                            public void onSuccess() {
                                ReportManager.reportWithTag(context, "Picbook_Page", "给其他人点赞");

                                likeButton.setLikedWithAnim(true);
                                likeButton.setText(Long.toString(product.getLikeCount()));
                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    ReportManager.reportWithTag(context, "Picbook_Page", "点击其他人头像");

                    // Passes the author's uid, taken from the product, to the capability's
                    // onCount.
                    CapabilityService.getCapability().onCount(context, product.getUid());
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {

                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    ReportManager.reportWithTag(context, "Picbook_Page", "点击其他人作品");
                    // A tap anywhere else on the row opens the product detail by product id.
                    ProductDetailActivity.openDetailByRoute(context, product.getProductId());
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    // Casts the context to Activity, so the list's parent view must have been
                    // created with an Activity context.
                    DalteNixListenerActivity.startProduct((Activity) context, product.getProductId(),product.getProductType());
                    ReportManager.reportWithTag(context, "Picbook_Page", "播放按钮点击");

                }
            });
        }
    }
}
