/*
 * Builds the list rows for the people who got a commodity. Each CommodityRecord is matched to a
 * user from the SellCommodityRequest source. The row shows that user's avatar, name, VIP badge and
 * the purchase time. Tapping the commodity image opens that user's topic list. Views are reused
 * through a ViewHolder stored in the view's tag.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.AppInstanceHolder;
import com.obvalia.image.MemberInfo;

import common.base.adapter.BaseListAdapter;
import com.alvevel.business.util.TimeFormatter;

import app.service.feature.ChannelConfigService;
import app.commodity2.CommodityRecord;
import app.commodity2.SellCommodityRequest;
import com.alvevel.phonics.R.drawable;
import com.alvevel.phonics.R.id;
import com.alvevel.phonics.R.layout;
import com.alvevel.phonics.R.string;
import app.analytics.ReportManager;

public class CommodityBuyAdapter extends BaseListAdapter<CommodityRecord> {
    public CommodityBuyAdapter(Context context, SellCommodityRequest source) {
        super(context, source);
    }

    @Override
    protected View bindView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // A row view is inflated and its children looked up only when no recycled view is passed
        // in; otherwise the stored holder is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout.view_item_commodity_buy, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.container = view.findViewById(id.container);
            holder.avatarView = (ImageView) view.findViewById(id.imvAvatar);
            holder.vipView = (ImageView) view.findViewById(id.imvVip);
            holder.commodityView = (ImageView) view.findViewById(id.imvCommodity);
            holder.nameView = (TextView) view.findViewById(id.tvName);
            holder.descriptionView = (TextView) view.findViewById(id.tvDescription);
            view.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)view.getTag();
        CommodityRecord item = (CommodityRecord)getItem(i);

        // The user lookup by uid can return null, which the else branch handles.
        final MemberInfo member = ((SellCommodityRequest)source).getUser(item.getUid());
        if (null != member) {
            holder.nameView.setText(member.name());
            AppInstanceHolder.getInstance().getImageLoader().displayCircle(member.avatarStr(), holder.avatarView,
                    drawable.default_avatar);

            // The container click only records a report, and only when statTag has been set.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View view) {
                    AutoClickHelper.trackClick(view);
                    if (null != statTag) {
                        ReportManager.reportWithTag(mContext, statTag, "查看兑换的人点击");
                    }
                }
            });

            ChannelConfigService.ChannelConfig config = ChannelConfigService.getChannelConfig();
            // The badge needs both a VIP member and an enabled channel config. INVISIBLE rather
            // than GONE keeps the row layout the same either way.
            if (((SellCommodityRequest)source).isVip(member.id()) && config.isEnabled()) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Every field is reset because a recycled view may still hold the previous row's name,
            // avatar, click listener and badge.
            holder.nameView.setText("");
            holder.avatarView.setImageResource(drawable.default_avatar);
            holder.container.setOnClickListener(null);
            holder.vipView.setVisibility(View.INVISIBLE);
        }

        // createTime is multiplied by 1000 to get milliseconds. For example, 1,600,000,000 becomes
        // 1,600,000,000,000. The 1000L makes the product a long, so it cannot overflow int.
        holder.descriptionView.setText(mContext.getString(string.commodity_buy_time, TimeFormatter.format(item.getCreateTime() * 1000L)));

        // The listener is replaced on every bind and captures this row's member. Taps on rows
        // without a member are ignored.
        holder.commodityView.setOnClickListener(clickedView -> {
            if (null == member) {
                return;
            }
            ReportManager.reportWithTag(mContext, statTag, "查看兑换人的成就点击");
            CommodityTopicListActivity.launch(mContext, member.id());
        });

        return view;
    }

    /**
     * Caches the row's child views in the view tag so bindView skips findViewById on recycled
     * rows.
     */
    private static class ViewHolder {
        private View container;
        private ImageView avatarView;
        private ImageView vipView;
        private TextView nameView;
        private TextView descriptionView;
        private ImageView commodityView;
    }
}
