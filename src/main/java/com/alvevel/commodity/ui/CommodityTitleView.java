package com.alvevel.commodity.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.module.res.Drawables;
import app.module.res.Ids;
import app.business.base.Strings;

/**
 * Title bar for the collection screen showing a title with an optional progress count, a shell
 * number, and share and back buttons. Child views are found in onFinishInflate, so every setter
 * must run after inflation. The back button and the shell display replace each other, and
 * setDownType switches the bar between two colour and icon themes.
 */
public class CommodityTitleView extends ConstraintLayout {
    private TextView titleView;
    private TextView countView;
    private TextView expView;

    private ImageView backPicView;

    private ImageView shareButton;
    /**
     * Tracks which theme is applied; it starts false, so a first call with false changes nothing
     * and the layout's own look stays.
     */
    private boolean downMode = false;

    private View shellIcon;

    public CommodityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When hidden, any earlier listener stays attached to the gone button.
     */
    public void setShareButton(boolean visible, OnClickListener listener) {
        if (visible) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(listener);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        expView = this.findViewById(Ids.tvshellnum);
        titleView = this.findViewById(Ids.tvTitle);
        countView = this.findViewById(Ids.tvCount);
        shellIcon = this.findViewById(Ids.imgshell);
        shareButton = this.findViewById(Ids.share);
        backPicView = this.findViewById(Ids.back_pic);

    }

    /**
     * Showing back hides the shell icon and number, and the reverse; the listener is attached only
     * when back is shown.
     */
    public void setBackButton(boolean isBack, OnClickListener listener) {
        if(isBack){
            backPicView.setVisibility(VISIBLE);
            shellIcon.setVisibility(GONE);
            expView.setVisibility(GONE);
            backPicView.setOnClickListener(listener);
        }else {
            backPicView.setVisibility(GONE);
            shellIcon.setVisibility(VISIBLE);
            expView.setVisibility(VISIBLE);
        }
    }

    /**
     * Example: userViewing true, achieved 3, total 10 gives the count text " (3/10)"; userViewing
     * false clears the count.
     */
    public void setAchievementProgress(boolean userViewing, int achieved, int total) {
        String progress = userViewing ? " (" + achieved + '/' + total + ')' : "";
        titleView.setText(getContext().getString(Strings.achievement));
        countView.setText(progress);
    }

    /**
     * Acts only on a change of state, so repeated calls with the same value leave views untouched.
     */
    public void setDownType(boolean downType){
        if(downType && !downMode){
            titleView.setTextColor(0xFFFFFFFF);
            countView.setTextColor(0xFFFFFFFF);
            shareButton.setImageResource(Drawables.commodity_icon_share_right);
            backPicView.setImageResource(Drawables.commodity_icon_back);
            downMode = true;
        }else if(!downType && downMode){
            titleView.setTextColor(Color.parseColor("#32d1ff"));
            countView.setTextColor(Color.parseColor("#32d1ff"));
            shareButton.setImageResource(Drawables.commodity_share);
            backPicView.setImageResource(Drawables.backpic);
            downMode = false;
        }
    }

    public void setExp(long exp) {
        expView.setText(String.valueOf(exp));
    }

    /**
     * The icon and the number share one listener, so a tap on either does the same thing.
     */
    public void setExpClickListener(OnClickListener listener){
        expView.setOnClickListener(listener);
        shellIcon.setOnClickListener(listener);
    }

}
