/*
 * Gson request body naming a course, lesson and module together with the URL of the reported
 * video.
 */
package com.alvevel.phonics.user.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClassVideoReportRequest implements Serializable {

    @SerializedName("course_id")
    public String courseId;
    @SerializedName("lesson_id")
    public String lessonId;
    @SerializedName("module_id")
    public String moduleId;

    @SerializedName("video_url")
    public String videoUrl;
}
