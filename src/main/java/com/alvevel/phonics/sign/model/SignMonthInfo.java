/*
 * Serializable model of a month: its weeks, a flat list of its days, and a map from each day's
 * date string to that day. Start and end date strings are taken lazily from the first and last
 * listed days.
 */
package com.alvevel.phonics.sign.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class SignMonthInfo implements Serializable {
    private List<SignWeekInfo> weekInfoList;
    private List<SignDayInfo> allDayInfo;
    private Map<String, SignDayInfo> allDayInfoMap = new HashMap<>();

    private String startDate;
    private String endDate;

    public List<SignDayInfo> getAllDayInfo() {
        return allDayInfo;
    }

    public Map<String, SignDayInfo> getAllDayInfoMap() {
        return allDayInfoMap;
    }

    public void setAllDayInfo(List<SignDayInfo> allDayInfo) {
        this.allDayInfo = allDayInfo;
    }

    private boolean isSelected;

    public List<SignWeekInfo> getWeekInfoList() {
        return weekInfoList;
    }

    public void setWeekInfoList(List<SignWeekInfo> weekInfoList) {
        this.weekInfoList = weekInfoList;
    }

    public String getEndDate() {
        // Computed on the first call and cached, so allDayInfo must already be set and non-empty,
        // and a later setAllDayInfo does not change a cached value.
        if (TextUtils.isEmpty(endDate)) {
            endDate = allDayInfo.get(allDayInfo.size() - 1).getDayDateStr();
        }
        return endDate;
    }

    public String getStartDate() {
        if (TextUtils.isEmpty(startDate)) {
            startDate = allDayInfo.get(0).getDayDateStr();
        }
        return startDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void putInfo(SignDayInfo info) {
        // A day with the same date string replaces the earlier entry.
        allDayInfoMap.put(info.getDayDateStr(), info);
    }
}
