/*
 * Shows a text dialog with a title and two buttons on a white rounded body, using fixed colors.
 * readArguments, called in onCreate, copies the title and button texts from a CommonDialogModel.
 * initViews, called later from onViewCreated, puts them on the views and wires both buttons to the
 * listener. Neither button dismisses the dialog itself.
 */
package com.alvevel.business.widget.standdlg;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.DrawableUtil;

import app.media.ScreenUtils2;
import network.error.IdRes;
import app.ids.LayoutRes2;

public class CommonTextDlg extends BaseStandardDlg {

    private CommonDialogModel model;

    private ConstraintLayout bodyLayout;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    /**
     * Copied from the model in readArguments; they stay null when dialogModel isn't a
     * CommonDialogModel, and setText(null) then shows empty text.
     */
    private String titleString;
    private String leftString;
    private String rightString;

    @Override
    protected int getLayoutRes() {
        return LayoutRes2.dlg_common_text;
    }

    @Override
    protected void initViews(View rootView) {
        bodyLayout = rootView.findViewById(IdRes.vg_body);
        titleView = rootView.findViewById(IdRes.body_title);
        leftButton = rootView.findViewById(IdRes.body_left_button);
        rightButton = rootView.findViewById(IdRes.body_right_button);
        // Backgrounds are fixed: 24dp corners on the body and 60dp corners on both buttons, each
        // with its own fill.
        GradientDrawable baseDlgBackground = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(24.0f,getContext()),"#FFFFFF");
        GradientDrawable leftButtonBackground = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60.0f,getContext()),"#D6F6FF");
        GradientDrawable rightButtonBackground = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60.0f,getContext()),"#32D2FF");
        bodyLayout.setBackground(baseDlgBackground);
        leftButton.setBackground(leftButtonBackground);
        rightButton.setBackground(rightButtonBackground);
        titleView.setText(titleString);
        leftButton.setText(leftString);
        rightButton.setText(rightString);

        // Each click is tracked and then passed to the listener along with this dialog; closing is
        // left to the listener.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if(null != listener){
                    listener.onLeftClick(CommonTextDlg.this);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if(null != listener){
                    listener.onRightClick(CommonTextDlg.this);
                }
            }
        });
}

    @Override
    protected void readArguments(Bundle bundle) {
        if (null != this.dialogModel && this.dialogModel instanceof CommonDialogModel) {
            this.model = (CommonDialogModel) this.dialogModel;
            titleString = model.title;
            leftString = model.leftText;
            rightString = model.rightText;
        }
    }


    /**
     * Returns the same 0.7 as the base class default.
     */
    @Override
    public float getDimAmount() {
        return 0.7f;
    }
}
