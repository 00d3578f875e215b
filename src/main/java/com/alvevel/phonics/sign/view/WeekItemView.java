/*
 * Lays out one calendar week as seven DayItemView slots and binds a SignWeekInfo to them. bindWeek
 * walks the week's day array by index. Empty entries hide their slot, and filled ones are bound
 * with the month's DayActionListener and given a back reference to this row. The first and last
 * filled dates are kept as the week's range. The owning MonthItemView is attached separately
 * through setMonthItemView, and refreshDays later re-renders only the slots that are visible.
 */
package com.alvevel.phonics.sign.view;

import com.alvevel.phonics.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alvevel.phonics.sign.model.SignDayInfo;
import com.alvevel.phonics.sign.model.SignWeekInfo;

import app.media.ScreenUtils2;

public class WeekItemView extends RelativeLayout {
    private MonthItemView monthItemView;
    private DayItemView dayView1;
    private DayItemView dayView2;
    private DayItemView dayView3;
    private DayItemView dayView4;
    private DayItemView dayView5;
    private DayItemView dayView6;
    private DayItemView dayView7;
    /**
     * Holds the same seven views as the fields above, in order, so array index i matches day slot
     * i of the layout and of SignWeekInfo.getInfo().
     */
    private DayItemView[] dayViews;
    private MonthItemView.DayActionListener monthListener;
    private SignWeekInfo weekInfo;
    private int dateStart;
    private int dateEnd;

    public WeekItemView(Context context) {
        super(context);
        initViews();
    }

    public WeekItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeekItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ScreenUtils2.isPad(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.week_item_layout, this);
        dayView1 = findViewById(R.id.day_item_view_1);
        dayView2 = findViewById(R.id.day_item_view_2);
        dayView3 = findViewById(R.id.day_item_view_3);
        dayView4 = findViewById(R.id.day_item_view_4);
        dayView5 = findViewById(R.id.day_item_view_5);
        dayView6 = findViewById(R.id.day_item_view_6);
        dayView7 = findViewById(R.id.day_item_view_7);
        dayViews = new DayItemView[] {dayView1, dayView2, dayView3, dayView4, dayView5, dayView6, dayView7};
    }

    /**
     * The day array is indexed straight into dayViews, so it may hold at most seven entries. It
     * needs at least one non-null entry because firstIndex and lastIdx are used as indices
     * afterwards. Example: [null, null, d2, d3, d4, d5, d6] hides slots 0 and 1, binds 2 through
     * 6, and sets dateStart from d2 and dateEnd from d6.
     */
    public void bindWeek(SignWeekInfo signWeekInfo, MonthItemView.DayActionListener listener) {
        monthListener = listener;
        weekInfo = signWeekInfo;
        SignDayInfo[] infos = signWeekInfo.getInfo();
        int firstIndex = -1;
        int lastIdx = -1;
        for (int i = 0; i < infos.length; i++) {
            SignDayInfo dayInfo = infos[i];
            if (dayInfo == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining days
                // stay in their weekday columns.
                dayViews[i].setVisibility(INVISIBLE);
            } else {
                if (firstIndex < 0) {
                    firstIndex = i;
                }
                dayViews[i].bind(dayInfo, monthListener);
                // Gives each bound day a way back to this row and, through getMonthItemView, to
                // its month.
                dayViews[i].setWeekItemView(this);
                lastIdx = i;
            }
        }
        // Null gaps in the middle are skipped over, because the range only uses the first and last
        // filled positions.
        dateStart = infos[firstIndex].getDayDate();
        dateEnd = infos[lastIdx].getDayDate();
    }

    public MonthItemView getMonthItemView() {
        return monthItemView;
    }

    public void setMonthItemView(MonthItemView itemView) {
        monthItemView = itemView;
    }

    public int getDateStart() {
        return dateStart;
    }

    public int getDateEnd() {
        return dateEnd;
    }

    /**
     * Hidden slots are skipped, so only days bound in bindWeek re-render.
     */
    public void refreshDays() {
        for (int i = 0; i < dayViews.length; i++) {
            if (dayViews[i].getVisibility() == VISIBLE) {
                dayViews[i].refresh();
            }
        }
    }

    public SignWeekInfo getWeekInfo() {
        return weekInfo;
    }
}
