/*
 * Recycler item for one calendar month. On its first bind it builds the month's day models through
 * SignCalendar and caches them, then passes them to whichever MonthItemView it is bound to.
 * SignInfoView reads the cached day map and the first and last day strings to request that month's
 * sign records, and refresh redraws the last bound view once those records have marked days as
 * signed.
 */
package com.alvevel.phonics.sign.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.sign.SignCalendar;
import com.alvevel.phonics.sign.model.SignDayInfo;
import com.alvevel.phonics.sign.model.SignMonthInfo;
import com.alvevel.phonics.sign.view.MonthItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignMonthItem extends RecyclerItem<MonthItemView> {
    private int year;
    private int month;
    private String key;
    private String startDate;
    private String endDate;
    private MonthItemView.DayActionListener listener;

    public SignMonthItem(int year, int month, MonthItemView.DayActionListener listener) {
        super(MonthItemView.class);
        this.year = year;
        this.month = month;
        // The year and month are joined as digits, so 2024 and 3 give 202403.
        this.key = "" + (year * 100 + month);
        this.listener = listener;
    }

    private SignMonthInfo monthInfo;
    private MonthItemView monthItemView;
    private List<SignDayInfo> dayInfoList;
    private Map<String, SignDayInfo> dayInfoMap;

    @Override
    public void bindView(MonthItemView itemView, int position, int type) {
        // Month data is built once and kept, so a rebound or recycled view gets the same day
        // objects, and the signed flags already set on them survive.
        if (null == monthInfo) {
            dayInfoList = new ArrayList<>();
            monthInfo = SignCalendar.buildMonthInfo(year, month);
            dayInfoList = monthInfo.getAllDayInfo();
            dayInfoMap = monthInfo.getAllDayInfoMap();
            startDate = dayInfoList.get(0).getDayDateStr();
            endDate = dayInfoList.get(dayInfoList.size() - 1).getDayDateStr();
        }
        monthItemView = itemView;
        itemView.bind(monthInfo, listener);
        monthItemView.setSelected(monthInfo.isSelected());
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public Map<String, SignDayInfo> getDayInfoMap() {
        return dayInfoMap;
    }

    public String getKey() {
        return key;
    }

    public void refresh() {
        if (null != monthItemView) {
            monthItemView.refresh();
        }
    }
}
