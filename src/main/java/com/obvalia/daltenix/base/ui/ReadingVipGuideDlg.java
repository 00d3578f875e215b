/*
 * Shows a VIP upgrade prompt in an activity's content view, styled from a GuideConfig and
 * reporting its buttons to an ActionListener2. show() inflates and attaches a new dialog on each
 * call, then applies the listener and config. click sends the confirm button to onConfirm and
 * every other bound view to onCancel before dismissing. onDismissed passes the dismissal on to
 * onDismiss.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

import base.common.ui.ActivityUtils;

/**
 * 绘本馆试读结束后弹出的引导升级VIP弹窗
 */
public class ReadingVipGuideDlg extends NewStandardDlg {

    public interface ActionListener2 {
        /**
         * 点击确定按钮
         */
        void onConfirm();

        /**
         * 点击取消按钮
         */
        void onCancel();

        /**
         * 弹窗消失
         */
        void onDismiss();
    }

    /**
     * Colors are color values for setTextColor and backgrounds are drawable resource ids. An empty
     * cancelText hides the cancel button and centres confirm.
     */
    public static class GuideConfig {
        public String title;
        public String cancelText;
        public String confirmText;
        public int cancelBackgroundRes;
        public int confirmBackgroundRes;
        public int cancelTextColor;
        public int confirmTextColor;
        public boolean showCloseButton;
    }

    private ActionListener2 actionListener;

    private GuideConfig config = null;

    public ReadingVipGuideDlg(@NonNull Context context) {
        super(context);
    }

    public ReadingVipGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingVipGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses the parent activity when this one is embedded, and returns early if the activity is
     * finished or has no content view. Touches outside do not dismiss. Listener and config are
     * applied after inflation, so setConfig's lookups find the layout's children.
     */
    public static void show(Activity activity, ActionListener2 actionListener, GuideConfig config) {
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }

        if (activity.getParent() != null) {
            activity = activity.getParent();
        }

        ViewGroup contentView = ActivityUtils.getContentView(activity);
        if (contentView == null) {
            return;
        }
        ReadingVipGuideDlg dlg = (ReadingVipGuideDlg)LayoutInflater.from(activity)
                .inflate(LayoutRes2.dlg_reading_vip_guide, contentView, false);
        contentView.addView(dlg);
        dlg.setDimissOnTouch(false);
        dlg.setOnActionListener(actionListener);
        dlg.setConfig(config);
        ReportManager.reportWithTag(activity, "Book_Record", "试读结束弹框出现");
    }

    @OnClick
    public void click(View v) {
        Activity activity = ActivityUtils.getActivity(this);
        // Confirm on a finished activity returns without reporting, notifying or dismissing, so
        // the dialog stays.
        if (v.getId() == ResourceIds.text_confirm) {
            if (BaseActivity.isActivityFinished(activity)) {
                return;
            }

            ReportManager.reportWithTag(activity, "Book_Record", "试读结束弹框开通会员点击");
            if (actionListener != null) {
                actionListener.onConfirm();
            }
        }
        else {
            ReportManager.reportWithTag(activity, "Book_Record", "试读结束弹框取消");
            if (actionListener != null) {
                actionListener.onCancel();
            }
        }
        // Runs after cancel or any other bound view, and after confirm on a live activity.
        dismiss();
    }

    /**
     * Inflates a fresh dialog with the stored listener and config, so show() reports the
     * appearance again.
     */
    @Override
    public void onActivityReady(Activity activity) {
        ReadingVipGuideDlg.show(activity, actionListener, config);
    }

    public void setOnActionListener(ActionListener2 listener) {
        this.actionListener = listener;
    }

    /**
     * Forwards the base class's dismissal hook to onDismiss; after a button click this comes on
     * top of onConfirm or onCancel.
     */
    @Override
    protected void onDismissed() {
        if (this.actionListener != null) {
            actionListener.onDismiss();
        }
    }

    /**
     * A null config keeps the layout's own texts and styles. The title, confirm and close views
     * must exist in the layout, since their lookups are used without null checks.
     */
    private void setConfig(GuideConfig config) {
        this.config = config;
        if (config != null) {
            TextView textTitle = findViewById(ResourceIds.text_title);
            textTitle.setText(config.title);

            TextView textCancel = findViewById(ResourceIds.text_cancel);
            if (TextUtils.isEmpty(config.cancelText)) {
                textCancel.setVisibility(View.GONE);
            }
            else {
                textCancel.setText(config.cancelText);
                textCancel.setTextColor(config.cancelTextColor);
                textCancel.setBackgroundResource(config.cancelBackgroundRes);
            }

            TextView textConfirm = findViewById(ResourceIds.text_confirm);
            textConfirm.setText(config.confirmText);
            textConfirm.setTextColor(config.confirmTextColor);
            textConfirm.setBackgroundResource(config.confirmBackgroundRes);
            //无取消按钮时，确认按钮居中
            if (TextUtils.isEmpty(config.cancelText)) {
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams)textConfirm.getLayoutParams();
                params.horizontalBias = 0.5f;
            }

            View imgClose = findViewById(ResourceIds.img_close);
            imgClose.setVisibility(config.showCloseButton ? View.VISIBLE : View.GONE);
        }
    }
}
