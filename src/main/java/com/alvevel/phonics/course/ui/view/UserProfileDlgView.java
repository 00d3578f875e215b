package com.alvevel.phonics.course.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevel.phonics.course.CourseLayouts;
import com.alvevel.phonics.course.CourseViewIds;
import com.alvevel.phonics.course.ui.model.RankResponse;
import com.bumptech.glide.Glide;

import app.media.ContextUtils;

/**
 * The profile card of a ranked user (avatar, name, region and unit, score) with the like button.
 * Once the user liked someone in it, likeCallback runs when the card is closed, so the row that
 * opened it can redraw its like icon.
 */
public class UserProfileDlgView extends FrameLayout {
    public Runnable likeCallback;
    private boolean liked;

    public UserProfileDlgView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(CourseLayouts.dlg_user_profile, this, true);
    }

    public void setLikeCallback(Runnable likeCallback) {
        this.likeCallback = likeCallback;
    }

    /** Shows the card for entry; null when there is no live activity to show it over. */
    public static UserProfileDlgView createDialog(Context context, RankResponse.RankUserEntry entry) {
        Activity activity = ContextUtils.getActivity(context);
        if (activity == null || activity.isFinishing() || entry == null) {
            return null;
        }
        UserProfileDlgView view = new UserProfileDlgView(activity);
        view.bind(entry);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            if (view.liked && view.likeCallback != null) {
                view.likeCallback.run();
            }
        });
        dialog.show();
        return view;
    }

    private void bind(RankResponse.RankUserEntry entry) {
        ImageView avatar = findViewById(CourseViewIds.ivAvatar);
        if (!TextUtils.isEmpty(entry.avatar)) {
            Glide.with(getContext()).load(entry.avatar).into(avatar);
        }
        ((TextView) findViewById(CourseViewIds.tvName)).setText(entry.name);
        String region = entry.region == null ? "" : entry.region;
        String unit = entry.unitName == null ? "" : entry.unitName;
        ((TextView) findViewById(CourseViewIds.tvDesc)).setText((region + " " + unit).trim());
        ((TextView) findViewById(CourseViewIds.tvNum)).setText(entry.score == null ? "" : entry.score);
        LikeUserIconView like = findViewById(CourseViewIds.tvLike);
        like.setUid(entry.uid);
        like.setLikeStatue(entry);
        like.setOnClickListener(v -> {
            liked = true;
            like.onClick(v);
        });
    }
}
