/*
 * Serializable model of one calendar week: an array of its days, a reference back to the month
 * that contains it, and a selection flag.
 */
package com.alvevel.phonics.sign.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SignWeekInfo implements Serializable {
    private SignDayInfo[] info;
    /**
     * Back-reference only; the month's own week list is set separately through setWeekInfoList.
     */
    private SignMonthInfo monthInfo;

    private boolean isSelected;

    public SignDayInfo[] getInfo() {
        return info;
    }

    public void setInfo(SignDayInfo[] info) {
        this.info = info;
    }

    public SignMonthInfo getMonthInfo() {
        return monthInfo;
    }

    public void setMonthInfo(SignMonthInfo monthInfo) {
        this.monthInfo = monthInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
