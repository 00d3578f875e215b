/*
 * Shows a dialog with a corner image, a title and up to two text buttons, styled from a
 * StandDialogModel. The base class calls readArguments at the end of onCreate, which picks the
 * model out of dialogModel. Later, initViews finds the views, wires the left, right and close
 * views to onClick and fills them from the model. A click goes to the listener according to which
 * view was tapped, and the dialog stays open unless the listener dismisses it.
 */
package com.alvevel.business.widget.standdlg;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.DrawableUtil;
import com.obvalia.utils.dialog.widget.BYCornerImageView;

import app.media.ScreenUtils2;
import network.error.IdRes;
import app.ids.LayoutRes2;

public class BYStandDialog extends BaseStandardDlg implements View.OnClickListener{

    /**
     * Null until readArguments finds a StandDialogModel in dialogModel; while it is null,
     * bindContent leaves the layout as inflated.
     */
    private StandDialogModel model;

    private BYCornerImageView cornerImage;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView closeButton;

    /**
     * Makes the button visible and styles it. An empty textColor or a textSize of 0 keeps the
     * layout's values. The background is always a fill with 24dp rounded corners, using background
     * when set and defaultBackground otherwise. Color strings must be ones Color.parseColor
     * accepts, such as "#FF6600".
     */
    private void setupTextButton(TextView button, String textColor, int textSize, String background, String defaultBackground, String text){
        button.setVisibility(View.VISIBLE);
        if(!TextUtils.isEmpty(textColor)){
            button.setTextColor(Color.parseColor(textColor));
        }
        if(textSize != 0){
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        }
        if(!TextUtils.isEmpty(background)){
            button.setBackground(DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(24.0f,getContext()),background));
        }else {
            button.setBackground(DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(24.0f,getContext()),defaultBackground));
        }

        button.setText(text);
    }

    private void bindLeftButton(){
        setupTextButton(leftButton, model.leftTextColor,model.leftTextSize, model.leftBackground,model.leftDefaultBackground, model.leftText);
    }

    private void bindRightButton(){
        setupTextButton(rightButton,model.rightTextColor,model.rightTextSize,model.rightBackground,model.rightDefaultBackground, model.rightText);
    }

    private void bindContent(){
        // Needs both the model and the views found in initViews before anything is bound.
        if(null == model || closeButton == null){
            return;
        }

        // A resource id of 0 means no corner image, so the layout's own background stays.
        if(model.cornerImageRes != 0){
            cornerImage.setBackground(getResources().getDrawable(model.cornerImageRes));
        }
        contentText.setText(model.title);
        // Sizes are in dp; 0 or less keeps the layout's text size.
        if(model.titleSize > 0){
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,model.titleSize);
        }
        if(!TextUtils.isEmpty(model.titleColor)){
            contentText.setTextColor(Color.parseColor(model.titleColor));
        }

        // Together these branches bind each button whose text is non-empty. With leftText "OK" and
        // rightText empty, only the left button is shown and styled, and the right one keeps the
        // visibility it has in the layout.
        if(!TextUtils.isEmpty(model.leftText) && !TextUtils.isEmpty(model.rightText)){
            bindLeftButton();
            bindRightButton();
        }else if(!TextUtils.isEmpty(model.leftText)){
            bindLeftButton();
        }else if(!TextUtils.isEmpty(model.rightText)){
            bindRightButton();
        }

    }

    private void bindClickListeners(){

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return LayoutRes2.by_dialog_stand;
    }

    @Override
    protected void initViews(View rootView) {

        cornerImage = rootView.findViewById(IdRes.img_corner_top);
        contentText = rootView.findViewById(IdRes.tv_content);
        leftButton = rootView.findViewById(IdRes.tv_left);
        rightButton = rootView.findViewById(IdRes.tv_right);
        closeButton = rootView.findViewById(IdRes.common_dlg_close);
        bindClickListeners();
        bindContent();
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        // Tracking runs for every tap, before and regardless of the listener check.
        AutoClickHelper.trackClick(v);
        // Views are matched by identity against the fields set in initViews.
        if(v == leftButton){
            if (null != listener) {
                listener.onLeftClick(this);
            }
        }else if(v == rightButton){
            if (null != listener) {
                listener.onRightClick(this);
            }
        }else if(v == closeButton){
            if(null != listener){
                listener.onCloseClick(this);
            }
        }
    }

    @Override
    protected void readArguments(Bundle bundle) {
        if (null != this.dialogModel && this.dialogModel instanceof StandDialogModel) {
            model = (StandDialogModel) this.dialogModel;
        }
    }
}
