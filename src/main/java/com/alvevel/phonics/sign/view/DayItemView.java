/*
 * One cell of the sign calendar. bind stores a day model and a listener and styles the cell: it
 * picks the text color and background by comparing the day's date with its current day, and shows
 * a check icon for signed days. Clicks go to the listener, and the enclosing WeekItemView, set by
 * the caller, supplies the week or month context passed with them.
 */
package com.alvevel.phonics.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.R;
import com.alvevel.phonics.sign.model.SignDayInfo;

import app.media.ScreenUtils2;

public class DayItemView extends RelativeLayout {
    public DayItemView(Context context) {
        super(context);
        init();
    }

    public DayItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private TextView dayText;
    private ImageView signedIcon;
    private SignDayInfo dayInfo;

    private int todayColor;
    private int pastColor;
    private int futureColor;

    private MonthItemView.DayActionListener listener;

    /**
     * bind must have run first, since dayInfo is read without a null check.
     */
    private void refreshStyle() {
        SignDayInfo info = dayInfo;
        dayText.setText(info.getText());
        // Dates are compared as plain numbers. Against a curDay of 15, a dayDate of 10 takes the
        // past branch, 15 takes today and 20 takes future, whose background is cleared.
        if (info.getDayDate() == info.getCurDay()) {
            dayText.setBackgroundResource(R.drawable.shape_sign_tody_bg);
            dayText.setTextColor(todayColor);
        } else if (info.getDayDate() < info.getCurDay()) {
            dayText.setTextColor(pastColor);
            dayText.setBackgroundResource(info.isHasSigned() ? R.drawable.sign_day_item_bg : R.drawable.sign_day_item_bg_unsign);
        } else if (info.getDayDate() > info.getCurDay()) {
            dayText.setTextColor(futureColor);
            dayText.setBackground(null);
        }

        // The icon follows hasSigned in every branch, whatever text style was chosen above.
        signedIcon.setVisibility(info.isHasSigned() ? VISIBLE : GONE);
    }

    private void init() {
        ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.sign_day_item, this);
        dayText = findViewById(R.id.dayText);
        signedIcon = findViewById(R.id.signedIcon);

        todayColor = Color.parseColor("#00D696");
        pastColor = Color.parseColor("#333333");
        futureColor = Color.parseColor("#999999");
        setOnClickListener(new OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);
                // Without a listener the tap is tracked and nothing else happens. Single select is
                // checked before multi select, and when neither holds, onDayLongPress is called
                // with the month view taken from weekItemView.
                if (null != listener) {
                    if (listener.isSingleSelect()) {
                        listener.onDayTap(DayItemView.this);
                    } else if (listener.isMultiSelect()) {
                        listener.onDayClickInWeek(DayItemView.this, weekItemView);
                    } else {
                        listener.onDayLongPress(DayItemView.this, weekItemView.getMonthItemView());
                    }
                }
            }
        });
    }

    public void bind(SignDayInfo info, MonthItemView.DayActionListener listener) {
        this.dayInfo = info;
        this.listener = listener;
        refreshStyle();
    }

    public void refresh() {
        refreshStyle();
    }

    public SignDayInfo getDayInfo() {
        return dayInfo;
    }

    private WeekItemView weekItemView;

    public WeekItemView getWeekItemView() {
        return weekItemView;
    }

    public void setWeekItemView(WeekItemView weekItemView) {
        this.weekItemView = weekItemView;
    }
}
