/*
 * Progress tally for one named task in a week, as a finished count and a total count. There are no
 * SerializedName annotations, so the snake_case field names themselves must match the reply's
 * keys, and @Keep keeps code shrinking from renaming them.
 */
package com.alvevel.phonics.course.ui.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeekCoruseSummary implements Serializable {
    /** 已完成数量 */
    private int finish_count;
    /** 任务名称 */
    private String name;
    /** 总数量 */
    private int total_count;

    public int getFinish_count() {
        return finish_count;
    }

    public String getName() {
        return name;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setFinish_count(int finish_count) {
        this.finish_count = finish_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }
}
