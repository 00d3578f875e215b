package com.alvevel.phonics.moments.honor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;

import com.alvevel.phonics.R;
import com.alvevel.phonics.moments.model.RecUserInfo;

/**
 * The "recommended users" row of the moments feed: the server's line of text and one cell
 * (avatar, name, tips) per recommended user. The holder is kept as the row view's tag.
 */
public class UserRecViewHolder {
    private final Context context;
    private final TextView tvDesc;
    private final LinearLayout llUsers;

    public UserRecViewHolder(View itemView, Context context) {
        this.context = context;
        tvDesc = itemView.findViewById(R.id.tvDesc);
        llUsers = itemView.findViewById(R.id.llUsers);
        itemView.setTag(this);
    }

    public void bind(RecUserInfo info) {
        tvDesc.setText(info.getDesc());
        llUsers.removeAllViews();
        if (info.getUsers() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (RecUserInfo.UsersBean user : info.getUsers()) {
            View cell = inflater.inflate(R.layout.item_moment_rec_user, llUsers, false);
            ((PictureView) cell.findViewById(R.id.pvAvatar)).setData(user.getAvatar());
            ((TextView) cell.findViewById(R.id.tvName)).setText(user.getName());
            ((TextView) cell.findViewById(R.id.tvTips)).setText(user.getTips());
            llUsers.addView(cell);
        }
    }
}
