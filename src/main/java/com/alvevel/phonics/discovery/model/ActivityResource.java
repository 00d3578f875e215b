/*
 * Gson model naming an activity and a resource. A new instance starts with activity type 6 and
 * activity id 600, and these stay when the JSON omits those keys.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityResource implements Serializable {
    @SerializedName("activity_type")
     public int activityType=6;

    @SerializedName("activity_id")
     public long activityId=600;

    @SerializedName("resource_type")
     public int resourceType;

    @SerializedName("resource_id")
     public long resourceId;
}
