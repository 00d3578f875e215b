/*
 * Builds the data for a month-view sign-in calendar laid out in Monday-first weeks, and gives
 * today's date as a yyyyMMdd int. buildMonthInfo walks the days once, in order, and files each one
 * three ways: in its week's seven-slot array, in the month's flat day list, and through putInfo.
 * Slots before day 1 and after the last day stay null.
 */
package com.alvevel.phonics.sign;

import com.alvevel.phonics.sign.model.SignDayInfo;
import com.alvevel.phonics.sign.model.SignMonthInfo;
import com.alvevel.phonics.sign.model.SignWeekInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class SignCalendar {

    /**
     * Parsing the yyyyMMdd text gives an int whose order matches calendar order. It has the same
     * form as the dayDate values built below, so the two compare directly.
     */
    public static int getTodayDate() {
        final DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        TimeZone timeZone = TimeZone.getDefault();
        sdf.setTimeZone(timeZone);
        Date curDate = new Date();
        curDate.setTime(System.currentTimeMillis());
        return Integer.parseInt(sdf.format(curDate));
    }

    /**
     * month is 1-based here and is lowered by one for Calendar, whose months start at 0. The lists
     * are attached to the result before they are filled, and they fill in place.
     */
    public static SignMonthInfo buildMonthInfo(int year, int month) {
        SignMonthInfo guiBuMonthInfo = new SignMonthInfo();
        List<SignWeekInfo> weekInfos = new ArrayList<>();

        int curDate = getTodayDate();

        List<SignDayInfo> dayInfoList = new ArrayList<>();
        guiBuMonthInfo.setAllDayInfo(dayInfoList);
        guiBuMonthInfo.setWeekInfoList(weekInfos);

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // Uses the same yyyyMMdd form, so day d of the month gets day1st + d - 1.
        int day1st = year * 10000 + month * 100 + 1;

        int realMaxDays = calendar.getActualMaximum(Calendar.DATE);

        // weeks start on Monday
        int startDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so subtracting 2 gives Monday 0 and Sunday
        // -1. Sunday is then moved to the last slot, 6.
        if (startDay < 0) {
            startDay = 6;
        }

        SignWeekInfo firstWeek = new SignWeekInfo();
        firstWeek.setMonthInfo(guiBuMonthInfo);

        SignDayInfo[] firstWeekInfo = new SignDayInfo[7];
        firstWeek.setInfo(firstWeekInfo);

        int day = 0;
        // For a month starting on Wednesday, startDay is 2, so slots 2..6 get days 1..5 and day
        // ends at 5.
        for (int i = startDay; i < 7; i ++) {
            SignDayInfo dayInfo = new SignDayInfo();
            dayInfo.setCurDay(curDate);
            dayInfo.setDayDate(day1st + day);
            day++;
            dayInfo.setText("" + day);
            dayInfo.setWeekInfo(firstWeek);
            firstWeekInfo[i] = dayInfo;
            dayInfoList.add(dayInfo);
            guiBuMonthInfo.putInfo(dayInfo);
        }

        weekInfos.add(firstWeek);

        // Counts the full weeks left: with 31 days and 5 used, (31 - 5) / 7 = 3 weeks take days
        // 6..26.
        int switchWeeks = (realMaxDays - day) / 7;
        SignWeekInfo switchWeekInfo;
        for (int i = 0; i < switchWeeks; i++) {
            switchWeekInfo = new SignWeekInfo();
            switchWeekInfo.setMonthInfo(guiBuMonthInfo);
            SignDayInfo[] switchWeek = new SignDayInfo[7];
            for (int k = 0; k < 7; k++) {
                SignDayInfo dayInfo = new SignDayInfo();
                dayInfo.setCurDay(curDate);
                dayInfo.setDayDate(day1st + day);
                day++;
                dayInfo.setText("" + day);
                dayInfo.setWeekInfo(switchWeekInfo);
                switchWeek[k] = dayInfo;
                dayInfoList.add(dayInfo);
                guiBuMonthInfo.putInfo(dayInfo);
            }
            switchWeekInfo.setInfo(switchWeek);
            weekInfos.add(switchWeekInfo);
        }

        // In that case 5 days remain and fill slots 0..4. No end week is added when the full weeks
        // use every day.
        int endDayCount = realMaxDays - day;
        if (endDayCount > 0) {
            SignWeekInfo endWeek = new SignWeekInfo();
            endWeek.setMonthInfo(guiBuMonthInfo);

            SignDayInfo[] endWeekInfo = new SignDayInfo[7];
            endWeek.setInfo(endWeekInfo);
            for (int i = 0; i < endDayCount; i++) {
                SignDayInfo dayInfo = new SignDayInfo();
                dayInfo.setCurDay(curDate);
                dayInfo.setDayDate(day1st + day);
                day++;
                dayInfo.setText("" + day);
                endWeekInfo[i] = dayInfo;
                dayInfo.setWeekInfo(endWeek);
                dayInfoList.add(dayInfo);
                guiBuMonthInfo.putInfo(dayInfo);
            }
            weekInfos.add(endWeek);

        }
        return guiBuMonthInfo;
    }
}
