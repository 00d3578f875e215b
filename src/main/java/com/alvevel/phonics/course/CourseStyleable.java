package com.alvevel.phonics.course;

import com.alvevel.phonics.R;

/**
 * Styleables of the course views: the app's resources by name (R).
 */
public final class CourseStyleable {
    private CourseStyleable() {
    }

    public static final int[] MaxHeightRecyclerView = R.styleable.MaxHeightRecyclerView;
    public static final int MaxHeightRecyclerView_android_maxHeight = R.styleable.MaxHeightRecyclerView_android_maxHeight;
    public static final int[] LogoVideoView = R.styleable.LogoVideoView;
    public static final int LogoVideoView_rawFile = R.styleable.LogoVideoView_rawFile;
}
