/*
 * Inflates an overlay prompt about switching between multiple pages, with a close button and a
 * confirm button. The caller shows it through showWithListener, which also installs the confirm
 * action. Both buttons hide the overlay again, and the overlay takes any taps on itself, so the
 * views behind it don't get them while it is visible.
 */
package com.alvevel.phonics.rtc.report.preview;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickTracker;

import base.common.ui.UiUtils;

/**
 *  多页切换提示
 */

public class HWMulPageSwitchDlgView extends RelativeLayout {
    private View confirmButton;
    private View closeButton;

    public HWMulPageSwitchDlgView(Context context) {
        super(context);
        initViews();
    }

    public HWMulPageSwitchDlgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HWMulPageSwitchDlgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        UiUtils.isLandscape(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.hw_mul_page_swtich_view, this);
        closeButton = findViewById(R.id.close_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        // Close only hides the view; the listener passed to showWithListener is not called.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickTracker.trackClick(v);
                setVisibility(View.GONE);
            }
        });
        // 拦截点击，避免穿透到下层
        setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickTracker.trackClick(v);
            }
        });
    }

    /**
     * Each call replaces the confirm listener, so only the latest clickListener runs. The caller's
     * listener runs before the view hides, and a null listener just hides it.
     */
    public void showWithListener(final View.OnClickListener clickListener) {
        setVisibility(VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickTracker.trackClick(v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                setVisibility(View.GONE);
            }
        });
    }
}
