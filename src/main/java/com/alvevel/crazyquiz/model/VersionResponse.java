/*
 * Gson-mapped response carrying one numeric version under ent; a missing version key leaves it at
 * 0.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionResponse implements Serializable {
    @SerializedName("ent")
    public VersionInfo entity ;

    public static class VersionInfo implements Serializable {
        @SerializedName("version")
        public long version;
    }
}
