/*
 * Shows an in-window prompt asking the user to bind a phone number, added as a child of an
 * activity's root view. show inflates it, attaches the caller's ActionListener2 and reports an
 * exposure event. Each button reports its own event, then either closes the prompt and calls
 * onCancel, or calls onConfirm2 and dismisses it. The header image field and the button clicks are
 * wired by ForceBindPhoneDlg_ViewBinding.
 */
package com.alvevel.phonics.account;

import com.alvevel.phonics.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.NewStandardDlg;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.base.view.PhCornerImageView;

import base.common.ui.ActivityUtils;
import app.core.media.ScreenUtils;

import app.analytics.ReportManager;

public class ForceBindPhoneDlg extends NewStandardDlg {

    @BindView(R.id.img_head)
    PhCornerImageView imgHead;
    public ActionListener2 actionListener;

    public ForceBindPhoneDlg(@NonNull Context context) {
        super(context);
    }

    public ForceBindPhoneDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForceBindPhoneDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without showing anything when the activity is finished or has no root view. A child
     * activity is replaced by its parent, so the prompt goes onto the parent's root. Nothing is
     * added while that root already holds a view with id vg_force_bind, so repeated calls add no
     * second copy.
     */
    public static void show(final Activity activity, final ActionListener2 listener) {
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }
        final Activity act = activity.getParent() != null ? activity.getParent() : activity;
        final ViewGroup decorView = ActivityUtils.getRootView(act);
        if (decorView == null) {
            return;
        }
        if (decorView.findViewById(R.id.vg_force_bind) == null) {
            // Inflated with attachToRoot false and added explicitly below, after the listener and
            // the touch setting are in place.
            ForceBindPhoneDlg dlg = (ForceBindPhoneDlg) LayoutInflater.from(act).inflate(2131493063, decorView, false);
            dlg.setOnActionListener(listener);
            // Passes false to the base dialog's dismiss-on-touch setting.
            dlg.setDimissOnTouch(false);
            decorView.addView(dlg);
            ReportManager.reportWithTag(act, "Login_Page", "绑定手机号挽留弹框_弹出次数"); //上报弹框露出
        }
    }

    private void setOnActionListener(ForceBindPhoneDlg.ActionListener2 listener) {
        this.actionListener = listener;
    }

    /**
     * Runs the base setup first. It then loads the header bitmap through the media manager and
     * rounds only its two top corners, by 24 dp converted to pixels.
     */
    @Override
    public void getView() {
        super.getView();
        Bitmap bitmap = AppGlobals.getMediaManager().loadResourceBitmap(getContext(), 2131231270);
        imgHead.setImageBitmap(bitmap);
        int radius = ScreenUtils.dpToPx(24.0F, getContext());
        imgHead.setCornerRadii(radius, radius, 0, 0);
    }

    @OnClick({R.id.text_cancel})
    public void onCancel() {
        ReportManager.reportWithTag(ActivityUtils.getActivity(this), "Login_Page", "绑定手机号挽留弹框_关闭弹框");
        // Closes before notifying, so the listener's onCancel runs after the prompt is closed;
        // onConfirm below uses the opposite order.
        close(false);
        if (actionListener != null) {
            actionListener.onCancel();
        }
    }

    @OnClick({R.id.text_confirm})
    public void onConfirm() {
        ReportManager.reportWithTag(ActivityUtils.getActivity(this), "Login_Page", "绑定手机号挽留弹框_点击继续登录");
        if (actionListener != null) {
            actionListener.onConfirm2();
        }
        dismiss();
    }

    /**
     * Callback pair supplied through show; when no listener was given, both button handlers skip
     * the call.
     */
    public interface ActionListener2 {
        void onConfirm2();

        void onCancel();
    }
}
