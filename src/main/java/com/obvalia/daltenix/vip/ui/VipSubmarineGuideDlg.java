/*
 * Guide dialog view that is inflated into an activity's content view. It shows a guide's
 * description and picture. Its confirm button dismisses the dialog, reports an analytics event and
 * routes to the guide's route. The static show method does the placement, and showIn reuses it
 * with the data this instance was given.
 */
package com.obvalia.daltenix.vip.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.analytics.ReportManager;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.baseapi.GuideInfo;
import com.alvevel.business.widget.StandardDlg;

import base.common.ui.ActivityUtils;
import com.alvevel.phonics.base.utils.Router;

/**
 * @Description 引导弹窗
 */
public class VipSubmarineGuideDlg extends StandardDlg {

    private TextView tvDesc;
    private ImageView imgAchiev;
    private TextView tvConfirm;
    private GuideInfo data;

    public VipSubmarineGuideDlg(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns without showing anything if the activity is finished or has no content view.
     */
    public static void show(Activity act, GuideInfo data) {

        if (BaseActivity.isActivityFinished(act)) {
            return;
        }

        // A child activity is swapped for its parent, so the dialog goes into the parent's content
        // view.
        if (act.getParent() != null) {
            act = act.getParent();
        }

        ViewGroup parent = ActivityUtils.getContentView(act);

        if (parent == null) {
            return;
        }
        // The layout's root must be this class or the cast fails. The view is attached before
        // setData, which uses the views found in getView.
        VipSubmarineGuideDlg view = (VipSubmarineGuideDlg) LayoutInflater.from(act).inflate(LayoutRes2.dlg_submarine_guide, parent, false);
        parent.addView(view);
        view.setData(data);

    }

    @Override
    public void showIn(Activity act) {
        // Adds a new dialog view carrying this instance's data rather than attaching this
        // instance; data is null until setData has run.
        show(act, data);
    }

    @Override
    public void getView() {
        tvDesc = findViewById(ResourceIds.text_desc);
        tvConfirm = findViewById(ResourceIds.text_confirm);
        imgAchiev = findViewById(ResourceIds.img_achiev);
        registerButton(tvConfirm);
    }

    public void setData(GuideInfo info) {
        data = info;
        tvDesc.setText(info.getDesc());
        AppInstanceHolder.getInstance().getImageLoader().displayImage(info.getPic(), imgAchiev);
        // Each setData replaces the listener, which captures the given info rather than the field.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // The dialog is dismissed before the report and the route, so it closes even when
                // no route follows.
                dismiss();
                Activity activity = ActivityUtils.getActivity(VipSubmarineGuideDlg.this);
                //上报点击
                ReportManager.reportWithTag(activity, "VIP_Album", "付费升级弹框支付按钮点击");
                // The report always fires; routing happens only for a non-empty route and a live
                // activity.
                if (!TextUtils.isEmpty(info.getRoute())) {
                    if (!BaseActivity.isActivityFinished(activity)) {
                        Router.getInstance().route(activity, info.getRoute());
                    }
                }
            }
        });
    }

    public VipSubmarineGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipSubmarineGuideDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
