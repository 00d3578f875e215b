/*
 * One week of the practice plan: its lessons, progress percent, status, week number, per-task
 * summaries and two timestamps. From each reply, the week plan list takes the first week's
 * finish_time and the last week's week_start_time as its paging cursors. Like the other week
 * models, it has no SerializedName annotations and relies on @Keep to keep its field names intact.
 */
package com.alvevel.phonics.course.ui.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class WeekCourseData implements Serializable {
    /** 完成时间 */
    private long finish_time;
    /** 是否显示标签 */
    private boolean is_show_tag;
    /**
     * May be null; the week plan list treats null as no lessons and adds only the week's header
     * row.
     */
    private List<WeekCourseLesson> lessons;
    /** 进度 */
    private int percent;
    /** 状态 */
    private int status;
    /** 周序列 */
    private int week;
    /** 周任务集合 */
    private List<WeekCoruseSummary> week_course_summary;
    /** 周开始时间 */
    private long week_start_time;
    /** 周年限 */
    private String week_year;

    /**
     * Read by the week plan list as the cursor for loading in the negative-offset direction.
     */
    public long getFinish_time() {
        return finish_time;
    }

    public boolean getIs_show_tag() {
        return is_show_tag;
    }

    public List<WeekCourseLesson> getLessons() {
        return lessons;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }

    public int getWeek() {
        return week;
    }

    public List<WeekCoruseSummary> getWeek_course_summary() {
        return week_course_summary;
    }

    /**
     * Read by the week plan list as the cursor sent with non-negative offsets.
     */
    public long getWeek_start_time() {
        return week_start_time;
    }

    public String getWeek_year() {
        return week_year;
    }

    public void setFinish_time(long finish_time) {
        this.finish_time = finish_time;
    }

    public void setIs_show_tag(boolean is_show_tag) {
        this.is_show_tag = is_show_tag;
    }

    public void setLessons(List<WeekCourseLesson> lessons) {
        this.lessons = lessons;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setWeek_course_summary(List<WeekCoruseSummary> week_course_summary) {
        this.week_course_summary = week_course_summary;
    }

    public void setWeek_start_time(long week_start_time) {
        this.week_start_time = week_start_time;
    }
}
