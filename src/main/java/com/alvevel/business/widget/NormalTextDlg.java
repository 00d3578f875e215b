/*
 * Standard dialog showing a title, plain or HTML content, and either two buttons or one, all
 * configured from a NormalDlgParams model. readArguments copies the model's text fields, and
 * initViews applies them, builds the rounded backgrounds in code, and wires the clicks. Every
 * button forwards to the inherited listener with this dialog as the argument; the dialog does not
 * dismiss itself on a click.
 */
package com.alvevel.business.widget;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.business.util.DrawableUtil;
import com.alvevel.business.widget.standdlg.BaseStandardDlg;

import app.media.ScreenUtils2;
import app.text.HtmlFormatter;
import lib.business.res.IdRes2;
import app.ids.LayoutRes2;

public class NormalTextDlg extends BaseStandardDlg {
    private ConstraintLayout bodyLayout;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private TextView leftButton;
    private TextView rightButton;
    private TextView singleButton;

    /**
     * Kept for the text colors and singleButton flag, which initViews reads directly instead of
     * copying.
     */
    private NormalDlgParams params;
    private String title;
    private String content;
    private String richContent;
    private String leftText;
    private String rightText;

    @Override
    protected int getLayoutRes() {
        return LayoutRes2.dlg_normal_text;
    }

    @Override
    protected void initViews(View view) {
        bodyLayout = view.findViewById(IdRes2.vg_body);
        closeButton = view.findViewById(IdRes2.common_dlg_close);
        titleView = view.findViewById(IdRes2.body_title);
        contentView = view.findViewById(IdRes2.body_content);
        leftButton = view.findViewById(IdRes2.body_left_button);
        rightButton = view.findViewById(IdRes2.body_right_button);
        singleButton = view.findViewById(IdRes2.body_single_button);


        // Backgrounds are drawn in code: the body gets 24dp corners and the buttons a 60dp radius.
        // The same right-button drawable object is also set on the single button.
        GradientDrawable bgDrawable = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(24, getContext()), "#FFFFFF");
        GradientDrawable leftBtnBg = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60, getContext()), "#205A73FF");
        GradientDrawable rightBtnBg = DrawableUtil.createFilledRoundRect(ScreenUtils2.dpToPx(60, getContext()), "#5E72F5");
        bodyLayout.setBackground(bgDrawable);
        leftButton.setBackground(leftBtnBg);
        rightButton.setBackground(rightBtnBg);
        singleButton.setBackground(rightBtnBg);
        titleView.setText(title);
        contentView.setText(content);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        // The single button takes rightText as its label and reports onRightClick, so callers
        // treat it as the right button.
        singleButton.setText(rightText);
        // Non-empty richContent replaces the plain content set just above; the span helper is
        // given a null listener.
        if (!TextUtils.isEmpty(richContent)) {
            HtmlFormatter.setHtml(contentView, richContent);
            SpanClickHelper.setSpanClickListener(contentView, null);
        }

        // Empty or null title removes the title from the layout.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        // Content is hidden only when both the plain and HTML text are empty.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(richContent)) {
            contentView.setVisibility(View.GONE);
        }
        // A color of 0 means "not set", so fully transparent (int 0) cannot be chosen for either
        // button's text.
        if (params.leftTextColor != 0) {
            leftButton.setTextColor(params.leftTextColor);
        }
        if (params.rightTextColor != 0) {
            rightButton.setTextColor(params.rightTextColor);
            singleButton.setTextColor(params.rightTextColor);
        }
        if (params.singleButton) {
            // Single-button mode: hide the left and right buttons
            leftButton.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            singleButton.setVisibility(View.VISIBLE);

            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if(listener !=null){
                        listener.onRightClick(NormalTextDlg.this);
                    }
                }
            });
        } else {
            // Two-button mode removes the single button entirely and wires left and right
            // separately.
            singleButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if(listener !=null){
                        listener.onLeftClick(NormalTextDlg.this);
                    }
                }
            });
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoClick
                public void onClick(View v) {
                    AutoClickHelper.trackClick(v);
                    if(listener !=null){
                        listener.onRightClick(NormalTextDlg.this);
                    }
                }
            });
        }

        // The close button is wired in both modes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                if(listener !=null){
                    listener.onCloseClick(NormalTextDlg.this);
                }
            }
        });
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // initViews dereferences params. It therefore relies on dialogModel being a NormalDlgParams;
        // otherwise params stays null.
        if (dialogModel !=null && dialogModel instanceof NormalDlgParams) {
            params = (NormalDlgParams) dialogModel;
            title = params.title;
            content = params.content;
            richContent = params.richContent;
            leftText = params.leftText;
            rightText = params.rightText;
        }
    }

    /**
     * A constant 0.7, independent of content or orientation.
     */
    public float getWidthRatio() {
        return 0.7f;
    }

}
