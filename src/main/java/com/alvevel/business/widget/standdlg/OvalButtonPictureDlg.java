/*
 * Shows a picture dialog with one or two rounded buttons and an optional close button, styled from
 * a PictureDialogModel. The static helpers build a preset single-button model and hand a new
 * instance to DialogQueueManager. In the fragment, readArguments picks up the model in onCreate,
 * and initViews later applies the colors, aspect ratios, picture and click handlers. Every handler
 * dismisses the dialog before telling the listener.
 */
package com.alvevel.business.widget.standdlg;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.util.DrawableUtil;

import app.media.ScreenUtils2;
import network.error.IdRes;
import app.ids.LayoutRes2;
import network.error.StringRes;

public class OvalButtonPictureDlg extends BaseStandardDlg {

    private PictureDialogModel model;

    /**
     * Always passes true as the third argument; show is a shorter alias for this method.
     */
    public static void showOvalPicture(FragmentActivity source, int drawableId, StandDialogListenerAdapter listener) {
        showOvalPictureInternal(source, drawableId, true,  listener);
    }

    public static void show(FragmentActivity source, int drawableId, StandDialogListenerAdapter listener) {
        showOvalPicture(source, drawableId, listener);
    }

    /**
     * The preset is one white-text button labeled from a string resource, no close button, and a
     * 325:430 body holding a 325:336 picture.
     */
    public static void showOvalPictureInternal(FragmentActivity source, int drawableId, boolean canceledOnTouchOutside, StandDialogListenerAdapter listener) {
        PictureDialogModel model = new PictureDialogModel();
        model.leftText = source.getResources().getString(StringRes.dialog_button_i_see);
        model.leftTextColor = "#FFFFFF";
        model.leftBackground = "#FF5532";
        model.closeVisible = false;
        model.pictureRes = drawableId;
        model.singleButton = true;
        model.bodyRatio = "325:430";
        model.pictureRatio = "325:336";
        // The canceledOnTouchOutside argument is passed to setCancelable.
        model.setCancelable(canceledOnTouchOutside);
        DialogQueueManager.getInstance()
                .showDialog(new OvalButtonPictureDlg(), source, model, listener);
    }


    @Override
    protected int getLayoutRes() {
        return LayoutRes2.by_dlg_oval_picdlg;
    }

    @Override
    protected void initViews(View rootView) {

        // The views are looked up before the model check, but when the model is missing nothing is
        // styled or wired, so the buttons then do nothing.
        final ViewGroup body = (ConstraintLayout) rootView.findViewById(IdRes.vg_body);
        TextView leftButton = rootView.findViewById(IdRes.dlg_tip_left);
        TextView rightButton = rootView.findViewById(IdRes.dlg_tip_right);
        ImageView picture = rootView.findViewById(IdRes.picbook_dlg_vip_tip);
        ImageView closeButton = rootView.findViewById(IdRes.dlg_tip_close);

        if(null == model){
            return;
        }

        GradientDrawable leftButtonBackground;

        // A nonzero strokeWidth adds a border in leftStrokeColor around the fill with 60dp rounded
        // corners.
        if(model.strokeWidth != 0){
             leftButtonBackground = DrawableUtil.createRoundRect(ScreenUtils2.dpToPx(60.0f,getContext()),model.strokeWidth,model.leftStrokeColor, model.leftBackground);
        }else{
            leftButtonBackground = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60.0f,getContext()),model.leftBackground);
        }
        leftButton.setBackground(leftButtonBackground);
        // leftTextColor must be a string Color.parseColor accepts; the preset uses "#FFFFFF".
        leftButton.setTextColor(Color.parseColor(model.leftTextColor));
        leftButton.setText(model.leftText);

        // Ratios are ConstraintLayout dimension ratios such as "325:430"; an empty value keeps the
        // ratio from the layout.
        if(!TextUtils.isEmpty(model.bodyRatio)){
            ConstraintLayout.LayoutParams bodyLp = (ConstraintLayout.LayoutParams) body.getLayoutParams();
            bodyLp.dimensionRatio = model.bodyRatio;
            body.setLayoutParams(bodyLp);
        }

        if(!TextUtils.isEmpty(model.pictureRatio)){
            ConstraintLayout.LayoutParams pictureLp = (ConstraintLayout.LayoutParams) picture.getLayoutParams();
            pictureLp.dimensionRatio = model.pictureRatio;
            picture.setLayoutParams(pictureLp);
        }

        // With one button, the right button is removed and the left one is constrained to both
        // parent edges, dropping its link to the right button, so it sits centered at about 88% of
        // the parent's width.
        if(model.singleButton){
            rightButton.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams leftButtonLp = (ConstraintLayout.LayoutParams) leftButton.getLayoutParams();
            leftButtonLp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            leftButtonLp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            leftButtonLp.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
            leftButtonLp.matchConstraintPercentWidth = 0.8769231f;
            leftButton.setLayoutParams(leftButtonLp);
        }else{
            // Only the two-button case styles the right button, so rightBackground and
            // rightTextColor need values only then.
            GradientDrawable rightButtonBackground  = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60.0f,getContext()),model.rightBackground);
            rightButton.setBackground(rightButtonBackground);
            rightButton.setTextColor(Color.parseColor(model.rightTextColor));
            rightButton.setText(model.rightText);
        }

        picture.setImageResource(model.pictureRes);

        closeButton.setVisibility(model.closeVisible ? View.VISIBLE : View.GONE);

        // Each handler dismisses first and then notifies the listener with this dialog; the right
        // handler is set even when that button is hidden.
        closeButton.setOnClickListener(v->{
            dismiss();
            if(null != listener){
                listener.onCloseClick(this);
            }
        });

        leftButton.setOnClickListener(v -> {
            dismiss();
            if(null != listener){
                listener.onLeftClick(this);
            }
        });

        rightButton.setOnClickListener(v -> {
            dismiss();
            if(null != listener){
                listener.onRightClick(this);
            }
        });
    }

    @Override
    protected void readArguments(Bundle bundle) {
        if (null != this.dialogModel && this.dialogModel instanceof PictureDialogModel) {
            this.model = (PictureDialogModel) this.dialogModel;
        }
    }

    /**
     * Sent to the configurator in onCreate when a configurator is used.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
