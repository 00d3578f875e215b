/*
 * Inflates the week divider layout into this RelativeLayout. Every constructor calls initView, so
 * the children exist whether the view is built in code or from XML.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.alvevel.phonics.course.CourseLayouts;

import app.media.ScreenUtils2;

public class CourseWeekDividerView extends RelativeLayout {
    public CourseWeekDividerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        boolean adaptiveIpad = ScreenUtils2.isPad(getContext());
        // Passing this as the root attaches the inflated views directly as children, so no
        // separate addView call is needed.
        LayoutInflater.from(getContext()).inflate(adaptiveIpad
                ? CourseLayouts.view_course_week_divider_item
                : CourseLayouts.view_course_week_divider_item, this);
    }

    public CourseWeekDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CourseWeekDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
