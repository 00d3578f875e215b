/*
 * Top-level week plan reply; its single ent field has a getter and no setter.
 */
package com.alvevel.phonics.course.ui.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class WeekCourseResponse implements Serializable {
    private WeekCourseEnt ent;

    public WeekCourseEnt getEnt() {
        return ent;
    }
}
