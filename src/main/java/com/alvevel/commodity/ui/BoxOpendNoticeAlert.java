/*
 * Shows a notice as a view added to an activity's decor view group and removes it when a touch
 * reaches it. show inflates the layout, whose root must be this class, fills the text and attaches
 * it; onFinishInflate looks up the child views and loads both icons during inflation, which is why
 * setData can run right after inflating.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;

import base.common.ui.ActivityUtils;

import app.module.res.Drawables;
import app.module.res.Ids;
import network.error.Layouts;

public class BoxOpendNoticeAlert extends LinearLayout {

    private ImageView closeImage;
    private ImageView decorationImage;
    private TextView noticeText;

    public BoxOpendNoticeAlert(Context context) {
        super(context);


    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpendNoticeAlert(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does nothing when the view is not attached.
     */
    private void removeFromParent() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (null != viewGroup) {
            viewGroup.removeView(this);
        }
    }

    private void bindIcons() {
        AppInstanceHolder.getInstance().getImageLoader().displayResource(Drawables.commodity_icon_close_dlg, closeImage);
        AppInstanceHolder.getInstance().getImageLoader().displayResource(Drawables.icon_dlg_fish, decorationImage);
    }

    /**
     * Returns null when the activity is finished or has no decor view group; an embedded activity
     * is swapped for its parent so the notice lands in the parent's window.
     */
    public static BoxOpendNoticeAlert show(Activity activity, String message) {

        if (BaseActivity.isActivityFinished(activity)) {
            return null;
        }

        if (null != activity.getParent()) {
            activity = activity.getParent();
        }

        ViewGroup decorViewGroup = ActivityUtils.getDecorViewGroup(activity);

        if (null == decorViewGroup) {
            return null;
        }

        // Inflated without attaching so the text is set before addView.
        BoxOpendNoticeAlert alert = (BoxOpendNoticeAlert) LayoutInflater.from(activity).inflate(Layouts.box_opend_notice_alert, decorViewGroup, false);
        alert.setData(message);
        decorViewGroup.addView(alert);

        return alert;
    }

    private void setData(String noticeMsg) {
        noticeText.setText(noticeMsg);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        closeImage = (ImageView) findViewById(Ids.imvClose);
        decorationImage = (ImageView) findViewById(Ids.imvDecoration);
        noticeText = (TextView) findViewById(Ids.tvNotice);
        TextView actionBtn = (TextView) findViewById(Ids.tvBtn);

        bindIcons();
    }

    /**
     * Touches reaching this view are consumed and remove the notice, so the views beneath get
     * none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeFromParent();
        return true;
    }
}
