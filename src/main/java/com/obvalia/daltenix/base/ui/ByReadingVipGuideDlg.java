/*
 * A dialog configured from a DialogInfo, with two tappable tips, an image and an optional close
 * button. readArguments copies dialogModel into guideData when it is a DialogInfo. initViews then
 * looks up the views and, only if guideData is set, styles them and attaches the click handlers.
 * Without a DialogInfo the layout keeps its defaults and clicks do nothing. Each handler reports
 * to the listener's close, left or right callback.
 */
package com.obvalia.daltenix.base.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.DrawableUtil;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;

import app.modules.daltenix.R;
import app.daltenix.model.DialogInfo;
import app.media.ScreenUtils2;

/**
 * 阅读时vip引导框
 */
public class ByReadingVipGuideDlg extends BaseStandardDlg {

    /**
     * Null unless dialogModel is a DialogInfo. It must be set before initViews for the dialog to
     * be configured.
     */
    private DialogInfo guideData;

    private TextView leftTip;
    private TextView rightTip;
    private ImageView tipImage;
    private ImageView closeButton;

    @Override
    protected int getLayoutRes() {
        return R.layout.by_dlg_reading_vip_guide;
    }

    @Override
    protected void initViews(View view) {
        leftTip = view.findViewById(R.id.dlg_tip_left);
        rightTip = view.findViewById(R.id.dlg_tip_right);
        tipImage = view.findViewById(R.id.picbook_dlg_vip_tip);
        closeButton = view.findViewById(R.id.dlg_tip_close);

        if (guideData == null) {
            return;
        }
        // Both tip backgrounds come from createFilledRoundRect with a 60dp value. The left one
        // also takes confirmText and the right one takes hint.
        GradientDrawable leftTipDrawable = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60, getContext()),
                guideData.confirmText);
        GradientDrawable rightTipDrawable = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60, getContext()),
                guideData.hint);

        leftTip.setBackground(leftTipDrawable);
        rightTip.setBackground(rightTipDrawable);

        // Color.parseColor throws IllegalArgumentException for text that is not a recognised
        // colour, so message and imageUrl must hold colour strings such as #FF8800.
        leftTip.setTextColor(Color.parseColor(guideData.message));
        rightTip.setTextColor(Color.parseColor(guideData.imageUrl));

        leftTip.setText(guideData.title);
        rightTip.setText(guideData.cancelText);

        // type is used as a drawable resource id.
        tipImage.setImageResource(guideData.type);
        // Here cancelable only toggles the visibility of the close button.
        closeButton.setVisibility(guideData.cancelable ? View.VISIBLE : View.GONE);
        // Each button dismisses the dialog first and only then notifies listener, which may be
        // null.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
                if (listener != null) {
                    listener.onCloseClick(ByReadingVipGuideDlg.this);
                }
            }
        });
        leftTip.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
                if (listener != null) {
                    listener.onLeftClick(ByReadingVipGuideDlg.this);
                }
            }
        });
        rightTip.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                dismiss();
                if (listener != null) {
                    listener.onRightClick(ByReadingVipGuideDlg.this);
                }
            }
        });
    }

    protected boolean useCustomLayout() {
        return true;
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        if (this.dialogModel == null) {
            return;
        }
        if (!(this.dialogModel instanceof DialogInfo)) {
            return;
        }
        guideData = (DialogInfo) this.dialogModel;
    }
}
