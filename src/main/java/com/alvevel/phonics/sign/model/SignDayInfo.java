/*
 * Serializable model of one calendar day: its date as a number and as a string, the label shown,
 * whether it was signed, a selection flag, the current day it is compared with, and a link back to
 * its week.
 */
package com.alvevel.phonics.sign.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SignDayInfo implements Serializable {
    private SignWeekInfo weekInfo;
    private int dayDate;
    private String dayDateStr;
    private boolean hasSigned;
    private String text;
    private boolean isSelected;
    private int curDay;

    public int getDayDate() {
        return dayDate;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setCurDay(int curDay) {
        this.curDay = curDay;
    }

    public void setDayDate(int dayDate) {
        this.dayDate = dayDate;
        // dayDateStr is set only here, so it stays null until setDayDate runs, and it is the key
        // SignMonthInfo.putInfo stores the day under.
        this.dayDateStr = "" + dayDate;
    }

    public String getDayDateStr() {
        return dayDateStr;
    }

    public boolean isHasSigned() {
        return hasSigned;
    }

    public void setHasSigned(boolean hasSigned) {
        this.hasSigned = hasSigned;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public SignWeekInfo getWeekInfo() {
        return weekInfo;
    }

    public void setWeekInfo(SignWeekInfo weekInfo) {
        this.weekInfo = weekInfo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
