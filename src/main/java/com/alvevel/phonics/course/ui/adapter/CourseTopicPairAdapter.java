/*
 * Recycler row that shows two course topics side by side in one CourseTopicView. Its card
 * background depends on whether the row is the bottom one. Either topic may be null and is passed
 * to the view as it is.
 */
package com.alvevel.phonics.course.ui.adapter;

import com.alvevel.business.recycler.RecyclerItem;
import com.alvevel.phonics.course.DrawableRes2;
import com.alvevel.phonics.course.ui.model.CourseHomeResponse.CourseTopic;
import com.alvevel.phonics.course.ui.view.CourseTopicView;

import org.jetbrains.annotations.Nullable;

public final class CourseTopicPairAdapter extends RecyclerItem<CourseTopicView> {
    @Nullable
    private final CourseTopic leftCourse;
    @Nullable
    private final CourseTopic rightCourse;
    private final boolean isBottomCard;

    public CourseTopicPairAdapter(@Nullable CourseTopic left, @Nullable CourseTopic right, boolean isBottom) {
        super(CourseTopicView.class);
        this.leftCourse = left;
        this.rightCourse = right;
        this.isBottomCard = isBottom;
    }

    @Override
    public void bindView(@Nullable CourseTopicView view, int index, int startPosition) {
        if (view != null) {
            // The row index maps to two topic positions; for example, row 3 binds positions 6 and
            // 7.
            view.bindItem(true, leftCourse, 2 * index);
        }
        if (view != null) {
            view.bindItem(false, rightCourse, 2 * index + 1);
        }

        if (view != null) {
            // Bottom rows get the bottom card image, and all other rows get the center one.
            view.setRootBg(isBottomCard ? DrawableRes2.img_course_home_card_bg_bottom : DrawableRes2.img_course_home_card_bg_center);
        }
    }
}
