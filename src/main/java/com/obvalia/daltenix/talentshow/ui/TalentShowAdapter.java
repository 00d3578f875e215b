/*
 * Binds a grid of talent-show entries, grouped under sticky headers by period, from a
 * ShowListLoader. The loader's period list splits the flat product list into consecutive runs, and
 * findPeriod maps a grid position to its run for both the header text and the header id. Item
 * views show the book cover and level, the author's avatar, name and age, and a follow button. A
 * successful follow or unfollow updates the loader's follow state and then rebinds the grid.
 * updateData swaps in a new loader.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstance;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.obvalia.image.MemberInfo;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.DateUtil;
import com.obvalia.utils.toast.ToastUtil;

import app.service.FeatureService;
import app.service.ServiceManager;
import app.service.feature.CapabilityService;
import app.service.profile.PieceService;
import app.service.profile.ProfileConfig;
import app.analytics.ReportManager;
import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.daltenix.model.LevelInfo;
import app.daltenix.model.DalteNixInfo;
import app.daltenix.model.ProductInfo;
import app.daltenix.rank.PeriodInfo;
import app.daltenix.rank.ShowListLoader;
import app.media.ScreenUtils2;
import base.common.util.TimeFormatUtils;

class TalentShowAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private final Context context;
    private ShowListLoader showData;
    private TalentShowDimens config;

    public TalentShowAdapter(Context context, ShowListLoader data, TalentShowDimens dimens) {
        this.showData = data;
        this.context = context;
        config = dimens;
    }

    // Finds the period whose range of items contains the given position
    private PeriodInfo findPeriod(int position) {
        int index = 0;
        for (int i = 0, size = showData.getPeriods().size(); i < size; ++i) {
            PeriodInfo info = showData.getPeriods().get(i);
            if ((position + 1) <= index + info.getCount()) {
                return info;
            }
            index += info.getCount();
        }
        return null;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Layout sizing is applied only when a view is inflated, because recycled header views
        // keep their widths and padding.
        HeaderHolder holder;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(LayoutRes2.view_item_header_talent_show, parent, false);
            holder.timeView = convertView.findViewById(ResourceIds.tvTime);
            convertView.setTag(holder);

            View decorationLeft = convertView.findViewById(ResourceIds.imvDecorationLeft);
            View decorationRight = convertView.findViewById(ResourceIds.imvDecorationRight);

            decorationLeft.getLayoutParams().width = config.columnWidth;
            decorationRight.getLayoutParams().width = config.columnWidth;

            int vSpace = ScreenUtils2.dp2px(16.0F, context);
            convertView.setPadding(config.columnSpacing, vSpace, config.columnSpacing, vSpace);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }

        PeriodInfo periodInfo = findPeriod(position);
        if (periodInfo != null) {
            // Joins the formatted period label, two spaces and the period's month-day date; getCt
            // is multiplied by 1000 because it is in seconds and DateUtil takes milliseconds.
            String timeString = context.getResources().getString(StringIds.talent_period,
                    periodInfo.getPeriod()) + "  " +
                    DateUtil.format(periodInfo.getCt() * 1000L, "MM-dd");
            holder.timeView.setText(timeString);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        PeriodInfo periodInfo = findPeriod(position);
        return periodInfo == null ? 0 : periodInfo.getPeriod();
    }

    @Override
    public int getCount() {
        return showData.getProducts().size();
    }

    @Override
    public Object getItem(int position) {
        return showData.getProducts().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder caches the child views, and the fixed sizes and padding are set once per
        // inflated view; everything below the branch is rebound on each call because the view may
        // be recycled from another row.
        final ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(LayoutRes2.view_item_talent_show, parent, false);
            holder.bookView = convertView.findViewById(ResourceIds.bookView);
            holder.avatarView = convertView.findViewById(ResourceIds.ivAvatar);
            holder.nameView = convertView.findViewById(ResourceIds.tvName);
            holder.levelView = convertView.findViewById(ResourceIds.tvLevel);
            holder.followView = convertView.findViewById(ResourceIds.tvFollow);

            holder.bookView.setWidth(config.itemWidth);
            holder.bookView.setMask(DrawableIds.talent_show_play_icon);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.followView.getLayoutParams();
            params.width = config.itemHeight;
            holder.followView.setLayoutParams(params);
            int widthSpace = config.mediumGap;
            int height = config.largeGap;
            convertView.setPadding(widthSpace, height, widthSpace, height);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final ProductInfo productInfo = showData.getProducts().get(position);
        // Books are looked up by the product's book id, so the cover and level are set only when
        // the loader holds that book.
        DalteNixInfo book = showData.getBooks().get(productInfo.getBookId());
        if (book != null) {
            holder.bookView.setBookCover(book.getCoverTiny());
            LevelInfo level = showData.getLevel(book.getLevel());
            if (level != null) {
                holder.levelView.setText(level.getName());
            }
        }
        MemberInfo member = showData.getUser(productInfo.getUid());
        // An empty MemberInfo stands in for an unknown user, so the avatar, name and follow code
        // below can run without null checks.
        if (member == null) {
            member = new MemberInfo();
        }
        final MemberInfo finalMember = member;
        AppInstance.getInstance().getImageLoader().displayCircle(
                member.avatarStr(),
                holder.avatarView,
                DrawableIds.default_avatar);
        // The age suffix is added only when the user's age, from a birthday in seconds converted
        // to milliseconds, is below the level in ProfileConfig; otherwise the name is shown alone.
        if (TimeFormatUtils.getAge(member.getBirthday() * 1000L) <
                ProfileConfig.getConfig().getLevel()) {
            String age = TimeFormatUtils.formatAge(context, member.getBirthday() * 1000L);
            holder.nameView.setText(member.name() + " " + age);
        } else {
            holder.nameView.setText(member.name());
        }
        // The follow state is captured at bind time, and the click handler uses this value to
        // choose between unfollow and follow.
        final boolean following = showData.isFollowing(member.id());
        if (following) {
            holder.followView.setText(StringIds.already_followed);
            holder.followView.setTextColor(ContextCompat.getColor(context, ColorRes2.text_sub_title));
            holder.followView.setBackgroundResource(DrawableIds.bg_gray_corner_14_with_boarder);
            holder.followView.setGravity(Gravity.CENTER);
        } else {
            holder.followView.setText(StringIds.talent_show_follow);
            holder.followView.setTextColor(Color.WHITE);
            holder.followView.setBackgroundResource(DrawableIds.bg_blue_50d8ff_corner_14);
            holder.followView.setGravity(Gravity.CENTER);
        }

        // Listeners are set again on each bind, so the recycled view's handlers refer to this
        // row's product and member rather than an earlier row's.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.track(v);
                ReportManager.reportWithTag(AppContextHolder.getContext(),
                        "Spotlight_Palfish", "点击头像");
                CapabilityService.getCapability().onCount(context,
                        productInfo.getUid());
            }
        });

        holder.bookView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.track(v);
                ReportManager.reportWithTag(AppContextHolder.getContext(),
                        "Spotlight_Palfish", "点击作品大图");
                // The product list is read again when the click happens, so the id comes from
                // whatever loader the adapter holds at that moment.
                ProductDetailActivity.openDetailByRoute(context,
                        showData.getProducts().get(position).getProductId());
            }
        });

        holder.followView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.track(v);
                // The follow service is looked up by route on each click; if nothing is
                // registered, the click does nothing beyond tracking.
                PieceService service = (PieceService) ServiceManager.getValue("/profile/follow");
                if (service != null) {
                    if (following) {
                        service.unfollow(finalMember.id(), new FeatureService() {
                            @Override
                            public void prepare() {
                                // Flip the stored state before notifying, so the rebind switches
                                // this button to the follow style.
                                showData.setFollowing(finalMember.id(), false);
                                ToastUtil.show(StringIds.servicer_unfollow_success);
                                TalentShowAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public boolean canHandle(String msg) {
                                return false;
                            }
                        });
                    } else {
                        service.follow(finalMember.id(), new FeatureService() {
                            @Override
                            public void prepare() {
                                // Mirror of the unfollow branch: the stored state becomes true,
                                // and the rebind shows the already-followed style.
                                showData.setFollowing(finalMember.id(), true);
                                ToastUtil.show(StringIds.follow_success_tip);
                                TalentShowAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public boolean canHandle(String msg) {
                                return false;
                            }
                        });
                    }
                }
            }
        });

        return convertView;
    }

    public void updateData(ShowListLoader data) {
        // Counts, header ids and item bindings are all recomputed from the new loader on the
        // rebind.
        showData = data;
        notifyDataSetChanged();
    }

    private static class HeaderHolder {
        TextView timeView;
    }

    private static class ItemHolder {
        BookView bookView;
        ImageView avatarView;
        TextView nameView;
        TextView levelView;
        TextView followView;
    }
}
