/*
 * Shows a progress row made of an icon and a text label. showWithText sets the active icon and
 * starts an endless rotation about the icon's center, and stopSpin swaps to another icon and
 * removes the rotation. The spinning flag keeps startSpin from stacking a second animation.
 */
package com.alvevel.phonics.rtc.report.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bun.miitmdid.R;

import ui.theme.helper.CustomThemeHelper;

public class HomeworkProgressItemView extends RelativeLayout {

    private ImageView icon;
    private TextView desText;
    private RotateAnimation spinAnim;
    /**
     * Guards startSpin and is cleared by stopSpin, so the next showWithText starts a fresh
     * animation.
     */
    private boolean spinning = false;

    /**
     * Start angle for the next rotation; each repeat reduces it modulo 360, so it stays within [0,
     * 360).
     */
    private float angle = 0;

    public HomeworkProgressItemView(Context context) {
        super(context);
        init();
    }

    public HomeworkProgressItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeworkProgressItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        CustomThemeHelper.apply(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.view_homework_progress_item,this);
        icon = findViewById(R.id.progress_icon);
        desText = findViewById(R.id.progress_title);
    }

    public void showWithText(String txt){
        icon.setImageResource(R.drawable.selected_icon_propresss_cailing);
        startSpin();
        desText.setText(txt);
    }

    public void startSpin(){
        if(spinning) return;
        // One full turn every 1000 ms, pivoting at half the icon's width and height, repeated
        // without end from the start angle.
        spinAnim = new RotateAnimation(
                angle,
                angle + 360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        spinAnim.setDuration(1000);
        spinAnim.setRepeatCount(RotateAnimation.INFINITE);
        spinAnim.setRepeatMode(RotateAnimation.RESTART);
        spinAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                angle = (angle + 360) % 360;
            }
        });
        icon.startAnimation(spinAnim);
        spinning = true;
    }

    public void stopSpin(){
        // Also works when no animation is running: the icon is still swapped and the rotation is
        // reset to 0.
        icon.setImageResource(R.drawable.selected_icon_custom_bg_assess_progress_loading);
        if(null != spinAnim){
            icon.clearAnimation();
            icon.setRotation(angle);
            spinAnim = null;
        }
        spinning = false;
        icon.setRotation(0);
    }

    public void setDesText(String text){
        desText.setText(text);
    }
}
