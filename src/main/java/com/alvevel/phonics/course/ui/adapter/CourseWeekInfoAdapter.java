/*
 * Recycler row that hands one WeekCourseData to a CourseWeekInfoView on every bind.
 */
package com.alvevel.phonics.course.ui.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.course.ui.model.WeekCourseData;
import com.alvevel.phonics.course.ui.view.CourseWeekInfoView;

public class CourseWeekInfoAdapter extends RecyclerItem<CourseWeekInfoView> {
    private WeekCourseData weekCourseData;

    public CourseWeekInfoAdapter(WeekCourseData data){
        super(CourseWeekInfoView.class);
        this.weekCourseData = data;
    }

    @Override
    public void bindView(CourseWeekInfoView view, int index, int start) {
        // Index and start are ignored, so the same data is bound wherever the row appears.
        view.bindData(weekCourseData);
    }
}
