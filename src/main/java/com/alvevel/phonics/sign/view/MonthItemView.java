/*
 * Renders a month as a vertical stack of week rows. bind clears the container, creates one
 * WeekItemView per week of the given SignMonthInfo, links each row back to this view and passes
 * the day listener down. refresh asks each row to redraw its days without rebuilding them, so
 * model changes made after bind become visible.
 */
package com.alvevel.phonics.sign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alvevel.phonics.R;
import com.alvevel.phonics.sign.model.SignMonthInfo;
import com.alvevel.phonics.sign.model.SignWeekInfo;

import app.media.ScreenUtils2;

public class MonthItemView extends RelativeLayout {

    private SignMonthInfo monthInfo;
    private LinearLayout weekContainer;
    private boolean isPad;

    public MonthItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        isPad = ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.sign_month_item, this);
        weekContainer = findViewById(R.id.weekContainer);
    }

    public void bind(SignMonthInfo info, DayActionListener listener) {
        // Clearing first keeps a rebound view from adding a second set of weeks under the old
        // ones.
        weekContainer.removeAllViews();
        this.listener = listener;
        this.monthInfo = info;

        int weekCount = info.getWeekInfoList().size();
        // Each week row gets 8 dp of top padding when the month spans more than five weeks and 16
        // dp otherwise, on pads and phones alike, converted to pixels below.
        int space = isPad ?
                weekCount > 5 ? 8 : 16 :
                weekCount > 5 ? 8 : 16;

        for (int i = 0; i < weekCount; ++i) {
            SignWeekInfo week = info.getWeekInfoList().get(i);
            WeekItemView itemView = new WeekItemView(getContext());
            itemView.bindWeek(week, listener);
            itemView.setMonthItemView(this);
            itemView.setPadding(0, ScreenUtils2.dpToPx(space, getContext()), 0, 0);
            weekContainer.addView(itemView);
        }
    }

    public MonthItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * DayItemView decides which callback a tap reaches from isSingleSelect and isMultiSelect,
     * falling back to onDayLongPress.
     */
    public interface DayActionListener {
        void onDayLongPress(DayItemView dayView, MonthItemView monthItemView);

        void onDayTap(DayItemView dayView);

        void onDayClickInWeek(DayItemView dayView, WeekItemView weekItemView);

        boolean isMultiSelect();

        boolean isSingleSelect();
    }

    private DayActionListener listener;

    public void refresh() {
        int count = weekContainer.getChildCount();
        for (int i = 0; i < count; ++i) {
            ((WeekItemView) weekContainer.getChildAt(i)).refreshDays();
        }
    }

    public SignMonthInfo getMonthInfo() {
        return monthInfo;
    }
}
