/*
 * Builds the avatar cells of a moment row's likers grid from a data source of liking users; the
 * moment row passes its like list. Each cell looks its member up by uid in the message manager's
 * cache; a known member gets a circular avatar that passes the member to ImageNavigator on tap.
 */
package com.alvevel.phonics.moments.honor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.moments.model.LikeUserInfo;
import com.obvalia.image.MemberInfo;

import common.base.adapter.BaseListAdapter;
import lib.core.data.source.DataSource;

public class PodcastAvatarAdapter extends BaseListAdapter<LikeUserInfo> {

    public PodcastAvatarAdapter(Context context, DataSource<? extends LikeUserInfo> dataSource) {
        super(context, dataSource);
    }

    private class AvatarHolder {
        private ImageView avatar;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup viewGroup) {
        AvatarHolder avatarHolder;

        // New cells store a holder as the view tag; recycled cells reuse it instead of searching
        // the view again.
        if (view == null) {
            avatarHolder = new AvatarHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_moments_icon, null);
            avatarHolder.avatar = view.findViewById(R.id.imgvAvatar);
            view.setTag(avatarHolder);

        } else {
            avatarHolder = (AvatarHolder) view.getTag();
        }

        final LikeUserInfo likeUserInfo = (LikeUserInfo) getItem(position);

        final MemberInfo member = AppGlobals.getMsgManager().getMember(likeUserInfo.getUid());
        if (member != null) {
            AppGlobals.getMediaManager().displayCircle(member.avatarStr(), avatarHolder.avatar, R.drawable.default_avatar_boy);
            avatarHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    ImageNavigator.show(context, member);
                }
            });
        } else {
            // An unknown member shows the default picture and the click listener is cleared, so a
            // recycled cell does not open the member it showed before.
            avatarHolder.avatar.setImageResource(R.drawable.default_avatar_boy);
            avatarHolder.avatar.setOnClickListener(null);
        }

        return view;
    }
}
