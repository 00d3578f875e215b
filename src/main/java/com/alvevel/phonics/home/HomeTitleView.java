/*
 * Shows the signed-in account's avatar, nickname and number, plus a message icon that opens
 * messages from the host activity. On inflate it adds its own layout as children, binds them with
 * Butterknife and fills them from AppServices.getAccount(). The account values are read only at
 * that point: refreshUserInfo is private and called nowhere else, so later account changes are not
 * shown by this view.
 */
package com.alvevel.phonics.home;

import android.app.Activity;
import android.content.Context;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cydevex.ui.UiUtil;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppServices;
import com.alvevel.phonics.im.message.MessageOpener;

public class HomeTitleView extends ConstraintLayout {
    @BindView
    ImageView imgAvator;
    @BindView
    TextView textName;
    @BindView
    TextView textId;
    @BindView
    ImageView imgMessage;


    public HomeTitleView(Context context) {
        super(context);
    }

    public HomeTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot is true, so the layout's views become children of this view and the
        // returned root is this view itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_home_title_bar, this, true);
        ButterKnife.bind(this, root);
        refreshUserInfo();
    }

    private void refreshUserInfo() {

        // The default avatar drawable is passed to the image loader along with the URL for it to
        // use for the avatar.
        AppServices.getImageLoader().load(AppServices.getAccount().getAvatarUrl(), imgAvator, R.drawable.default_avatar);
        textName.setText(AppServices.getAccount().getNickname());
        // The uid is placed into a formatted string resource rather than shown raw.
        textId.setText(getContext().getString(R.string.palfish_number, AppServices.getAccount().getUid()));

        imgMessage.setImageBitmap(AppServices.getImageLoader().loadBitmap(getContext(), R.drawable.icon_message));
    }

    @OnClick
    public void openMessage() {
        // The view may not be attached to an activity, so the message screen opens only when one
        // is found.
        Activity activity = UiUtil.getActivity(this);

        if (null != activity) {
            MessageOpener.open(activity);
        }
    }
}
