/*
 * Shows a confirmation dialog asking whether to leave or keep recording. show inflates it into the
 * root view of the activity, or of its parent activity, disables dismiss-on-touch and reports that
 * it appeared. click then reports the choice, forwards it to the ActionListener2 and dismisses the
 * dialog.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import base.common.ui.ActivityUtils;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

public class PictureReadingCloseDlg extends NewStandardDlg {

    public interface ActionListener2 {
        void onContinue();

        void onLeave();
    }

    public static class CloseConfig {

    }

    private ActionListener2 actionListener;
    private CloseConfig config = null;

    public PictureReadingCloseDlg(@NonNull Context context) {
        super(context);
    }

    public PictureReadingCloseDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureReadingCloseDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setConfig(CloseConfig config) {
        this.config = config;
    }

    /**
     * The left button means leave: it calls onLeave and then dismiss(false). The right button
     * means continue: it calls onContinue and then dismiss(); any other id does nothing.
     */
    @OnClick
    public void click(View view) {
        if (view.getId() == ResourceIds.text_left) {
            ReportManager.reportWithTag(getContext(), "Intensive_Reading", "录绘本挽留弹框_点击狠心离开");
            if (actionListener != null) {
                actionListener.onLeave();
            }
            dismiss(false);
        } else if (view.getId() == ResourceIds.text_right) {
            ReportManager.reportWithTag(getContext(), "Intensive_Reading", "录绘本挽留弹框_点击继续录绘本");
            if (actionListener != null) {
                actionListener.onContinue();
            }
            dismiss();
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        PictureReadingCloseDlg.show(activity, actionListener, config);
    }

    /**
     * Returns without showing anything when the activity has finished or has no root view.
     */
    public static void show(Activity activity, ActionListener2 actionListener, CloseConfig config) {

        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        // A child activity is swapped for its parent, so the dialog is added to the parent's root
        // view.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup decorView =  ActivityUtils.getRootView(activity);
        if (decorView == null) {
            return;
        }

        PictureReadingCloseDlg dlg = (PictureReadingCloseDlg) LayoutInflater.from(activity)
                .inflate(LayoutRes2.dlg_picture_close, decorView, false);
        decorView.addView(dlg);
        dlg.setDimissOnTouch(false);
        dlg.setOnActionListener(actionListener);
        dlg.setConfig(config);
        ReportManager.reportWithTag(activity, "Intensive_Reading", "录绘本挽留弹框_弹出");
    }

    public void setOnActionListener(ActionListener2 listener) {
        actionListener = listener;
    }
}
