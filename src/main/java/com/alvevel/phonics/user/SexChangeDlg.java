/*
 * A dialog view that lets the user pick male or female and reports the choice to a listener on
 * confirm. show inflates the layout into the activity's content root and then applies the options.
 * setConfig looks up the child views, resets both choices and preselects any given default.
 * selectMale and selectFemale keep the gender field and the icon and text highlights in step. The
 * binding class routes the five clickable views to click.
 */
package com.alvevel.phonics.user;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.OnClick;

import com.alvevel.phonics.R;
import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.AppGlobals;
import com.alvevel.phonics.base.view.NewStandardDlg;
import com.alvevel.phonics.base.view.PhBaseActivity;

import base.common.ui.ActivityUtils;
import app.media.ScreenUtils2;

import app.analytics.ReportManager;

public class SexChangeDlg extends NewStandardDlg {
    public interface OnSexChangeListener {
        void onSexSelected(int sex);
    }

    public static class SexChangeOptions {
        /**
         * The dialog itself uses the same codes for gender.
         */
        public int initialSex = -1; // -1: no default, 0: male, 1: female
    }

    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView maleText;
    private TextView femaleText;
    /**
     * This stays -1 until a choice is made, so confirming without a choice passes -1 to the
     * listener.
     */
    private int gender = -1;
    private View contentView;

    private OnSexChangeListener onActionListener;

    public static void show(Activity parent, OnSexChangeListener listener, SexChangeOptions options) {
        if (PhBaseActivity.isFinishedActivity(parent)) {
            return;
        }
        // For an activity hosted in a parent activity, the dialog is attached to the parent's
        // content root.
        if (parent.getParent() != null) {
            parent = parent.getParent();
        }
        ViewGroup root = ActivityUtils.getContentRoot(parent);
        if (root == null) {
            return;
        }
        // The cast requires the root of dlg_sex_change to be this class. Inflating with
        // attachToRoot false gives the dialog view itself, which is then added by hand.
        SexChangeDlg dlg = (SexChangeDlg) LayoutInflater.from(parent).inflate(R.layout.dlg_sex_change, root, false);
        root.addView(dlg);
        // setConfig runs after addView so that findViewById sees the inflated children.
        dlg.setDimissOnTouch(false);
        dlg.setOnActionListener(listener);
        dlg.setConfig(options);
    }

    public SexChangeDlg(@NonNull Context context) {
        super(context);
    }

    public SexChangeDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SexChangeDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setConfig(@Nullable SexChangeOptions options) {
        contentView = findViewById(R.id.contentView);
        maleText = findViewById(R.id.tvMale);
        maleIcon = findViewById(R.id.imgbtnMale);
        femaleIcon = findViewById(R.id.imgbtnFemale);
        femaleText = findViewById(R.id.tvFemale);

        // 设置默认样式
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_male_bg, maleIcon);
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_female, femaleIcon);
        maleText.setSelected(false);
        femaleText.setSelected(false);

        // 如果有指定默认性别，则选中对应性别
        if (options != null) {
            // Preselection goes through selectMale and selectFemale, so it also sends their
            // analytics report. Any other initialSex value leaves both choices unselected and
            // gender at -1.
            if (options.initialSex == 0) {
                selectMale();
            } else if (options.initialSex == 1) {
                selectFemale();
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentView.getLayoutParams();
        Context context = this.getContext();
        // On a pad the content box is sized as 82% of the constraint width. Otherwise it is sized
        // as 50% of the constraint height.
        if (context != null && layoutParams != null) {
            boolean isPad = ScreenUtils2.isPad(context);
            if (isPad) {
                layoutParams.matchConstraintPercentWidth = 0.82f;
            } else {
                layoutParams.matchConstraintPercentHeight = 0.5f;
            }
        }
    }

    
    /**
     * Both selectors set the chosen icon to its selected drawable and the other icon to its plain
     * one, so exactly one choice is highlighted.
     */
    private void selectMale() {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "点击男生");
        gender = 0;
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_male_bg_select, maleIcon);
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_female, femaleIcon);
        maleText.setSelected(true);
        femaleText.setSelected(false);
    }

    private void selectFemale() {
        ReportManager.reportWithTag(AppController.instance().getApplication(), "Set_Page", "点击女生");
        gender = 1;
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_male_bg, maleIcon);
        AppGlobals.getMediaManager().displayResource(R.drawable.icon_female_bg_select, femaleIcon);
        maleText.setSelected(false);
        femaleText.setSelected(true);
    }

    public void setOnActionListener(OnSexChangeListener listener) {
        this.onActionListener = listener;
    }

    @OnClick({R.id.imgbtnMale, R.id.tvMale, R.id.imgbtnFemale, R.id.tvFemale, R.id.btnConfirm})
    public void click(View view) {

        // Clicks are ignored once the host activity is finishing.
        Activity activity = ActivityUtils.findActivity(this);
        if (PhBaseActivity.isFinishedActivity(activity)) {
            return;
        }
        final int id = view.getId();

        if (id == R.id.imgbtnMale || id == R.id.tvMale) {
            // 选择男生
            selectMale();
        } else if (id == R.id.imgbtnFemale || id == R.id.tvFemale) {
            // 选择女生
            selectFemale();
        } else if (id == R.id.btnConfirm) {
            // 确认选择
            if (onActionListener != null) {
                // The listener is called before dismiss, with whatever gender is current at that
                // moment.
                onActionListener.onSexSelected(gender);
            }
            dismiss();
        }
    }
}
