package com.alvevel.phonics.course;

import com.alvevel.phonics.R;

/**
 * Drawables of the course ranking views: the app's resources by name (R).
 */
public final class CourseDrawables {
    private CourseDrawables() {
    }

    public static final int ic_rank_top_1_img = R.drawable.ic_rank_top_1_img;
    public static final int ic_rank_top_2_img = R.drawable.ic_rank_top_2_img;
    public static final int ic_rank_top_3_img = R.drawable.ic_rank_top_3_img;
    public static final int img_default_avatar = R.drawable.img_default_avatar;
}
