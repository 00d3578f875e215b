/*
 * Renders one list row per grab record, showing the grabber's avatar, name with VIP badge, time,
 * count and a best marker. createView casts dataList to ShellDetailRequest to look up member and
 * VIP info by user id and to ask which user is best. Rows are recycled: a new row is inflated with
 * a ViewHolder stored as its tag, and a reused convertView gives that holder back through getTag.
 * Because a row can be reused, every varying property is set in both branches.
 */
package com.alvevel.phonics.im.shellpager.ui;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.autoclick.AutoClick;
import common.base.adapter.BaseListAdapter;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.shellhongbao2.ShellDetailRequest;
import com.alvevel.phonics.shellhongbao2.GrabInfo;
import com.alvevel.phonics.shellhongbao2.VipInfo;
import com.alvevel.phonics.ui.widget.NameTextView;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.TimeUtil;

/**
 * 抢贝壳详情的adapter
 */

public class ShellpaperDetailAdapter extends BaseListAdapter<GrabInfo> {

    public ShellpaperDetailAdapter(Context context, ShellDetailRequest data) {
        super(context, data);
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse. The row is inflated against parent
        // for layout params, and attachToRoot is false because the list attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shell_paper_detail_item,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GrabInfo item = (GrabInfo) getItem(position);

        // Both lookups are keyed on the item's user id in the request, not on the list position.
        MemberInfo user = ((ShellDetailRequest) dataList).getUserInfo(item.getUserId());
        VipInfo owner = ((ShellDetailRequest) dataList).getVipInfo(item.getUserId());

        AppServices.getImageLoader().loadImage(user.avatarStr(), viewHolder.imgAvator, R.drawable.default_avatar);
        viewHolder.textName.setText(user.name());
        // The update time is scaled by 1000 as seconds to milliseconds, for example 90 becomes
        // 90000. The long literal keeps the product in long arithmetic.
        viewHolder.textTime.setText(TimeUtil.formatDate(item.getUpdateTime() * 1000l, "-"));

        // Colour and right-hand badge are set on both paths so that a recycled VIP row does not
        // keep its gold styling for a non-VIP user.
        if (owner.isVip()) {
            viewHolder.textName.setTextColor(ContextCompat.getColor(context, R.color.main_yellow));
            viewHolder.textName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_user_vip, 0);
        } else {
            viewHolder.textName.setTextColor(ContextCompat.getColor(context, R.color.text_color_33));
            viewHolder.textName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.icon_user_not_vip, 0);
        }

        // String.valueOf is needed because setText with an int would treat the count as a string
        // resource id.
        viewHolder.textCount.setText(String.valueOf(item.getGrabShellCn()));

        // The best marker is checked against the member info's id, and GONE removes its space when
        // this row is not the best.
        if (((ShellDetailRequest) dataList).isBestUid(user.id())) {
            viewHolder.textBest.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textBest.setVisibility(View.GONE);
        }


        viewHolder.textName.setDrawableClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
            }
        });

        viewHolder.imgAvator.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.img_avator)
        ImageView imgAvator;

        @BindView(R.id.text_name)
        NameTextView textName;

        @BindView(R.id.text_time)
        TextView textTime;

        @BindView(R.id.text_count)
        TextView textCount;

        @BindView(R.id.text_best)
        TextView textBest;

        public ViewHolder(View itemView) {
            // The tag is how createView finds this holder again when the row view is recycled.
            itemView.setTag(this);
            ButterKnife.bind(this, itemView);
        }
    }
}
