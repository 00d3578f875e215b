/*
 * An overlay alert with a message formatted through HtmlFormatter and one button, found and
 * removed through the activity by its root id. The static isShowing and dismiss2 search the
 * activity's views for VIEW_ROOT_ID, so they act on whichever alert is attached rather than on a
 * particular instance, and dismiss exposes that through BaseActivity.Dismissable. getView wires
 * the button and message from this instance's message and actionUrl.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.business.app.BaseActivity;

import base.common.ui.ActivityUtils;
import app.text.HtmlFormatter;

import app.module.res.Ids;
import app.business.base.Strings;
import com.alvevel.phonics.base.utils.Router;

public class BoxOpenedAlert extends FrameLayout implements BaseActivity.Dismissable {

    private static final int VIEW_ROOT_ID = Ids.vgBoxOpenRoot;
    private String message;
    private String actionUrl;

    public BoxOpenedAlert(@NonNull Context context) {
        super(context);
    }

    private void removeFromParent() {
        ViewGroup viewGroup = (ViewGroup) getParent();
        if (null != viewGroup) {
            viewGroup.removeView(this);
        }
    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static boolean isShowing(Activity activity) {
        if (BaseActivity.isActivityFinished(activity)) {
            return false;
        }

        View view = activity.findViewById(VIEW_ROOT_ID);

        return null != view;
    }

    /**
     * True only when an alert was found and removed; false for a finished activity or when none is
     * showing.
     */
    public static boolean dismiss2(Activity parent) {
        if (isShowing(parent)) {
            View viewRoot = parent.findViewById(VIEW_ROOT_ID);
            ViewGroup parentViewGroup = (ViewGroup) viewRoot.getParent();
            parentViewGroup.removeView(viewRoot);
            return true;
        }

        return false;
    }

    @Override
    public boolean dismiss(Activity activity) {
        return dismiss2(activity);
    }

    /**
     * Must run after the children exist. With no actionUrl the button shows the acknowledgement
     * string; a click removes the alert first, then opens actionUrl through Router only when both
     * it and the host activity are present.
     */
    protected void getView() {
        Button button = findViewById(Ids.btnOk);
        if (TextUtils.isEmpty(actionUrl)) {
            button.setText(Strings.confirm_i_know);
        }

        button.setOnClickListener(view -> {
            removeFromParent();

            Activity activity = ActivityUtils.findActivity(this);
            if (null != activity && !TextUtils.isEmpty(actionUrl)) {
                Router.getInstance().open(activity, actionUrl);
            }
        });

        TextView textView = findViewById(Ids.tvMsg);
        HtmlFormatter.setText(textView, message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeFromParent();
        return true;
    }

}
