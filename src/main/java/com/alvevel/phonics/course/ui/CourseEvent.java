/*
 * Event values for a selected tab and for pausing every Lottie animation.
 */
package com.alvevel.phonics.course.ui;

public enum CourseEvent {
    EVENT_TAB_SELECTED,
    PAUSE_ALL_LOTTIE,
}
