/*
 * Builds full-width rows of liking users, each with the member's picture and remark, from a
 * DataSource of LikeUserInfo. Rows keep a holder in the view tag, have a fixed 65dp height and a
 * divider whose margins depend on the row's position. Tapping a row passes its member to
 * ImageNavigator.
 */
package com.alvevel.phonics.moments.honor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.ui.widget.PictureView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.moments.model.LikeUserInfo;
import com.obvalia.image.MemberInfo;
import com.obvalia.utils.AppUtils;

import common.base.adapter.BaseListAdapter;
import lib.core.data.source.DataSource;

public class PodcastListAdapter extends BaseListAdapter<LikeUserInfo> {
    private final LayoutInflater inflater;

    public PodcastListAdapter(Context context, DataSource<? extends LikeUserInfo> dataSource) {
        super(context, dataSource);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        ListItemHolder holder;
        View viewItem = view;
        if (viewItem == null) {
            holder = new ListItemHolder();
            viewItem = inflater.inflate(R.layout.item_invite_member, null);
            holder.picture = viewItem.findViewById(R.id.pvIcon);
            holder.remark = viewItem.findViewById(R.id.txvRemark);
            holder.divider = viewItem.findViewById(R.id.vgListDivider);
            viewItem.setTag(holder);
            // Inflated without a parent, so the row gets list layout params here: width fills the
            // list and height is 65dp.
            viewItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(65.0F, context)));

        } else {
            holder = (ListItemHolder) viewItem.getTag();
        }

        LikeUserInfo likeUser = dataList.itemAt(position);
        // The member comes from the message manager's cache, looked up by the liker's uid.
        MemberInfo member = AppGlobals.getMsgManager().getMember(likeUser.getUid());
        holder.picture.setData(member.avatar(context));
        holder.remark.setText(member.remark());

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.divider.getLayoutParams();
        // If the divider has no params yet, a match-parent one a single pixel tall is used.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        // The last row's divider spans the full width; the others are inset 15dp on each side,
        // e.g. with three items only position 2 is flush.
        if (position == dataList.itemCount() - 1) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(AppUtils.dpToPx(15.0F, context), 0, AppUtils.dpToPx(15.0F, context), 0);
        }
        holder.divider.setLayoutParams(layoutParams);
        // A fresh listener is set on every bind so a recycled row opens its current member.
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ImageNavigator.show(context, member);
            }
        });
        return viewItem;
    }

    /**
     * Holds the row's three views so getItemView skips findViewById on recycled rows.
     */
    private class ListItemHolder {
        public PictureView picture;
        public TextView remark;
        public View divider;
    }
}
