/*
 * A share-to-unlock dialog that is inflated from a layout and added to the root view of an
 * activity or of its parent; its two buttons pass the choice to a listener. show is the entry
 * point: it inflates and adds the view, then setDatas stores the listener and loads the background
 * bitmap. onActivityReady builds a new dialog through show with the stored listener.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.widget.NewStandardDlg;

import base.common.ui.ActivityUtils;

import app.analytics.ReportManager;
import app.module.daltenix.R;

/**
 * 分享解锁对话框
 */
public class VXShareDlg extends NewStandardDlg {

    @BindView(R.id.img_bg)
    ImageView imgBg;

    @BindView(R.id.text_left)
    TextView buttonLeft;

    @BindView(R.id.text_right)
    TextView buttonRight;

    private ShareDlgListener listener;

    public VXShareDlg(@NonNull Context context) {
        super(context);
    }

    public VXShareDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VXShareDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without showing anything if the activity is finished or has no root view; the
     * analytics count is reported only after both checks pass.
     */
    public static void show(Activity activity, ShareDlgListener listener) {
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }

        // For an activity nested in a parent, the dialog goes into the parent's root view.
        if (null != activity.getParent()) {
            activity = activity.getParent();
        }

        ViewGroup vgRoot = ActivityUtils.getRootView(activity);
        if (null == vgRoot) {
            return;
        }

        ReportManager.reportWithTag(activity, "animation_page",
                "分享解锁弹框次数");

        VXShareDlg vxShareDlg = (VXShareDlg)LayoutInflater.from(activity).
                inflate(R.layout.dlg_vxshare, vgRoot, false);

        vxShareDlg.setDimissOnTouch(false);

        vgRoot.addView(vxShareDlg);
        // The listener is only stored here, after the view is added to the root.
        vxShareDlg.setDatas(listener);
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
    }

    private void setDatas(ShareDlgListener listener) {
        this.listener = listener;
        Bitmap bmp = AppInstanceHolder.instance().getResourceLoader().
                loadResourceBitmap(getContext(), R.drawable.vx_share_dlg_bg);
        imgBg.setImageBitmap(bmp);
    }

    @OnClick({R.id.text_left, R.id.text_right})
    public void onClickShare(View v) {
        // Dismisses first and then calls the listener that matches the button; with a null
        // listener a click only dismisses.
        dismiss();
        if (v.getId() == R.id.text_left) {
            if (null != listener) {
                listener.onLeftClick();
            }
        } else if (v.getId() == R.id.text_right) {
            if (null != listener) {
                listener.onRightClick();
            }
        }
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Shows a new dialog in the given activity, reusing this dialog's listener.
        show(activity, listener);
    }

    /**
     * Receives the choice: onLeftClick for text_left and onRightClick for text_right.
     */
    public interface ShareDlgListener {
        void onLeftClick();
        void onRightClick();
    }
}
