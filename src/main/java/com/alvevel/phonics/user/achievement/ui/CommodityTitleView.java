/*
 * A title bar whose child views are found in onFinishInflate, so every setter needs inflation to
 * have finished. setBackAction switches the left side between the down icon and the experience
 * area with its label. setProgress always sets the fixed title string and, when asked, an
 * owned/total count next to it. setDownType switches between two themes of text colours and icon
 * images, tracked by downMode so a repeated request does nothing. One click listener can be shared
 * by the label, the experience container and its text.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 道具标题栏
 */
public class CommodityTitleView extends ConstraintLayout {
    private TextView leftLabel;
    private TextView titleText;  //!<道具字样
    private TextView countText;  //!<道具个数字样
    private View expContainer;
    private ImageView rightIcon;
    private ImageView downIcon;
    public TextView expText;

    public CommodityTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When hidden, the previous listener stays attached to the icon; only its visibility changes.
     */
    public void setRightAction(boolean visible, View.OnClickListener listener) {
        if (visible) {
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setOnClickListener(listener);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    /**
     * The two states are exact opposites: showing the down icon hides both the experience
     * container and the left label, and hiding it shows them again.
     */
    public void setBackAction(boolean visible, View.OnClickListener listener) {
        if (visible) {
            downIcon.setVisibility(VISIBLE);
            expContainer.setVisibility(GONE);
            leftLabel.setVisibility(GONE);
            downIcon.setOnClickListener(listener);
        } else {
            downIcon.setVisibility(GONE);
            expContainer.setVisibility(VISIBLE);
            leftLabel.setVisibility(VISIBLE);
        }
    }

    public void setProgress(boolean show, int owned, int total) {
        // For example, show true with owned 3 and total 10 gives " (3/10)", and show false gives
        // "", which empties the count.
        String progressLabel = show ? (" (" + owned + "/" + total + ")") : "";
        titleText.setText(getContext().getString(2131820573));
        countText.setText(progressLabel);
    }

    /**
     * Starts false, so a first setDownType(false) changes nothing and the first setDownType(true)
     * applies the white theme.
     */
    private boolean downMode = false;  //true 趴在背景图上的 false 悬浮的

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLabel = findViewById(2131297768);
        titleText = findViewById(2131297705);
        countText = findViewById(2131297597);
        findViewById(2131297888);
        expContainer = findViewById(2131296828);
        rightIcon = findViewById(2131297317);
        downIcon = findViewById(2131296358);
        expText = findViewById(2131297611);
    }

    public void setDownType(boolean down) {
        // Acts only when the mode actually changes, so repeated calls with the same value do not
        // reload the images.
        if (down && !downMode) {
            titleText.setTextColor(Color.WHITE);
            countText.setTextColor(Color.WHITE);
            rightIcon.setImageResource(2131231319);
            downIcon.setImageResource(2131231194);
            downMode = true;
        } else if (!down && downMode) {
            titleText.setTextColor(Color.parseColor("#32d1ff"));
            countText.setTextColor(Color.parseColor("#32d1ff"));
            rightIcon.setImageResource(2131231077);
            downIcon.setImageResource(2131231603);
            downMode = false;
        }
    }

    public void setExp(long exp) {
        // The value is written as a plain decimal number, for example 1200 is shown as "1200".
        expText.setText(String.valueOf(exp));
    }

    public void setExpClickListener(View.OnClickListener listener) {
        // All three views share the listener, so a tap anywhere on the experience area has the
        // same effect.
        leftLabel.setOnClickListener(listener);
        expContainer.setOnClickListener(listener);
        expText.setOnClickListener(listener);
    }
}
