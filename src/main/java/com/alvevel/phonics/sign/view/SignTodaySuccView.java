/*
 * Shows a sign-in success panel whose inflated layout depends on ScreenUtils2.isPad, with a line
 * of text giving the consecutive-day count. Tapping anywhere on the view records the click through
 * AutoClickHelper and then passes false to a FadeAnimator built around this view.
 * updateContentWidth adjusts the percent width of the inner content_layout inside its
 * ConstraintLayout parent, and relies on the wideLayout flag saved during inflation.
 */
package com.alvevel.phonics.sign.view;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.base.utils.FadeAnimator;

import app.media.ScreenUtils2;

public class SignTodaySuccView extends RelativeLayout {
    private FadeAnimator signController;
    private TextView daysText;
    private ConstraintLayout contentLayout;
    /**
     * Set once in initView and reused by updateContentWidth, so it reflects the device at
     * construction time.
     */
    private boolean wideLayout;

    public SignTodaySuccView(Context context) {
        super(context);
        initView();
    }

    public SignTodaySuccView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SignTodaySuccView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the child views and click handler exist before any
     * setter can run.
     */
    private void initView() {
        wideLayout = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(wideLayout ? R.layout.sign_in_succ_layout_land : R.layout.sign_in_succ_layout, this);
        daysText = findViewById(R.id.txt_count_of_days);
        contentLayout = findViewById(R.id.content_layout);
        signController = new FadeAnimator(this);
        setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                signController.animate(false);
            }
        });
    }

    /**
     * The count is inserted unformatted into a fixed Chinese sentence, so zero or negative values
     * are shown as given.
     */
    public void setTodaySignDays(int days) {
        daysText.setText("你已连续打卡 " + days + " 天了！");
    }

    /**
     * bigger sets 50% width. Otherwise wide layouts get 80% and other layouts keep whatever
     * percent they had, so a 50% set earlier stays on a phone layout after a later false call. The
     * cast requires content_layout to sit directly in a ConstraintLayout.
     */
    public void updateContentWidth(boolean bigger) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contentLayout.getLayoutParams();
        if (bigger) {
            layoutParams.matchConstraintPercentWidth = 0.5f;
        } else if (wideLayout) {
            layoutParams.matchConstraintPercentWidth = 0.8f;
        }
        // Reassigning the params is what makes the view pick up the new percent and lay out again.
        contentLayout.setLayoutParams(layoutParams);
    }
}
