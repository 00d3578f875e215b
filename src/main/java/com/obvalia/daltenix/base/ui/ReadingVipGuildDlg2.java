/*
 * A custom dialog view that inflates its own layout into itself and is shown by adding it to an
 * activity's root view, not by opening a window. Callers fill in the titles and button text
 * through setters that ignore null, and they supply the button's click handler. The close icon
 * dismisses the dialog. The body width is adjusted for orientation when the configuration changes.
 */
package com.obvalia.daltenix.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;

import base.common.ui.ActivityUtils;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;

public class ReadingVipGuildDlg2 extends NewStandardDlg {
    private LayoutInflater inflater;

    private TextView btnView;
    private ImageView closeView;

    private TextView subTitleView;
    private TextView bigTitleView;
    private View bodyView;

    public ReadingVipGuildDlg2(@NonNull Context context) {
        this(context, null);
    }

    public ReadingVipGuildDlg2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 90);
    }

    public ReadingVipGuildDlg2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The inflater must exist before initViews runs, because initViews uses it without a
        // check.
        initInflater(this.getContext());
        initViews();
    }

    private void initInflater(Context context) {
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(context);
        }

    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can reach them.
        this.inflater.inflate(LayoutRes2.dlg_reading_vip_guide2, this, true);
        this.bodyView = this.findViewById(ResourceIds.vg_body);
        this.bigTitleView = this.findViewById(ResourceIds.big_title);
        this.subTitleView = this.findViewById(ResourceIds.sub_title);
        this.btnView = this.findViewById(ResourceIds.share);
        this.closeView = this.findViewById(ResourceIds.img_close);
        this.closeView.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                ReadingVipGuildDlg2.this.dismiss(true);
            }
        });
    }

    public void attachToActivity(Activity activity) {
        // Nothing happens for a finished activity. A child activity attaches the dialog to its
        // parent's root instead of its own.
        if (!BaseActivity.isActivityFinished(activity)) {
            ViewGroup rootView = ActivityUtils.getRootView(activity.getParent() != null ? activity.getParent() : activity);
            if (rootView != null) {
                // Removing the view first means a repeat call on the same root re-adds it, instead
                // of throwing because the view already has a parent.
                rootView.removeView(this);
                rootView.addView(this);
                // This is set after every attach, so touch-to-dismiss stays off whenever the
                // dialog is on screen.
                this.setDimissOnTouch(false);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 1 and 2 are Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE. Portrait gets
        // 50% of the constrained width and landscape gets 86%. Until the first configuration
        // change, the percent from the layout applies.
        if (newConfig.orientation == 1) {
            ((ConstraintLayout.LayoutParams)this.bodyView.getLayoutParams()).matchConstraintPercentWidth = 0.5F;
        }

        if (newConfig.orientation == 2) {
            ((ConstraintLayout.LayoutParams)this.bodyView.getLayoutParams()).matchConstraintPercentWidth = 0.86F;
        }

        // requestLayout is needed for the changed layout params to take effect.
        this.requestLayout();
    }

    @Override
    public void show(Activity activity) {
        this.attachToActivity(activity);
    }

    @Override
    public void onActivityReady(Activity activity) {
        show(activity);
    }

    public void setBigTitle(String bigTitle) {
        // Passing null keeps the current text. The same applies to the two setters below.
        if (bigTitle != null) {
            this.bigTitleView.setText(bigTitle);
        }
    }

    public void setSubTitle(String subTitle) {
        if (subTitle != null) {
            this.subTitleView.setText(subTitle);
        }
    }

    public void setBtnText(String btnText) {
        if (btnText != null) {
            this.btnView.setText(btnText);
        }
    }

    public void setOnBtnClickListener(OnClickListener onBtnClickListener) {
        // This replaces any listener that was set earlier.
        this.btnView.setOnClickListener(onBtnClickListener);
    }
}
