/*
 * Binds each RankEntry of a ranking list to a row by resolving its user, product and book through
 * the DalteNixRankTask presenter, which serves as the lookup store for all three by id. A row
 * shows the rank number, a medal for ranks 1 to 3, the avatar and name, an age suffix for young
 * users, and a VIP badge with tinted text when allowed. It also shows the score, like state and
 * count, level name and book title. The like button hands off to RankLikeClickListener with this
 * row's product and holder. Tapping the avatar or badge goes through CapabilityService, and
 * tapping the row opens product detail.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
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
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;

import app.service.feature.CapabilityService;
import app.service.feature.ChannelConfigService;
import app.service.profile.ProfileConfig;
import app.ids.ColorRes2;
import com.alvevel.phonics.course.DrawableRes2;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.rank.DalteNixRankTask;
import app.daltenix.rank.RankEntry;
import common.base.adapter.BaseListAdapter;
import app.media.ContextUtils;
import common.base.util.TimeFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EnrollRankAdapter extends BaseListAdapter<RankEntry> {
    /**
     * Lookup source for the members, products, books, levels and VIP info, keyed by the ids each
     * entry carries.
     */
    private final DalteNixRankTask presenter;

    public EnrollRankAdapter(Context context, DalteNixRankTask presenter) {
        super(context, presenter);
        this.presenter = presenter;
    }

    @Override
    protected View getItemView(final int i, View convertView, ViewGroup viewGroup) {
        // A null convertView is inflated and gets a new holder in its tag; a recycled row reuses
        // the holder it already carries.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes2.view_item_enroll_rank,
                    viewGroup, false);
            RankViewHolder holder = new RankViewHolder();
            holder.rank = convertView.findViewById(ResourceIds.tvRank);
            holder.avatar = convertView.findViewById(ResourceIds.imvAuthor);
            holder.name = convertView.findViewById(ResourceIds.tvName);
            holder.vipBadge = convertView.findViewById(ResourceIds.ivVip);
            holder.age = convertView.findViewById(ResourceIds.tvAge);
            holder.title = convertView.findViewById(ResourceIds.tvTitle);
            holder.level = convertView.findViewById(ResourceIds.tvLevel);
            holder.score = convertView.findViewById(ResourceIds.tvScore);
            holder.rankTag = convertView.findViewById(ResourceIds.ivRankTag);
            holder.likeButton = convertView.findViewById(ResourceIds.tvLike);
            convertView.setTag(holder);
        } else {
            ((RankViewHolder) convertView.getTag()).title.requestLayout();
            ((RankViewHolder) convertView.getTag()).name.requestLayout();
        }

        final RankViewHolder holder = (RankViewHolder) convertView.getTag();
        final RankEntry entry = list.itemAt(i);

        final MemberInfo member = presenter.getUser(entry.getUid());
        // Every entry's product must be found by the presenter, because its book id is read right
        // away with no null check.
        final ProductInfo product = presenter.getProduct(entry.getProductId());
        final DalteNixInfo book = presenter.getBook(product.getBookId());

        holder.rank.setText(String.valueOf(entry.getRank()));

        // When the member is null, the avatar, name, age and avatar click are left as they were;
        // only the styling block below handles that case.
        if (member != null) {
            AppInstanceHolder.getInstance().getImageLoader().displayPlaceholder(member.avatarStr(),
                    holder.avatar, DrawableRes2.default_avatar);
            holder.name.setText(member.name());
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    CapabilityService.getCapability().onCount(context, member.id());
                }
            });
            // The birthday is scaled from seconds to milliseconds. The age suffix shows only when
            // the age is below the configured level. For example, with level 12 an age of 7 gives
            // " • " plus the formatted age, while 12 or more clears the text.
            long birthday = member.getBirthday() * 1000L;
            int age = TimeFormatUtil.getAge(birthday);
            int level = ProfileConfig.getConfig().getLevel();
            if (age < level) {
                holder.age.setText(" • " + TimeFormatUtil.formatAge(context, birthday));
            } else {
                holder.age.setText("");
            }
        }

        // Each branch sets badge visibility, both text colours and the badge listener, so a
        // recycled row never keeps the previous member's VIP look or click target. Members without
        // a logged-in VIP status, or with the channel disabled, get the grey style.
        if (member == null) {
            holder.vipBadge.setVisibility(View.GONE);
            holder.age.setTextColor(ContextCompat.getColor(context, ColorRes2.text_color_50));
            holder.name.setTextColor(ContextCompat.getColor(context, ColorRes2.text_color_50));
            holder.vipBadge.setOnClickListener(null);
        } else if (presenter.getVipInfo(member.id()).isLoggedIn()
                && ChannelConfigService.getChannelConfig().isEnabled()) {
            holder.vipBadge.setVisibility(View.VISIBLE);
            holder.age.setTextColor(ContextCompat.getColor(context, ColorRes2.main_yellow));
            holder.name.setTextColor(ContextCompat.getColor(context, ColorRes2.main_yellow));
            holder.vipBadge.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    JSONObject app_param = new JSONObject();
                    try {
                        app_param.put("channel", 11);
                        CapabilityService.getCapability().onOpen(ContextUtils.getActivity(context),
                                app_param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.vipBadge.setVisibility(View.GONE);
            holder.age.setTextColor(ContextCompat.getColor(context, ColorRes2.text_color_50));
            holder.name.setTextColor(ContextCompat.getColor(context, ColorRes2.text_color_50));
            holder.vipBadge.setOnClickListener(null);
        }

        holder.score.setText(String.format(context.getString(StringIds.read_score_format),
                product.getScore()));
        holder.likeButton.setLiked(product.isLiked());
        holder.likeButton.setText(String.valueOf(product.getLikeCount()));

        // Only ranks 1, 2 and 3 get a medal image; any other rank hides the tag so a recycled row
        // can't keep a medal.
        if (entry.getRank() == 1) {
            holder.rankTag.setImageResource(DrawableRes2.rank_first);
            holder.rankTag.setVisibility(View.VISIBLE);
        } else if (entry.getRank() == 2) {
            holder.rankTag.setImageResource(DrawableRes2.rank_second);
            holder.rankTag.setVisibility(View.VISIBLE);
        } else if (entry.getRank() == 3) {
            holder.rankTag.setImageResource(DrawableRes2.rank_third);
            holder.rankTag.setVisibility(View.VISIBLE);
        } else {
            holder.rankTag.setVisibility(View.GONE);
        }

        // With a null book the level and title views are not rewritten, and a level name is set
        // only when the presenter resolves the book's level.
        if (book != null) {
            final LevelInfo levelInfo = presenter.getLevel(book.getLevel());
            if (levelInfo != null) {
                holder.level.setText(levelInfo.getName());
            }
            holder.title.setText(book.getTitle());
        }

        // A new listener per bind pins the current product and holder, which the like callbacks
        // later update.
        holder.likeButton.setOnClickListener(new RankLikeClickListener(this, product, holder));
        convertView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ProductDetailActivity.openDetailByRoute(context, product.getProductId());
            }
        });

        return convertView;
    }

    /**
     * Package-visible so RankLikeClickListener and its callbacks can reach the like button; only
     * the adapter creates it, through the private constructor.
     */
    class RankViewHolder {
        TextView rank;
        ImageView avatar;
        TextView name;
        ImageView vipBadge;
        TextView age;
        TextView title;
        TextView level;
        TextView score;
        ImageView rankTag;
        DalteNixLikeButton likeButton;

        private RankViewHolder() {}
    }
}
