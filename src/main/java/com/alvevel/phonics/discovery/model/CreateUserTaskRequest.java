/*
 * Gson request body naming a resource and an activity; activityType and activityId start at 6 and
 * 600 unless the caller overwrites them.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreateUserTaskRequest implements Serializable{
    @SerializedName("resource_type")
    public int resourceType;

    @SerializedName("resource_id")
    public long resourceId;

    @SerializedName("activity_type")
    public int activityType = 6;

    @SerializedName("activity_id")
    public long activityId = 600;
}
