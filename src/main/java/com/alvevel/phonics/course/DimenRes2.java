package com.alvevel.phonics.course;

import com.alvevel.phonics.R;

/**
 * Dimensions of the course and business views: the app's resources by name (R); names the given id table or res/values/public.xml pins
 * keep those numbers.
 */
public final class DimenRes2 {
    private DimenRes2() {
    }

    public static final int bar_height = R.dimen.bar_height;
    public static final int dp_200 = R.dimen.dp_200;
    public static final int dp_5 = R.dimen.dp_5;
    public static final int space_15 = R.dimen.space_15;
}
