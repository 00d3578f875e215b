/*
 * Body of the week plan reply: the list of weeks, a has_more flag and the route opened from the
 * empty state.
 */
package com.alvevel.phonics.course.ui.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class WeekCourseEnt implements Serializable {
    /** 空数据时的跳转路由 */
    private String empty_router;
    /** 是否还有更多 */
    private boolean has_more;
    /**
     * The week plan list treats null and empty alike: both count as no data.
     */
    private List<WeekCourseData> week_lesson;

    public String getEmpty_router() {
        return empty_router;
    }

    public List<WeekCourseData> getWeek_lesson() {
        return week_lesson;
    }

    /**
     * The week plan list reads this to decide whether to advance its paging cursors.
     */
    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setWeek_lesson(List<WeekCourseData> week_lesson) {
        this.week_lesson = week_lesson;
    }
}
